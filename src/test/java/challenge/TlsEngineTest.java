/*
 * Tests TlsEngine through its public fields, with a fresh engine and ClientConnection for each
 * test; the connection logs into an in-memory buffer. The tests check clock skew in start,
 * buffered versus sent writes, key derivation, routing of sequence numbers, event forwarding,
 * transport parameter decoding and close.
 */
package challenge;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HexFormat;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// Each test runs TlsEngine on a loopback socket whose other end plays the peer.
class TlsEngineTest {
   static HexFormat hex = HexFormat.of();
   ByteArrayOutputStream log = new ByteArrayOutputStream();
   Socket peer;
   ClientConnection connection;
   TlsEngine engine;

   @BeforeEach
   void open() throws Exception {
      // Only the listening socket closes here; the accepted peer socket stays open for the test.
      try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
         this.connection = new ClientConnection(new Socket(server.getInetAddress(), server.getLocalPort()), new PrintStream(this.log));
         this.peer = server.accept();
      }

      // A 5 s timeout makes a peer read that gets no data fail instead of hanging.
      this.peer.setSoTimeout(5000);
      this.engine = new TlsEngine(this.connection);
      this.engine.params = new SessionParams();
   }

   @Test
   void start() {
      // With 60 s of skew and a 5 s timeout, a deadline more than 50 s ahead proves the skew is
      // counted. The log must end with the timeout and then 7, and a second start must throw.
      this.connection.clock.skew = 60000L;
      this.engine.start(5000L, 7);
      assertTrue(this.log.toString().trim().matches(".*5000.*7"), this.log.toString());
      assertTrue(this.engine.deadline > System.currentTimeMillis() + 50000L);
      assertThrows(TokenException.class, () -> this.engine.start(5000L, 7));
   }

   @Test
   void write() throws Exception {
      // Offset 1 and length 2 of {9,1,2,9} select {1,2}, which are buffered and not sent while
      // state is not yet 2.
      this.engine.write(new byte[]{9, 1, 2, 9}, 1, 2, 0, 0);
      assertArrayEquals(new byte[]{1, 2}, this.engine.applicationBuffer.toByteArray());
      this.engine.state = 2;
      this.engine.write(new byte[]{9, 3, 9}, 1, 1, 0, 0);
      assertEquals(3, this.peer.getInputStream().read());
   }

   @Test
   void initCiphers() {
      // Expected values are a 16-byte key and 12-byte iv per secret under the default suite.
      this.engine.params.clientSecret = hex.parseHex("c0002e8dc0d66b261d98970b9c675985f1c757edf601b6547f4a34acba6df9a9");
      this.engine.params.serverSecret = hex.parseHex("3c1d363544c85cd2c0ab6b32a666ab4960da78f39e81119206d91afd5109689a");
      this.engine.initCiphers();
      CipherState client = this.engine.clientCipher;
      CipherState server = this.engine.serverCipher;
      assertEquals("1f369613dd76d5467730efcbe3b1a22d fa044b2f42a3fd3b46fb255c", hex.formatHex(client.key) + " " + hex.formatHex(client.iv));
      assertEquals("cf3a5331653c364c88f0f379b6067e37 0ac1493ca1905853b0bba03e", hex.formatHex(server.key) + " " + hex.formatHex(server.iv));
      // A repeated call must keep the existing CipherState objects.
      this.engine.initCiphers();
      assertSame(client, this.engine.clientCipher);
   }

   @Test
   void setSequence() {
      CipherState[] states = {new CipherState(), new CipherState(), new CipherState(), new CipherState(), new CipherState(), new CipherState()};
      this.engine.clientSeqA = states[0];
      this.engine.clientSeqB = states[1];
      this.engine.serverSeqA = states[2];
      this.engine.serverSeqB = states[3];
      this.engine.clientCipher = states[4];
      this.engine.serverCipher = states[5];
      for (int i = 0; i < 6; i++) {
         // (0,true) must reach clientSeqA, (0,false) clientSeqB, (1,true) serverSeqA, (1,false)
         // serverSeqB, (2,true) clientCipher and (2,false) serverCipher, each getting i+10.
         this.engine.setSequence(i / 2, i % 2 == 0, i + 10);
         assertEquals(i + 10, states[i].sequence);
      }
   }

   @Test
   void events() {
      // With no listener set, this must return without throwing.
      this.engine.fireSSLStatus("nobody listens");
      String[] seen = new String[2];
      this.connection.sslEvents = new SslEvents() {
         public void fireSSLServerAuthentication(byte[] certificate, String first, String second, String third, boolean[] accept) {
            seen[0] = new String(certificate);
            // The listener answers through the array, so the caller sees the accept decision.
            accept[0] = true;
         }

         public void fireSSLStatus(String message) {
            seen[1] = message;
         }
      };
      boolean[] accept = {false};
      this.engine.fireSSLServerAuthentication("cert".getBytes(), "", "", "", accept);
      this.engine.fireSSLStatus("status");
      assertTrue(accept[0]);
      assertArrayEquals(new String[]{"cert", "status"}, seen);
   }

   @Test
   void parseSettings() {
      // With no transport parameter bytes, the result is null.
      assertNull(this.engine.parseSettings());
      // 1-, 2-, 4- and 8-byte values, a byte string, an unknown parameter 0x21 and disable_active_migration
      this.engine.params.transportParameters = hex.parseHex("010125030244d00404801234560508c00000007fffffff0002aabb402101ff0c00");
      TransportParameters result = this.engine.parseSettings();
      assertEquals(37, result.maxIdleTimeout);
      // In 0244d0 the length is 2, and 0x44 has top bits 01, so this is a 2-byte varint: 0x04d0 =
      // 1232.
      assertEquals(1232, result.maxUdpPayloadSize);
      assertEquals(0x123456, result.initialMaxData);
      // In 08c00000007fffffff the top bits 11 mean an 8-byte varint whose value is 0x7fffffff.
      assertEquals(Integer.MAX_VALUE, result.initialMaxStreamDataBidiLocal);
      assertEquals("aabb", hex.formatHex(result.originalDestinationConnectionId));
      assertTrue(result.disableActiveMigration);
      // Parameter 0x0c with length 1 instead of 0 must throw.
      this.engine.params.transportParameters = hex.parseHex("0c0100");
      assertThrows(TokenException.class, () -> this.engine.parseSettings());
   }

   @Test
   void close() throws Exception {
      // After close the peer must see end of stream.
      this.engine.close();
      assertEquals(-1, this.peer.getInputStream().read());
   }
}
