/*
 * Holds SESSION_ID as a shared zero-length byte array constant.
 */
package challenge;

public class Defaults {
   public static final byte[] SESSION_ID = {};
}
