// Stand-in for the alarm panel (a device): a TCP server on 127.0.0.1 that answers the app's panel frames from a memory image and a status.
package stubs.panel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * Model is a DeviceModel constant name. Families: ACTIVE_20_ULTRA, ACTIVE_20_ETHERNET and
 * ACTIVE_32_DUO speak the B3 frames; ACTIVE_100_BUS and ACTIVE_20_BUS the '{' len seq .. xor '
 * frames; IOT_SMART_CLOUD_18 and ECR_18_CLOUD the '|' frames. A connection that opens with a TLS
 * handshake is served over TLS with the key of stubs/certs/server.p12 (or one made with keytool); any other
 * connection carries every byte through the bit transform the app applies on plain sockets.
 */
public final class StandInPanel {
    private static final byte[] IMEI = "356938035643809".getBytes(StandardCharsets.US_ASCII);
    private static final byte[] MAC = "0A1B2C3D4E5F".getBytes(StandardCharsets.US_ASCII);
    private static SSLContext tls;

    private final String model;
    private final int family; // 1: B3 frames, 2: '{' frames, 3: '|' SmartCloud 18, 4: '|' ECR 18
    private final String password;
    private final byte[] serial;
    private final PanelMemory memory;
    private final ServerSocket server;
    private final List<Socket> clients = new CopyOnWriteArrayList<>();
    private final byte[] partitions = new byte[17]; // [0] electrifier, [1..16] partitions
    private final boolean[] pgmOn = new boolean[17];
    private final boolean[] pgmEnabled = new boolean[17];
    private final byte[] zones = new byte[100]; // 0 disabled, 2 fired, 7 open, 8 closed ...
    private final boolean[] bypassed = new boolean[100];
    private final byte[] problems = new byte[5];
    private final ByteArrayOutputStream registration = new ByteArrayOutputStream();
    private volatile boolean lastTls;

    private StandInPanel(String model, String password, int port) throws IOException {
        this.model = model;
        this.password = password;
        family = model.startsWith("ACTIVE_20_U") || model.startsWith("ACTIVE_20_E") || model.equals("ACTIVE_32_DUO") ? 1
                : model.equals("ACTIVE_100_BUS") || model.equals("ACTIVE_20_BUS") ? 2
                : model.equals("IOT_SMART_CLOUD_18") ? 3 : model.equals("ECR_18_CLOUD") ? 4 : 0;
        if (family == 0) {
            throw new IllegalArgumentException("model not served: " + model);
        }
        memory = new PanelMemory(model, password);
        serial = serial().getBytes(StandardCharsets.US_ASCII);
        partitions[1] = partitions[2] = 1;
        if (family == 1) { // model-1 frames carry partitions A-D and the electrifier, all must be valid
            partitions[0] = partitions[3] = partitions[4] = 1;
        }
        if (family == 4) partitions[0] = 1; // the ECR 18's electrifier
        pgmEnabled[1] = pgmEnabled[2] = true;
        for (int n = 1; n <= 4; n++) {
            zones[n] = 8;
        }
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(this::acceptLoop, "stand-in panel " + model);
        accept.setDaemon(true);
        accept.start();
    }

    public static StandInPanel start(String model, String password, int port) throws IOException {
        return new StandInPanel(model, password, port);
    }

    public int port() { return server.getLocalPort(); }

    public String model() { return model; }

    /** Ten digits in the model's serial range: the model byte is the top byte of the number. */
    public String serial() { return String.format("%010d", (long) modelByte() << 24 | 0x123); }

    private int modelByte() {
        switch (model) {
            case "ACTIVE_32_DUO": return 0xA0;
            case "ACTIVE_20_ULTRA": return 0xA1;
            case "ACTIVE_20_ETHERNET": return 0xA3;
            case "ACTIVE_100_BUS": return 0xA4;
            case "ACTIVE_20_BUS": return 0xA5;
            case "IOT_SMART_CLOUD_18": return 0x3B;
            default: return 0x4C;
        }
    }

    public void stop() {
        try {
            server.close();
            for (Socket client : clients) {
                client.close();
            }
        } catch (IOException ignored) {
        }
    }

    /** Status code of partition n (0 = electrifier): 0 disabled, 1 disarmed, 2 armed, 3 armed stay. */
    public synchronized int partitionStatus(int n) { return partitions[n]; }

    public synchronized boolean pgmOn(int n) { return pgmOn[n]; }

    public synchronized List<Integer> bypassedZones() {
        List<Integer> list = new ArrayList<>();
        for (int n = 1; n < bypassed.length; n++) {
            if (bypassed[n]) list.add(n);
        }
        return list;
    }

    /** Sets what the panel reports for a zone: 0 disabled, 2 fired, 7 open, 8 closed (the app's zone codes). */
    public synchronized void setZoneStatus(int zone, int code) { zones[zone] = (byte) code; }

    /** Problem bytes in the order the model's status frame carries them. */
    public synchronized void setProblems(int... bytes) {
        for (int i = 0; i < bytes.length && i < problems.length; i++) problems[i] = (byte) bytes[i];
    }

    public synchronized byte[] memory() { return memory.image.clone(); }

    public synchronized void writeMemory(int address, byte... data) { memory.write(address, data, 0, data.length); }

    /** CRC-16/XMODEM of the regions of the image that the app reads, as the panel reports it. */
    public synchronized int crc() { return memory.crc(); }

    /** The push registration id last received through W packets. */
    public synchronized String registrationId() { return registration.toString(StandardCharsets.ISO_8859_1); }

    public boolean lastConnectionTls() { return lastTls; }

    /** The app's links that are open now. */
    public int links() { return clients.size(); }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                clients.add(socket);
                Thread serve = new Thread(() -> serve(socket), "stand-in panel link");
                serve.setDaemon(true);
                serve.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket raw) {
        Socket socket = raw;
        try {
            InputStream in = raw.getInputStream();
            int first = in.read();
            boolean plain = first != 0x16; // a TLS record starts with a handshake byte
            lastTls = !plain;
            if (!plain) {
                SSLSocket secure = (SSLSocket) tls().getSocketFactory()
                        .createSocket(raw, new ByteArrayInputStream(new byte[]{0x16}), true);
                secure.setUseClientMode(false);
                secure.startHandshake();
                socket = secure;
                in = secure.getInputStream();
                first = -1;
            }
            OutputStream out = socket.getOutputStream();
            int[] pending = {first};
            while (true) {
                byte[] request = readFrame(in, plain, pending);
                byte[] reply;
                synchronized (this) {
                    reply = answer(request);
                }
                if (reply != null) {
                    out.write(plain ? transform(reply, true) : reply);
                    out.flush();
                }
            }
        } catch (IOException | GeneralSecurityException | RuntimeException ignored) {
            // the link closed or broke
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            clients.remove(raw);
        }
    }

    private static int next(InputStream in, boolean plain, int[] pending) throws IOException {
        int b = pending[0] >= 0 ? pending[0] : in.read();
        pending[0] = -1;
        if (b < 0) throw new EOFException();
        return plain ? transform(new byte[]{(byte) b}, false)[0] & 0xFF : b;
    }

    /** One request: its length comes from the length byte ('{', '|') or from the B3 command type. */
    private static byte[] readFrame(InputStream in, boolean plain, int[] pending) throws IOException {
        int start = next(in, plain, pending);
        if (start != '{' && start != '|' && start != 0xB3) return new byte[0];
        int second = next(in, plain, pending);
        int length = start != 0xB3 ? (second == 0 ? 256 : second)
                : second == 0x74 ? 52 : second == 0x88 ? 8 : second == 0x50 ? 254 : 9;
        byte[] frame = new byte[Math.max(length, 3)];
        frame[0] = (byte) start;
        frame[1] = (byte) second;
        for (int i = 2; i < frame.length; i++) frame[i] = (byte) next(in, plain, pending);
        return frame;
    }

    /** The app's bit transform on plain links: encode rotates right by one and swaps the nibbles; decode undoes it. */
    static byte[] transform(byte[] bytes, boolean encode) {
        byte[] result = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xFF;
            if (encode) {
                int r = (b >>> 1 | b << 7) & 0xFF;
                result[i] = (byte) (r >>> 4 | r << 4);
            } else {
                int s = (b >>> 4 | b << 4) & 0xFF;
                result[i] = (byte) (s << 1 | s >>> 7);
            }
        }
        return result;
    }

    private static int xor(byte[] bytes, int from, int to) {
        int x = 0;
        for (int i = from; i < to; i++) x ^= bytes[i];
        return x & 0xFF;
    }

    private byte[] answer(byte[] request) {
        if (request.length == 0 || xor(request, 0, request.length) != 0) return null; // bad frames get no reply
        if (family == 1) return answerFirstProtocol(request);
        byte[] command = Arrays.copyOfRange(request, 3, request.length - 1);
        if (command.length == 0) return null;
        byte[] payload = answerCommand(command);
        if (payload == null) return null;
        byte[] frame = new byte[payload.length + 4];
        frame[0] = request[0];
        frame[1] = (byte) frame.length;
        frame[2] = request[2]; // the request's sequence byte comes back first
        System.arraycopy(payload, 0, frame, 3, payload.length);
        frame[frame.length - 1] = (byte) xor(frame, 0, frame.length - 1);
        return frame;
    }

    /** Replies of the '{' and '|' families, without the sequence byte. */
    private byte[] answerCommand(byte[] c) {
        char letter = (char) c[0];
        switch (letter) {
            case 'C':
                return authentication(c);
            case 'D': {
                byte[] data = memory.read(u(c[1]) * 256 + u(c[2]), u(c[3]));
                byte[] reply = new byte[6 + data.length];
                reply[0] = 'D';
                reply[1] = c[1];
                reply[2] = c[2];
                reply[3] = (byte) data.length;
                System.arraycopy(data, 0, reply, 6, data.length);
                return reply;
            }
            case 'E': {
                if (isArmed()) return new byte[]{'E', 8};
                memory.write(u(c[1]) * 256 + u(c[2]), c, 4, Math.min(u(c[3]), c.length - 4));
                return new byte[]{'E', 1};
            }
            case 'W':
                register(c[1], c, family == 2 ? 2 : 37, c.length);
                return new byte[]{'W'};
            case 'R':
                bypass(c, 1, c.length - 1, true);
                return status(letter);
            case 'M': case 'N': case 'O': case 'P': case 'Q': case 'S': case 'T':
                command(letter, c.length > 1 ? u(c[1]) : 0);
                return status(letter);
            default:
                return null;
        }
    }

    private byte[] authentication(byte[] c) {
        byte[] p = new byte[47]; // laid out as the app reads it, with the sequence byte at 0
        p[1] = 'C';
        p[2] = (byte) modelByte();
        System.arraycopy((family == 3 ? "200" : family == 4 ? "100" : "540").getBytes(StandardCharsets.US_ASCII), 0, p, 3, 3);
        int user = family == 3 ? smartCloudUser(c[1], c[2])
                : matches(c[1], c[2], family == 2 ? c[3] : (byte) 0xFF) ? 0 : -1;
        p[6] = (byte) (user >= 0 ? 1 : 2); // 2 = wrong password
        putCrc(p, 7);
        System.arraycopy(serial, 0, p, 9, 10);
        System.arraycopy(IMEI, 0, p, 19, 15);
        System.arraycopy(MAC, 0, p, 34, 12);
        p[46] = 'T';
        if (family == 3) p[24] = (byte) Math.max(user, 0); // the user the password belongs to, 0 = administrator
        return Arrays.copyOfRange(p, 1, p.length);
    }

    private boolean matches(byte a, byte b, byte c) {
        if (family == 4) { // ECR 18: two password bytes
            byte[] pw = PanelMemory.hex(password);
            return pw[0] == a && pw[1] == b;
        }
        byte[] pw = PanelMemory.hex(password.length() == 4 ? password + "FF" : password);
        return pw[0] == a && pw[1] == b && pw[2] == c;
    }

    private int smartCloudUser(byte a, byte b) {
        byte[] image = memory.image;
        if (image[404] == a && image[405] == b) return 0;
        for (int user = 1; user <= 10; user++) {
            int at = 512 + 12 * (user - 1) + 9;
            if (image[at] == a && image[at + 1] == b && (a & b) != -1) return user;
        }
        return -1;
    }

    private void register(byte packet, byte[] source, int from, int to) {
        if (packet == 0) registration.reset();
        for (int i = from; i < to; i++) {
            if (source[i] != 0 && source[i] != (byte) 0xFF) registration.write(source[i]);
        }
    }

    private boolean isArmed() {
        for (byte p : partitions) if (p == 2 || p == 3) return true;
        return false;
    }

    private void command(char letter, int arg) {
        int p = arg == 99 || (family == 4 && arg == 2) ? 0 : arg; // 99 (ECR: 2) = electrifier
        if ("NTSO".indexOf(letter) >= 0 && p <= 16 && partitions[p] != 0) {
            partitions[p] = (byte) (letter == 'O' ? 1 : letter == 'S' ? 3 : 2);
        } else if ((letter == 'P' || letter == 'Q') && arg >= 1 && arg <= 16) {
            pgmOn[arg] = letter == 'Q';
        }
    }

    /** The mask lists every zone to keep bypassed: MSB first from zone 1 ('{', '|'), LSB first for B3 frames. */
    private void bypass(byte[] mask, int offset, int count, boolean msbFirst) {
        Arrays.fill(bypassed, false);
        for (int n = 1; n <= count * 8 && n < bypassed.length; n++) {
            int bit = msbFirst ? 7 - (n - 1) % 8 : (n - 1) % 8;
            bypassed[n] = (mask[offset + (n - 1) / 8] >> bit & 1) == 1;
        }
    }

    private int zone(int n) { return bypassed[n] ? 1 : zones[n]; }

    /** A partition is ready while none of its zones is open ('{' frames: the zone's partition as the image records it). */
    private boolean ready(int partition) {
        for (int n = 1; n <= 99; n++) {
            int record = 4096 + 16 * (n - 1);
            boolean in = model.equals("ACTIVE_100_BUS") ? u(memory.image[record + 10]) + 1 == partition
                    : partition <= 8 && (memory.image[record + 13] >> (partition - 1) & 1) == 1;
            if (in && zone(n) == 7) return false;
        }
        return true;
    }

    private static int bits(boolean[] flags, int from) {
        int b = 0;
        for (int i = 0; i < 8 && from + i < flags.length; i++) if (flags[from + i]) b |= 1 << i;
        return b;
    }

    private void putCrc(byte[] bytes, int at) {
        int crc = memory.crc();
        bytes[at] = (byte) (crc >> 8);
        bytes[at + 1] = (byte) crc;
    }

    /** Status frame of the '{' and '|' families, without the sequence byte. */
    private byte[] status(char letter) {
        byte[] p;
        if (family == 2) {
            p = new byte[117];
            p[11] = (byte) bits(pgmOn, 1);
            System.arraycopy(partitions, 1, p, 12, 16);
            p[28] = partitions[0];
            for (int n = 1; n <= 99; n++) p[29 + (n - 1) / 2] |= (byte) (n % 2 == 1 ? zone(n) << 4 : zone(n));
            System.arraycopy(problems, 0, p, 79, 5);
            p[85] = (byte) bits(pgmEnabled, 1);
            for (int i = 1; i <= 16; i++) p[85 + i] = (byte) (partitions[i] == 0 ? 0 : ready(i) ? 0x1F : 0x0F); // access, arm, disarm, bypass, ready
            p[102] = 1; // access to every partition
            p[115] = (byte) bits(pgmOn, 9);
            p[116] = (byte) bits(pgmEnabled, 9);
        } else if (family == 3) {
            p = new byte[22];
            p[4] = (byte) bits(pgmOn, 1);
            p[5] = partitions[1];
            p[6] = partitions[2];
            p[7] = partitions[0];
            for (int n = 1; n <= 18; n++) {
                p[8 + (n - 1) / 2] |= (byte) (n % 2 == 1 ? zone(n) << 4 : zone(n));
                if (zones[n] == 2) p[18 + (n - 1) / 8] |= (byte) (1 << (n - 1) % 8);
            }
            p[17] = problems[0];
            p[21] = (byte) bits(pgmEnabled, 1);
        } else {
            p = new byte[10];
            p[2] = partitions[1];
            p[3] = partitions[0];
            for (int n = 1; n <= 4; n++) {
                p[3 + n] = (byte) zone(n);
                if (zones[n] == 2) p[9] |= (byte) (1 << (n + 1));
            }
            p[8] = problems[0];
        }
        p[1] = (byte) letter;
        if (family != 4) putCrc(p, 2);
        return Arrays.copyOfRange(p, 1, p.length);
    }

    /** B3 frames: authentication 0x74, line read 0x88, push 0x50, commands 0x46 (reply 'F'). */
    private byte[] answerFirstProtocol(byte[] r) {
        byte[] reply;
        switch (u(r[1])) {
            case 0x74:
                reply = new byte[57];
                if (matches(r[2], r[3], r[4])) {
                    reply[0] = 0x74;
                    reply[1] = (byte) modelByte();
                    reply[2] = 0x45; // version 4.5
                    putCrc(reply, 3);
                    System.arraycopy(IMEI, 0, reply, 5, 15);
                    System.arraycopy(MAC, 0, reply, 20, 12);
                    reply[32] = 'T';
                } else {
                    reply[0] = (byte) 0xEE;
                    reply[1] = 1; // wrong password
                }
                break;
            case 0x88:
                reply = new byte[51];
                reply[0] = (byte) 0x88;
                reply[1] = r[2];
                System.arraycopy(memory.read(u(r[2]) * 24, 48), 0, reply, 2, 48); // the line and the next one
                break;
            case 0x50:
                register(r[2], r, 3, 253);
                reply = new byte[]{0x50, r[2], 0};
                break;
            case 0x46: {
                int function = u(r[2]);
                char letter = "?NOPQRST".charAt(function <= 7 ? function : 0);
                if (letter == 'R') bypass(r, 3, 4, false);
                else command(letter, u(r[3]));
                reply = new byte[57];
                reply[0] = 'F';
                reply[1] = r[2];
                for (int n = 1; n <= 32; n++) reply[1 + n] = (byte) zone(n);
                reply[34] = 0x0F; // partitions A-D present
                System.arraycopy(partitions, 1, reply, 35, 4);
                reply[39] = (byte) (bits(pgmOn, 1) & 0x0F | bits(pgmEnabled, 1) << 4);
                System.arraycopy(problems, 0, reply, 40, 4);
                putCrc(reply, 44);
                reply[46] = 0x0F;
                reply[47] = (byte) 0xFF;
                reply[48] = 1;
                reply[49] = 0x0F;
                reply[50] = 0x0F;
                reply[51] = r[7]; // the request's counter
                reply[53] = partitions[0];
                reply[54] = 1;
                break;
            }
            default:
                return null;
        }
        reply[reply.length - 1] = (byte) xor(reply, 0, reply.length - 1);
        return reply;
    }

    private static int u(byte b) { return b & 0xFF; }

    /** A TLS server context with the key in the PKCS12 file, which keytool makes first (name and SAN given) when it is missing. */
    static SSLContext keyContext(Path file, char[] password, String alias, String dname, String san) throws IOException, GeneralSecurityException {
        if (!Files.isRegularFile(file)) {
            Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-alias", alias, "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650",
                    "-dname", dname, "-ext", san, "-storetype", "PKCS12",
                    "-keystore", file.toString(), "-storepass", new String(password)).redirectErrorStream(true).start();
            keytool.getInputStream().readAllBytes();
            try {
                if (keytool.waitFor() != 0) throw new IOException("keytool failed");
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
        }
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(file)) {
            store.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    /** The key of stubs/certs/server.p12 when that keystore is there, else a self-signed key made once with the JDK's keytool. */
    private static synchronized SSLContext tls() throws IOException, GeneralSecurityException {
        if (tls == null) {
            Path file = Path.of(System.getProperty("security.cloud.keystore", "stubs/certs/server.p12"));
            char[] password = System.getProperty("security.cloud.keystorePassword", "KEYSTORE_PASSWORD").toCharArray();
            if (!Files.isRegularFile(file)) {
                Path dir = Files.createTempDirectory("stand-in-panel");
                file = dir.resolve("panel.p12");
                dir.toFile().deleteOnExit();
                file.toFile().deleteOnExit();
                password = "stand-in".toCharArray();
            }
            tls = keyContext(file, password, "panel", "CN=127.0.0.1", "SAN=ip:127.0.0.1");
        }
        return tls;
    }
}
