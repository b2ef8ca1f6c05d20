// Stand-in for the native v2ray proxy core, not served by any registry; written from the service's
// needs: a SOCKS5 proxy on 127.0.0.1:listenPort that relays each connection straight to its
// destination. The server (address, port) is only recorded as the outbound it would use.
package libv2ray;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class V2RayPoint {
    public final String serverAddress;
    public final int serverPort;
    private final int listenPort;
    private ServerSocket server;
    private final Set<Socket> sockets = ConcurrentHashMap.newKeySet();

    public V2RayPoint(String serverAddress, int serverPort, int listenPort) {
        this.serverAddress = serverAddress;
        this.serverPort = serverPort;
        this.listenPort = listenPort;
    }

    /** Binds the listening port, then accepts connections in a background thread. */
    public void runLoop() throws IOException {
        final ServerSocket ss = new ServerSocket(listenPort, 50, InetAddress.getByName("127.0.0.1"));
        server = ss;
        start(() -> {
            while (!ss.isClosed()) {
                try {
                    Socket c = ss.accept();
                    start(() -> handle(c));
                } catch (IOException e) {
                    // closed by stopLoop, or one failed accept
                }
            }
        });
    }

    public void stopLoop() {
        if (server != null) {
            close(server);
        }
        for (Socket s : sockets) {
            close(s);
        }
    }

    public boolean isRunning() {
        return server != null && !server.isClosed();
    }

    private void handle(Socket c) {
        Socket r = new Socket();
        track(c);
        track(r);
        try {
            DataInputStream in = new DataInputStream(c.getInputStream());
            OutputStream out = c.getOutputStream();
            // greeting: VER NMETHODS METHODS; only "no authentication" (0) is offered
            if (in.readUnsignedByte() != 5) {
                throw new IOException("not SOCKS5");
            }
            byte[] methods = new byte[in.readUnsignedByte()];
            in.readFully(methods);
            boolean noAuth = false;
            for (byte m : methods) {
                noAuth |= m == 0;
            }
            out.write(new byte[]{5, (byte) (noAuth ? 0 : 0xFF)});
            if (!noAuth) {
                throw new IOException("no acceptable method");
            }
            // request: VER CMD RSV ATYP DST.ADDR DST.PORT
            in.readUnsignedByte();
            int cmd = in.readUnsignedByte();
            in.readUnsignedByte();
            int atyp = in.readUnsignedByte();
            byte[] addr = new byte[atyp == 1 ? 4 : atyp == 4 ? 16 : atyp == 3 ? in.readUnsignedByte() : 0];
            in.readFully(addr);
            int port = in.readUnsignedShort();
            int rep = cmd != 1 ? 7 : addr.length == 0 ? 8 : 0;
            if (rep == 0) {
                try {
                    InetAddress dst = atyp == 3 ? InetAddress.getByName(new String(addr, "US-ASCII")) : InetAddress.getByAddress(addr);
                    r.connect(new InetSocketAddress(dst, port), 10000);
                } catch (IOException e) {
                    rep = 1;
                }
            }
            out.write(new byte[]{5, (byte) rep, 0, 1, 0, 0, 0, 0, 0, 0});
            if (rep == 0) {
                Thread t = start(() -> pump(c, r));
                pump(r, c);
                t.join();
            }
        } catch (IOException | InterruptedException e) {
            // client gone or bad request
        }
        close(c);
        close(r);
    }

    /** Copies one direction until end of stream, then half-closes the other side. */
    private void pump(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            to.shutdownOutput();
        } catch (IOException e) {
            close(from);
            close(to);
        }
    }

    private void track(Socket s) {
        sockets.add(s);
        // a connection that arrives while stopping is closed too
        if (server.isClosed()) {
            close(s);
        }
    }

    private void close(java.io.Closeable s) {
        sockets.remove(s);
        try {
            s.close();
        } catch (IOException e) {
            // already closed
        }
    }

    private static Thread start(Runnable r) {
        Thread t = new Thread(r);
        t.setDaemon(true);
        t.start();
        return t;
    }
}
