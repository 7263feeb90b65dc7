// Stand-in for AWS IoT (the cloud relay to a panel): a moquette MQTT broker on 127.0.0.1 behind a TLS WebSocket front, relaying the app's frames to a StandInPanel.
package stubs.panel;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import javax.net.ssl.SSLContext;

/**
 * The SDK opens wss://endpoint:443/mqtt?X-Amz-...: the front ends TLS with the key in the file that
 * javax.net.ssl.trustStore names (made with the JDK's keytool for the name security.iot.endpoint when missing,
 * so the JVM that trusts that file trusts the front), turns the request line into GET /mqtt (moquette matches
 * the path exactly) and pipes the rest to moquette's plain WebSocket port. The relay takes each RelayMessage request
 * on cmd/line/model/serial/app/req, sends its frame to the panel of that serial over the panel's TCP port as a
 * plain link does, and publishes the panel's reply in the request's JSON on cmd/line/model/serial/app/deviceId/res.
 */
public final class StandInIot {
    private static final ObjectMapper JSON = new ObjectMapper();
    private final Server broker = new Server();
    private final ServerSocket front;
    private final StandInPanel panel;

    private StandInIot(StandInPanel panel, int port) throws IOException, GeneralSecurityException {
        this.panel = panel;
        int ws;
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            ws = free.getLocalPort();
        }
        Properties config = new Properties();
        config.setProperty("host", "127.0.0.1");
        config.setProperty("port", "disabled");
        config.setProperty("websocket_port", String.valueOf(ws));
        config.setProperty("persistence_enabled", "false");
        config.setProperty("allow_anonymous", "true");
        broker.startServer(new MemoryConfig(config), List.of(new Relay()));
        front = tls().getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            while (!front.isClosed()) {
                try {
                    Socket client = front.accept();
                    Socket back = new Socket(InetAddress.getLoopbackAddress(), ws);
                    InputStream in = client.getInputStream();
                    for (int b = in.read(); b != '\n' && b >= 0; b = in.read()) { } // the signed request line
                    back.getOutputStream().write("GET /mqtt HTTP/1.1\r\n".getBytes(StandardCharsets.US_ASCII));
                    pipe(in, back.getOutputStream(), back);
                    pipe(back.getInputStream(), client.getOutputStream(), client);
                } catch (IOException e) {
                    return;
                }
            }
        }, "stand-in iot front");
        accept.setDaemon(true);
        accept.start();
    }

    /** The broker for the panel, its TLS front on 127.0.0.1:port (the SDK's is 443). */
    public static StandInIot start(StandInPanel panel, int port) throws IOException, GeneralSecurityException {
        return new StandInIot(panel, port);
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        broker.stopServer();
    }

    private static void pipe(InputStream in, OutputStream out, Socket closeAfter) {
        Thread t = new Thread(() -> {
            try (closeAfter) {
                in.transferTo(out);
            } catch (IOException ignored) {
                // the link closed
            }
        }, "stand-in iot pipe");
        t.setDaemon(true);
        t.start();
    }

    private final class Relay extends AbstractInterceptHandler {
        @Override
        public String getID() { return "stand-in iot relay"; }

        @Override
        public void onSessionLoopError(Throwable error) { }

        @Override
        public void onPublish(InterceptPublishMessage message) {
            String topic = message.getTopicName();
            byte[] payload = ByteBufUtil.getBytes(message.getPayload());
            message.getPayload().release();
            String[] parts = topic.split("/");
            if (parts.length != 6 || !topic.endsWith("/app/req") || !parts[3].equals(panel.serial())) return;
            try {
                ObjectNode request = (ObjectNode) JSON.readTree(payload);
                byte[] reply = exchange(HexFormat.of().parseHex(request.get("msg").asText()));
                request.put("msg", HexFormat.of().withUpperCase().formatHex(reply));
                String responseTopic = topic.substring(0, topic.length() - 3) + request.get("deviceId").asText() + "/res";
                broker.internalPublish(MqttMessageBuilders.publish().topicName(responseTopic).qos(MqttQoS.AT_MOST_ONCE)
                        .retained(false).payload(Unpooled.wrappedBuffer(JSON.writeValueAsBytes(request))).build(), getID());
            } catch (IOException | RuntimeException e) {
                // the panel gave no reply: the app times out as it would
            }
        }

        /** One frame to the panel and its reply, through the bit transform of a plain link. */
        private byte[] exchange(byte[] frame) throws IOException {
            try (Socket link = new Socket(InetAddress.getLoopbackAddress(), panel.port())) {
                link.setSoTimeout(6000);
                link.getOutputStream().write(StandInPanel.transform(frame, true));
                InputStream in = link.getInputStream();
                byte[] head = StandInPanel.transform(in.readNBytes(2), false);
                byte[] rest = StandInPanel.transform(in.readNBytes((head[1] == 0 ? 256 : head[1] & 0xFF) - 2), false);
                byte[] reply = new byte[2 + rest.length];
                System.arraycopy(head, 0, reply, 0, 2);
                System.arraycopy(rest, 0, reply, 2, rest.length);
                return reply;
            }
        }
    }

    /** The key in the trust store file the JVM reads, made once with keytool for the endpoint's name. */
    private static SSLContext tls() throws IOException, GeneralSecurityException {
        Path file = Path.of(System.getProperty("javax.net.ssl.trustStore"));
        char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
        String name = System.getProperty("security.iot.endpoint");
        return StandInPanel.keyContext(file, password, "iot", "CN=" + name, "SAN=dns:" + name);
    }
}
