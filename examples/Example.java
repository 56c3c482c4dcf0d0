/*
 * Runs a TlsEngine over a loopback socket pair and prints each result: it sets one shared secret
 * and raw transport parameter bytes, writes before and after setting state 2, derives the client
 * key and iv, decodes the parameters and closes. The peer socket's reads show what reached the
 * wire.
 */
import challenge.*;
import java.net.*;
import java.util.HexFormat;

public class Example {
   public static void main(String[] args) throws Exception {
      HexFormat hex = HexFormat.of();
      ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
      TlsEngine engine = new TlsEngine(new ClientConnection(new Socket(server.getInetAddress(), server.getLocalPort()), System.out));
      Socket peer = server.accept();
      engine.params = new SessionParams();
      engine.params.clientSecret = hex.parseHex("c0002e8dc0d66b261d98970b9c675985f1c757edf601b6547f4a34acba6df9a9");
      engine.params.serverSecret = engine.params.clientSecret;
      engine.params.transportParameters = hex.parseHex("01024710030244d00c00");
      engine.start(30000L, 1);
      // In the starting state this write stays in applicationBuffer. Once state is 2, the next
      // write goes to the socket, and the peer reads it below.
      engine.write("early".getBytes(), 0, 5, 0, 0);
      engine.state = 2;
      engine.write("hello".getBytes(), 0, 5, 0, 0);
      System.out.println("buffered " + engine.applicationBuffer + ", peer read " + new String(peer.getInputStream().readNBytes(5)));
      engine.initCiphers();
      System.out.println("client key " + hex.formatHex(engine.clientCipher.key) + " iv " + hex.formatHex(engine.clientCipher.iv));
      TransportParameters settings = engine.parseSettings();
      System.out.println("max idle " + settings.maxIdleTimeout + ", max UDP payload " + settings.maxUdpPayloadSize + ", no migration " + settings.disableActiveMigration);
      engine.close();
      System.out.println("peer reads after close: " + peer.getInputStream().read());
   }
}
