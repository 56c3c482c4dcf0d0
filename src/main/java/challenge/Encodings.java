/*
 * Names UTF-8, as a charset name string, for use as the default encoding.
 */
package challenge;

public class Encodings {
   public static final String DEFAULT = "UTF-8";
}
