// Stand-in for the app server's long-connection (socket) endpoint, for tests: the peer that
// com.xuhao.android.libsocket connects to. Listens on 127.0.0.1 on a free port.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Reads the app's frames: the login line LoginRq writes ("get /mobile?user=..&hash=.. HTTP/1.0"
 * ending in a blank line) and the length-prefixed JSON frames of AbsRequest (4-byte big-endian
 * length, then {"cmd":..,"data":..}). A login is answered with cmd 54 (server heartbeat: the
 * client starts its own heartbeat and announces the connection), a heartbeat (cmd 14) with cmd 14.
 * push() sends a frame to every connected client; dropClients() cuts the connections.
 */
public class SocketPeer {
    private final ServerSocket server;
    private final List<Socket> clients = new ArrayList<>();
    private final List<String> received = new ArrayList<>();

    public SocketPeer() throws IOException {
        server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        Thread acceptor = new Thread(this::acceptLoop, "socket-peer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String getHost() {
        return "127.0.0.1";
    }

    public int getPort() {
        return server.getLocalPort();
    }

    private void acceptLoop() {
        try {
            while (true) {
                Socket client = server.accept();
                synchronized (clients) {
                    clients.add(client);
                }
                Thread reader = new Thread(() -> readLoop(client), "socket-peer-client");
                reader.setDaemon(true);
                reader.start();
            }
        } catch (IOException closed) {
        }
    }

    private void readLoop(Socket client) {
        try {
            DataInputStream in = new DataInputStream(client.getInputStream());
            while (true) {
                byte[] head = new byte[4];
                in.readFully(head);
                if ("get ".equals(new String(head, StandardCharsets.US_ASCII))) {
                    ByteArrayOutputStream line = new ByteArrayOutputStream();
                    line.write(head);
                    int last = -1, b;
                    while ((b = in.read()) != -1 && !(b == '\n' && last == '\n')) {
                        line.write(b);
                        last = b;
                    }
                    record(line.toString("UTF-8").trim());
                    send(client, 54, "{}");
                } else {
                    byte[] body = new byte[ByteBuffer.wrap(head).getInt()];
                    in.readFully(body);
                    String json = new String(body, StandardCharsets.UTF_8);
                    record(json);
                    if (json.startsWith("{\"cmd\":14,")) {
                        send(client, 14, "{}");
                    }
                }
            }
        } catch (IOException closed) {
            synchronized (clients) {
                clients.remove(client);
            }
        }
    }

    private void record(String frame) {
        synchronized (received) {
            received.add(frame);
            received.notifyAll();
        }
    }

    private static void send(Socket client, int cmd, String dataJson) throws IOException {
        byte[] body = ("{\"cmd\":" + cmd + ",\"data\":" + dataJson + "}").getBytes(StandardCharsets.UTF_8);
        OutputStream out = client.getOutputStream();
        synchronized (client) {
            out.write(ByteBuffer.allocate(4 + body.length).putInt(body.length).put(body).array());
            out.flush();
        }
    }

    /**
     * Sends {"cmd":cmd,"data":dataJson} to every connected client.
     */
    public void push(int cmd, String dataJson) throws IOException {
        for (Socket client : clients()) {
            send(client, cmd, dataJson);
        }
    }

    /**
     * Sends a push message (cmd 5008) as libpush reads it: data {"msgId":..,"body":base64(json)}.
     */
    public void pushMessage(String msgId, String messageJson) throws IOException {
        String body = Base64.getEncoder().encodeToString(messageJson.getBytes(StandardCharsets.UTF_8));
        push(5008, "{\"msgId\":\"" + msgId + "\",\"body\":\"" + body + "\"}");
    }

    /**
     * Closes every client connection, as a network drop would.
     */
    public void dropClients() throws IOException {
        for (Socket client : clients()) {
            client.close();
        }
    }

    public int clientCount() {
        return clients().size();
    }

    private List<Socket> clients() {
        synchronized (clients) {
            return new ArrayList<>(clients);
        }
    }

    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /**
     * Waits up to timeoutMillis for a received frame containing the text; null if none came.
     */
    public String awaitReceived(String text, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        synchronized (received) {
            while (true) {
                for (String frame : received) {
                    if (frame.contains(text)) {
                        return frame;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                received.wait(left);
            }
        }
    }

    public void stop() throws IOException {
        server.close();
        dropClients();
    }
}
