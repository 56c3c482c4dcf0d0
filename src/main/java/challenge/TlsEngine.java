/*
 * Ties a TLS handshake to its owning connection. It holds the session parameters, a queue for
 * application data and a queue for handshake data, several cipher states, and timing values set by
 * start. Data passed to write goes to the owner at once when state is 2 and is queued otherwise.
 * SSL status and server certificate events are passed on to the owner's listener. The peer's QUIC
 * transport parameters are decoded from the session. Set params before calling initCiphers or
 * parseSettings, and call start only once per engine.
 */
package challenge;

public class TlsEngine implements CryptoStream, SslEvents, HandshakeListener {
   public static final byte[] EMPTY = {};
   public static final byte[] EMPTY_KEY = {};
   public static final byte[] EMPTY_RANDOM = {};
   public Connection owner;
   public String host = "";
   public SessionParams params = null;
   public ByteQueue applicationBuffer = new ByteQueue();
   public ByteQueue handshakeBuffer = new ByteQueue();
   public int state = 0;
   public CipherState clientSeqA = null;
   public CipherState clientSeqB = null;
   public CipherState serverSeqA = null;
   public CipherState serverSeqB = null;
   public CipherState clientCipher = null;
   public CipherState serverCipher = null;
   public byte[] clientRandom = EMPTY_RANDOM;
   public byte[] serverRandom = EMPTY;
   public byte[] masterSecret = EMPTY_KEY;
   public byte[] sessionId = Defaults.SESSION_ID;
   public boolean started = false;
   public int epoch = 0;
   public long deadline = 0L;
   public CipherState pendingCipher = null;
   public long timeout = -1L;

   @Override
   public int read(byte buffer[], int offset, int length) {
      return 0;
   }

   /**
    * Creates both ciphers lazily from the session secrets. Only clientCipher is checked, so both
    * are created together exactly once, and params must be set by then.
    */
   public void initCiphers() {
      if (this.clientCipher == null) {
         this.clientCipher = CipherState.fromSecret(this.params.clientSecret, this.params.cipherSuite());
         this.serverCipher = CipherState.fromSecret(this.params.serverSecret, this.params.cipherSuite());
      }

   }

   // Picks the first or second state of the given level (0, 1 or 2) and sets its sequence number.
   public void setSequence(int level, boolean first, long sequence) {
      CipherState target = null;
      switch (level) {
         case 0:
            target = first ? this.clientSeqA : this.clientSeqB;
            break;
         case 1:
            target = first ? this.serverSeqA : this.serverSeqB;
            break;
         case 2:
            target = first ? this.clientCipher : this.serverCipher;
      }

      // For example, setSequence(1, false, 5) sets serverSeqB.sequence to 5, and setSequence(2,
      // true, 0) resets clientCipher's sequence.
      target.sequence = sequence;
   }

   public void start(long timeout, int epoch) {
      // A second call throws, so the timeout and epoch stay as the first call set them.
      if (this.started) {
         throw new TokenException(0, StringLookup.get("", 152, 39, 93));
      } else {
         this.started = true;
         long now = System.currentTimeMillis();
         // The deadline is the current wall-clock time shifted by the owner's clock offset at 0.
         this.deadline = this.owner.clock.offset(0L) + now;
         this.timeout = timeout;
         this.epoch = epoch;
         this.owner.log(StringLookup.get("", 191, 24, 110) + timeout + StringLookup.get("", 215, 12, 4) + epoch);
      }
   }

   @Override
   public void onHandshakeParams(String first, String second, String third, int[] values, String[] firstList, String[] secondList, String[] thirdList) {
   }

   @Override
   public void onKeyExchange(String first, byte[] data, String second, String third, String fourth, boolean[] flags) {
   }

   @Override
   public void onError(TokenException error) {
   }

   @Override
   public void onFinished(boolean success) {
   }

   @Override
   public void onData(byte[] data) {
   }

   @Override
   public void write(byte[] data, int offset, int length, int level, int flags) {
      // Copies only the requested slice, so the queued or sent bytes are not tied to the caller's
      // array: offset 3 and length 4 take bytes 3 to 6. The level and flags arguments are not
      // used.
      data = java.util.Arrays.copyOfRange(data, offset, offset + length);
      // Before state 2, data accumulates in applicationBuffer, and this method does not send it
      // later.
      if (this.state == 2) {
         this.owner.sendData(data);
      } else {
         this.applicationBuffer.append(data);
      }

   }

   public TlsEngine(Connection owner) {
      this.owner = owner;
   }

   @Override
   public void fireSSLServerAuthentication(byte[] certificate, String first, String second, String third, boolean[] accept) {
      new CertificateInfo(9, certificate, "", "", Encodings.DEFAULT, "");
      // The owner must be a ClientConnection or this cast throws. With no listener, the event is
      // dropped.
      SslEvents listener = ((ClientConnection)this.owner).sslEvents;
      if (listener != null) {
         listener.fireSSLServerAuthentication(certificate, first, second, third, accept);
      }

   }

   @Override
   public void fireSSLStatus(String message) {
      SslEvents listener = ((ClientConnection)this.owner).sslEvents;
      if (listener != null) {
         listener.fireSSLStatus(message);
      }

   }

   // Decodes the peer's transport parameters; returns null when none were received.
   public TransportParameters parseSettings() {
      byte[] data = this.params.transportParameters;
      if (data == null) {
         return null;
      } else {
         TransportParameters result = new TransportParameters();
         ByteReader reader = new ByteReader(data);
         result.maxIdleTimeout = 0;
         // A missing max UDP payload size defaults to 65527, the QUIC default. The limits set to 0
         // here stay 0 unless the peer sends them.
         result.maxUdpPayloadSize = 65527;
         result.initialMaxData = 0;
         result.initialMaxStreamDataBidiLocal = 0;
         result.initialMaxStreamDataBidiRemote = 0;
         result.initialMaxStreamDataUni = 0;
         result.initialMaxStreamsBidi = 0;
         result.initialMaxStreamsUni = 0;
         result.activeConnectionIdLimit = 0;

         while(true) {
            // Runs until every byte is consumed. A truncated value is left to ByteReader to
            // report.
            while(reader.remaining() > 0) {
               switch((int)reader.readVarInt(null)) {
                  case 0:
                     result.originalDestinationConnectionId = reader.readBytes((int)reader.readVarInt(null));
                     break;
                  case 1:
                     // Integer values are cast to int, so a value above the int range is
                     // truncated.
                     result.maxIdleTimeout = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 2:
                     result.statelessResetToken = reader.readBytes((int)reader.readVarInt(null));
                     break;
                  case 3:
                     result.maxUdpPayloadSize = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 4:
                     result.initialMaxData = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 5:
                     result.initialMaxStreamDataBidiLocal = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 6:
                     result.initialMaxStreamDataBidiRemote = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 7:
                     result.initialMaxStreamDataUni = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 8:
                     result.initialMaxStreamsBidi = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 9:
                     result.initialMaxStreamsUni = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 10:
                     result.ackDelayExponent = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 11:
                     result.maxAckDelay = (int)reader.readLengthPrefixedVarInt();
                     break;
                  case 12:
                     // This parameter must carry an empty value.
                     if (reader.readVarInt(null) != 0L) {
                        throw new TokenException(null, -1, StringLookup.get("", 3053, 41, 89));
                     }

                     result.disableActiveMigration = true;
                     break;
                  case 13:
                  // Id 13 and any unknown id are skipped by reading and discarding as many bytes
                  // as their length gives.
                  default:
                     reader.readBytes((int)reader.readVarInt(null));
                     break;
                  case 14:
                     result.activeConnectionIdLimit = (int)reader.readLengthPrefixedVarInt();
                     break;
               }
            }

            return result;
         }
      }
   }

   @Override
   public void flush() {
   }

   @Override
   public void close() {
      // Shutting down the owner is the only work close does. flush does nothing.
      this.owner.shutdown(2);
   }
}
