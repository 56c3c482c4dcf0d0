// Stand-in for the program's hidden-string lookup: it decodes nothing and returns its first argument.
package challenge;

public class StringLookup {
   /**
    * Offset, length and key are ignored, and text comes back unchanged.
    */
   public static String get(String text, int offset, int length, int key) {
      return text;
   }
}
