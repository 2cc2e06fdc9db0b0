// Stand-in for the promo server, which can't be had here: HTTPS on loopback as promo.example
// (key in stubs/test/promo.p12), serving a folder by request path through a tunnel that is the
// JVM's https proxy.
package stubs;

import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.net.ssl.SSLContext;

/**
 * Serves a folder's files over HTTPS on a free loopback port, and answers 404 for any path that is
 * not a regular file. A loopback tunnel answers each CONNECT and pipes bytes both ways to that
 * server, and system properties make the tunnel the JVM's https proxy.
 */
public class PromoServer {

    public static HttpServer serve(Path folder) throws Exception {
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
        server.createContext("/", exchange -> {
            Path file = folder.resolve(exchange.getRequestURI().getPath().substring(1));
            if (Files.isRegularFile(file)) {
                byte[] body = Files.readAllBytes(file);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        ServerSocket tunnel = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            while (true) {
                // Answers CONNECT, then joins the caller to the server.
                try {
                    Socket caller = tunnel.accept();
                    String request = "";
                    while (!request.endsWith("\r\n\r\n")) {
                        request += (char) caller.getInputStream().read();
                    }
                    caller.getOutputStream().write("HTTP/1.1 200 OK\r\n\r\n".getBytes());
                    Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort());
                    pipe(caller, target);
                    pipe(target, caller);
                } catch (IOException e) {
                    return;
                }
            }
        }).start();
        System.setProperty("https.proxyHost", server.getAddress().getHostString());
        System.setProperty("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        return server;
    }

    private static void pipe(Socket from, Socket to) {
        new Thread(() -> {
            try {
                from.getInputStream().transferTo(to.getOutputStream());
                to.shutdownOutput();
            } catch (IOException e) {
            }
        }).start();
    }
}
