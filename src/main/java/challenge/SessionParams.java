/*
 * Holds both secrets, the raw transport parameter bytes and a cipher suite, which defaults to
 * 0x1301.
 */
package challenge;

public class SessionParams {
   public byte[] clientSecret;
   public byte[] serverSecret;
   public byte[] transportParameters;
   public int suite = 0x1301;

   public int cipherSuite() {
      return this.suite;
   }
}
