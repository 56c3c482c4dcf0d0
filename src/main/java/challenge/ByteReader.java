package challenge;

import java.nio.ByteBuffer;

public class ByteReader {
   public ByteBuffer buffer;

   public ByteReader(byte[] data) {
      this.buffer = ByteBuffer.wrap(data);
   }

   public int remaining() {
      return this.buffer.remaining();
   }

   /**
    * Throws BufferUnderflowException when fewer than n bytes remain, and
    * NegativeArraySizeException for negative n.
    */
   public byte[] readBytes(int n) {
      byte[] result = new byte[n];
      this.buffer.get(result);
      return result;
   }

   // A QUIC variable-length integer (RFC 9000 section 16); its size in bytes goes to size[0].
   public long readVarInt(int[] size) {
      int first = this.buffer.get() & 0xff;
      // The top two bits give 1, 2, 4 or 8 bytes. For example, 0x44 0xd0 has bits 01, so it is 2
      // bytes long with value 0x04d0 = 1232.
      int length = 1 << (first >> 6);
      long value = first & 0x3f;
      for (int i = 1; i < length; i++) {
         value = value << 8 | this.buffer.get() & 0xff;
      }

      if (size != null) {
         size[0] = length;
      }

      return value;
   }

   // A transport parameter's value: a varint length, then the varint it holds.
   public long readLengthPrefixedVarInt() {
      // The length is skipped without being checked against the varint that follows.
      this.readVarInt(null);
      return this.readVarInt(null);
   }
}
