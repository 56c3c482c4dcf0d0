/*
 * Unchecked exception that carries an integer code with its message; the two-argument form has no
 * cause.
 */
package challenge;

public class TokenException extends RuntimeException {
   public int code;

   public TokenException(int code, String message) {
      this(null, code, message);
   }

   public TokenException(Throwable cause, int code, String message) {
      super(message, cause);
      this.code = code;
   }
}
