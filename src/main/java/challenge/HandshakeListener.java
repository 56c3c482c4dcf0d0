/*
 * Callbacks for handshake parameters, key exchange data, an error as a TokenException, a finish
 * with a success flag, and received data.
 */
package challenge;

public interface HandshakeListener {
   void onHandshakeParams(String first, String second, String third, int[] values, String[] firstList, String[] secondList, String[] thirdList);

   void onKeyExchange(String first, byte[] data, String second, String third, String fourth, boolean[] flags);

   void onError(TokenException error);

   void onFinished(boolean success);

   void onData(byte[] data);
}
