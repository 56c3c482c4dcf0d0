/*
 * A ByteArrayOutputStream that can append a whole byte array.
 */
package challenge;

import java.io.ByteArrayOutputStream;

public class ByteQueue extends ByteArrayOutputStream {
   public void append(byte[] data) {
      this.writeBytes(data);
   }
}
