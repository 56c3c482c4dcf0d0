/*
 * A Connection that also holds an SslEvents listener, which is null until one is assigned.
 */
package challenge;

import java.io.PrintStream;
import java.net.Socket;

public class ClientConnection extends Connection {
   public SslEvents sslEvents = null;

   public ClientConnection(Socket socket, PrintStream log) {
      super(socket, log);
   }
}
