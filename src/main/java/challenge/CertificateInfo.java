/*
 * Plain holder for a certificate's type, encoded bytes, encoding name and three strings, each
 * stored as passed.
 */
package challenge;

public class CertificateInfo {
   public int type;
   public byte[] encoded;
   public String first;
   public String second;
   public String encoding;
   public String third;

   public CertificateInfo(int type, byte[] encoded, String first, String second, String encoding, String third) {
      this.type = type;
      this.encoded = encoded;
      this.first = first;
      this.second = second;
      this.encoding = encoding;
      this.third = third;
   }
}
