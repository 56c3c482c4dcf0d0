/*
 * Contract for reading byte ranges, writing them with a level and flags, flushing and closing.
 */
package challenge;

public interface CryptoStream {
   int read(byte[] buffer, int offset, int length);

   void write(byte[] data, int offset, int length, int level, int flags);

   void flush();

   void close();
}
