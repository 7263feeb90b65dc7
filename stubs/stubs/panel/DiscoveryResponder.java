// Stand-in for the panels' LAN discovery: a UDP responder on 127.0.0.1 that answers UDPService's discovery message.
package stubs.panel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Answers "Discovery: Who is out there?" with the tagged reply UDPService parses: lines tagged
 * 0x01 model text, 0x02 serial, 0x03 TCP port, 0x04 IP, 0x05 MAC, sent back to the sender's
 * address and port. Point the app at it with security.host=127.0.0.1,
 * security.discovery.port=port() and security.discovery.localPort=0.
 */
public final class DiscoveryResponder {
    private final DatagramSocket socket;
    private final byte[] reply;
    private volatile int answered;

    private DiscoveryResponder(int port, String model, String serial, int panelPort) throws IOException {
        socket = new DatagramSocket(new InetSocketAddress("127.0.0.1", port));
        reply = ("\u0001" + modelText(model) + "\n\u0002" + serial + "\n\u0003" + panelPort
                + "\n\u0004127.0.0.1\n\u00050A:1B:2C:3D:4E:5F").getBytes(StandardCharsets.ISO_8859_1);
        Thread thread = new Thread(this::loop, "stand-in panel discovery");
        thread.setDaemon(true);
        thread.start();
    }

    /** model is a DeviceModel constant name; port 0 takes any free port. */
    public static DiscoveryResponder start(int port, String model, String serial, int panelPort) throws IOException {
        return new DiscoveryResponder(port, model, serial, panelPort);
    }

    public static DiscoveryResponder start(int port, StandInPanel panel) throws IOException {
        return new DiscoveryResponder(port, panel.model(), panel.serial(), panel.port());
    }

    public int port() { return socket.getLocalPort(); }

    public int answered() { return answered; }

    public void stop() { socket.close(); }

    /** The name a panel of that model announces; UDPService recognises each by a part of it. */
    private static String modelText(String model) {
        switch (model) {
            case "ACTIVE_32_DUO": return "Active-32 Duo";
            case "ACTIVE_20_ETHERNET": return "Active20E";
            case "ACTIVE_100_BUS": return "Active100 Bus";
            case "ACTIVE_20_BUS": return "Active20Bus";
            case "IOT_SMART_CLOUD_18": return "SC18i";
            case "ECR_18_CLOUD": return "ECR18i";
            default: return "Active-20 Ultra";
        }
    }

    private void loop() {
        byte[] buffer = new byte[512];
        while (!socket.isClosed()) {
            try {
                DatagramPacket request = new DatagramPacket(buffer, buffer.length);
                socket.receive(request);
                String text = new String(request.getData(), 0, request.getLength(), StandardCharsets.ISO_8859_1);
                if (text.equals("Discovery: Who is out there?")) {
                    socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
                    answered++;
                }
            } catch (IOException e) {
                return;
            }
        }
    }
}
