/*
 * Plain holder for decoded QUIC transport parameters: the connection ID and reset token as bytes,
 * limits and timings as ints, and disable_active_migration as a flag.
 */
package challenge;

public class TransportParameters {
   public byte[] originalDestinationConnectionId;
   public byte[] statelessResetToken;
   public int maxIdleTimeout;
   public int maxUdpPayloadSize;
   public int initialMaxData;
   public int initialMaxStreamDataBidiLocal;
   public int initialMaxStreamDataBidiRemote;
   public int initialMaxStreamDataUni;
   public int initialMaxStreamsBidi;
   public int initialMaxStreamsUni;
   public int ackDelayExponent;
   public int maxAckDelay;
   public int activeConnectionIdLimit;
   public boolean disableActiveMigration;
}
