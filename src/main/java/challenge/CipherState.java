package challenge;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CipherState {
   public byte[] key;
   public byte[] iv;
   public long sequence;

   // QUIC packet protection key and iv of a TLS 1.3 secret (RFC 9001 section 5.1).
   public static CipherState fromSecret(byte[] secret, int suite) {
      String hash = suite == 0x1302 ? "HmacSHA384" : "HmacSHA256";
      CipherState state = new CipherState();
      // Suite 0x1301 gets a 16-byte key; every other suite gets 32 bytes.
      state.key = expandLabel(secret, hash, "quic key", suite == 0x1301 ? 16 : 32);
      state.iv = expandLabel(secret, hash, "quic iv", 12);
      return state;
   }

   // HKDF-Expand-Label (RFC 8446 section 7.1) with an empty context; one block, as no length here passes the hash's.
   static byte[] expandLabel(byte[] secret, String hash, String label, int length) {
      byte[] name = ("tls13 " + label).getBytes(StandardCharsets.US_ASCII);
      // The info buffer holds a 2-byte length, a 1-byte name length, the name, a zero context
      // length and the HKDF counter 1. For "tls13 quic key" that is 2+1+14+1+1 = 19 bytes.
      ByteBuffer info = ByteBuffer.allocate(name.length + 5);
      info.putShort((short)length).put((byte)name.length).put(name).put((byte)0).put((byte)1);
      try {
         Mac mac = Mac.getInstance(hash);
         // The secret is used directly as the pseudorandom key, so no HKDF-Extract step runs here.
         mac.init(new SecretKeySpec(secret, hash));
         return Arrays.copyOf(mac.doFinal(info.array()), length);
      } catch (GeneralSecurityException e) {
         throw new TokenException(e, -1, e.getMessage());
      }
   }
}
