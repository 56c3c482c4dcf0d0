/*
 * Listener for server certificate checks, which reply through accept[0], and for status text.
 */
package challenge;

public interface SslEvents {
   void fireSSLServerAuthentication(byte[] certificate, String first, String second, String third, boolean[] accept);

   void fireSSLStatus(String message);
}
