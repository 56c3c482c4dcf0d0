/*
 * Wraps a socket with a log stream and a skew clock. sendData writes to the socket's output
 * stream, and shutdown stops one direction or closes the socket. Every IOException becomes an
 * unchecked TokenException with code -1, keeping the message and cause.
 */
package challenge;

import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;

public class Connection {
   public Socket socket;
   public PrintStream log;
   public Clock clock = new Clock();

   public Connection(Socket socket, PrintStream log) {
      this.socket = socket;
      this.log = log;
   }

   public void log(String line) {
      this.log.println(line);
   }

   public void sendData(byte[] data) {
      try {
         this.socket.getOutputStream().write(data);
      } catch (IOException e) {
         throw new TokenException(e, -1, e.getMessage());
      }
   }

   // As for sockets: 0 stops receiving, 1 stops sending, 2 closes both ways.
   public void shutdown(int how) {
      try {
         if (how == 0) {
            this.socket.shutdownInput();
         } else if (how == 1) {
            this.socket.shutdownOutput();
         } else {
            // Any value other than 0 or 1, negative ones included, closes the whole socket.
            this.socket.close();
         }
      } catch (IOException e) {
         throw new TokenException(e, -1, e.getMessage());
      }
   }
}
