package scratch;

import static org.junit.Assert.*;

import app.programming.Crc16;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.*;
import javax.net.ssl.*;
import org.junit.Test;
import stubs.panel.DiscoveryResponder;
import stubs.panel.StandInPanel;

/** Scratch: drives the stand-in panel with the bytes the app's encoders produce. */
public class PanelStandInScratchTest {
    static int seqCounter = 0;

    // --- the app's encoders, rebuilt from utils/FrameCodec, PacketCodec, BitTransform, StationCommand ---
    static byte[] pack(char start, byte[] packet) {
        byte[] p = new byte[packet.length + 4];
        p[0] = (byte) start;
        p[1] = (byte) p.length;
        p[2] = (byte) (seqCounter++ % 255);
        System.arraycopy(packet, 0, p, 3, packet.length);
        int x = 0;
        for (byte b : p) x ^= b;
        p[p.length - 1] = (byte) x;
        return p;
    }

    static byte checksum(byte[] in) { // StationCommand.computeChecksum
        byte c = in[0];
        for (int i = 1; i <= in.length - 2; i++) c ^= in[i];
        return c;
    }

    static byte enc(byte b) { // BitTransform.encodeByte
        int b0 = b & 0xFF;
        int s = (b & 0xFF) << 7 & 0x80 | b0 >> 1 & 0x7F;
        return (byte) (s << 4 & 0xF0 | s >> 4 & 0x0F);
    }

    static byte dec(byte e) {
        int b1 = e & 0xFF;
        int s = (e & 0xFF) << 4 & 0xF0 | b1 >> 4 & 0x0F;
        return (byte) (s >> 7 & 0x01 | s << 1 & 0xFE);
    }

    /** SslCommunication + DirectConnection.sendMessage: one write, one read of at most buffer bytes. */
    static class Link implements Closeable {
        final Socket s;
        final boolean ssl;
        Link(int port, boolean ssl) throws Exception {
            Socket plain = new Socket();
            plain.connect(new InetSocketAddress("127.0.0.1", port), 3000);
            plain.setSoTimeout(6000);
            if (ssl) {
                SSLContext ctx = SSLContext.getInstance("TLS");
                ctx.init(null, new TrustManager[]{new X509TrustManager() {
                    public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
                    public void checkClientTrusted(X509Certificate[] c, String a) {}
                    public void checkServerTrusted(X509Certificate[] c, String a) {}
                }}, new SecureRandom());
                SSLSocket sec = (SSLSocket) ctx.getSocketFactory().createSocket(plain, "127.0.0.1", port, true);
                sec.startHandshake();
                s = sec;
            } else {
                s = plain;
            }
            this.ssl = ssl;
        }
        byte[] send(byte[] msg, int buffer) throws IOException {
            byte[] out = msg.clone();
            if (!ssl) for (int i = 0; i < out.length; i++) out[i] = enc(out[i]);
            s.getOutputStream().write(out);
            byte[] buf = new byte[buffer];
            int n = s.getInputStream().read(buf);
            byte[] r = Arrays.copyOf(buf, n);
            if (!ssl) for (int i = 0; i < r.length; i++) r[i] = dec(r[i]);
            return r;
        }
        public void close() throws IOException { s.close(); }
    }

    /** FrameCodec.splitFrames / PacketCodec.unpack3: payload from the sequence byte, checksum checked. */
    static byte[] unframe(byte[] f, char start) {
        assertEquals((byte) start, f[0]);
        assertEquals(f.length, f[1] & 0xFF);
        int x = 0;
        for (byte b : f) x ^= b;
        assertEquals(0, x & 0xFF);
        return Arrays.copyOfRange(f, 2, f.length - 1);
    }

    static int crcOf(byte[] r, int hi) { return (r[hi] & 0xFF) << 8 | r[hi + 1] & 0xFF; }

    static int nibble(byte[] r, int base, int zone) {
        int b = r[base + (zone - 1) / 2] & 0xFF;
        return zone % 2 == 1 ? b >> 4 : b & 0xF;
    }

    @Test
    public void bus100PlainSession() throws Exception {
        StandInPanel panel = StandInPanel.start("ACTIVE_100_BUS", "1234", 0);
        try (Link link = new Link(panel.port(), false)) {
            // AuthenticationCommand.buildGeneralSecondProtocolCommand with a wrong password
            byte[] c = new byte[40];
            c[0] = 'C'; c[1] = 0x12; c[2] = 0x35; c[3] = (byte) 0xFF; c[4] = 1; c[38] = 'T'; c[39] = 1;
            byte[] m = pack('{', c);
            byte[] r = unframe(link.send(m, 256), '{');
            assertEquals(m[2], r[0]);
            assertEquals('C', r[1]);
            assertEquals(2, r[6]);
            c[2] = 0x34;
            m = pack('{', c);
            r = unframe(link.send(m, 256), '{');
            assertEquals(m[2], r[0]);
            assertEquals(1, r[6]);
            assertEquals((byte) 0xA4, r[2]);
            assertEquals("540", new String(r, 3, 3, StandardCharsets.US_ASCII));
            assertEquals(panel.crc(), crcOf(r, 7));
            assertEquals(panel.serial(), new String(r, 9, 10, StandardCharsets.US_ASCII));
            assertTrue(Long.parseLong(panel.serial()) >= 2751463424L && Long.parseLong(panel.serial()) <= 2768240639L);
            assertEquals("0A1B2C3D4E5F", new String(r, 34, 12, StandardCharsets.US_ASCII));
            assertEquals('T', r[46]);
            // BaseProgrammingCommand.buildLineMessage for every line, stored as the app stores them
            int[][] lines = {{96, 160}, {448, 64}, {4096, 240}, {4336, 240}, {4576, 240}, {4816, 240}, {5056, 240}, {5296, 240}, {5536, 144}, {7424, 192}};
            ByteArrayOutputStream image = new ByteArrayOutputStream();
            for (int[] line : lines) {
                m = pack('{', new byte[]{0x44, (byte) (line[0] >> 8), (byte) line[0], (byte) line[1]});
                r = unframe(link.send(m, 256), '{');
                assertEquals('D', r[1]);
                assertEquals(line[0], (r[2] & 0xFF) * 256 + (r[3] & 0xFF));
                assertEquals(line[1], r[4] & 0xFF);
                assertTrue(r.length >= 7 + (r[4] & 0xFF));
                image.write(r, 7, r[4] & 0xFF);
            }
            byte[] img = image.toByteArray();
            assertEquals(panel.crc(), Crc16.crc16(img));
            assertEquals("Zona 1", new String(img, 160 + 64, 6, StandardCharsets.ISO_8859_1)); // 4096 follows 96/160 and 448/64
            assertEquals("Casa", new String(img, 112 - 96, 4, StandardCharsets.ISO_8859_1));
            // status M
            m = pack('{', new byte[]{77, 0});
            r = unframe(link.send(m, 256), '{');
            assertEquals(m[2], r[0]);
            assertEquals('M', r[1]);
            assertTrue(r.length >= 117);
            assertEquals(panel.crc(), crcOf(r, 2));
            assertEquals(1, r[12]);
            assertEquals(1, r[13]);
            assertEquals(0, r[14]);
            assertEquals(8, nibble(r, 29, 1));
            assertEquals(8, nibble(r, 29, 4));
            assertEquals(0, nibble(r, 29, 5));
            assertEquals(3, r[85] & 3);
            // arm (T 84), arm away (N 78), stay (S 83), disarm (O 79)
            r = unframe(link.send(pack('{', new byte[]{84, 1}), 256), '{');
            assertEquals('T', r[1]);
            assertEquals(2, r[12]);
            assertEquals(2, panel.partitionStatus(1));
            r = unframe(link.send(pack('{', new byte[]{83, 2}), 256), '{');
            assertEquals(3, r[13]);
            r = unframe(link.send(pack('{', new byte[]{79, 1}), 256), '{');
            assertEquals(1, r[12]);
            r = unframe(link.send(pack('{', new byte[]{78, 1}), 256), '{');
            assertEquals('N', r[1]);
            assertEquals(2, r[12]);
            // PGM: Q 81 on, P 80 off
            r = unframe(link.send(pack('{', new byte[]{81, 2}), 256), '{');
            assertEquals(2, r[11]);
            assertTrue(panel.pgmOn(2));
            r = unframe(link.send(pack('{', new byte[]{80, 2}), 256), '{');
            assertEquals(0, r[11]);
            // bypass R 82: zones 1 and 3, MSB first
            byte[] bypass = new byte[14];
            bypass[0] = 82; bypass[1] = (byte) 0xA0;
            r = unframe(link.send(pack('{', bypass), 256), '{');
            assertEquals(1, nibble(r, 29, 1));
            assertEquals(8, nibble(r, 29, 2));
            assertEquals(1, nibble(r, 29, 3));
            assertEquals(Arrays.asList(1, 3), panel.bypassedZones());
            // push W
            String id = "#topic#user1maria_example_com";
            byte[] w = new byte[2 + id.length()];
            w[0] = 0x57;
            System.arraycopy(id.getBytes(), 0, w, 2, id.length());
            r = unframe(link.send(pack('{', w), 256), '{');
            assertEquals('W', r[1]);
            assertEquals(id, panel.registrationId());
        } finally {
            panel.stop();
        }
    }

    @Test
    public void smartCloudOverTls() throws Exception {
        StandInPanel panel = StandInPanel.start("IOT_SMART_CLOUD_18", "1234", 0);
        try (Link link = new Link(panel.port(), true)) {
            byte[] c = new byte[14];
            c[0] = 'C'; c[1] = 0x25; c[2] = (byte) 0x80; c[3] = 2; c[13] = 1; // user 1's password
            byte[] r = PacketUnpack(link.send(pack('|', c), 256));
            assertEquals(1, r[6]);
            assertEquals(0x3B, r[2]);
            assertEquals(1, r[24] & 0x0F);
            c[1] = 0x12; c[2] = 0x34;
            r = PacketUnpack(link.send(pack('|', c), 256));
            assertEquals(0, r[24] & 0x0F);
            assertEquals(panel.crc(), crcOf(r, 7));
            assertTrue(panel.lastConnectionTls());
            c[2] = 0x33;
            r = PacketUnpack(link.send(pack('|', c), 256));
            assertEquals(2, r[6]);
            int before = panel.crc();
            // StationCommandCodec.buildUserNameAndPasswordCommand for USER_2 (32,33,12) = 0x020C
            byte[] e = new byte[15];
            e[0] = 0x45; e[1] = 0x02; e[2] = 0x0C; e[3] = 0x0B;
            byte[] name = "Joao".getBytes();
            for (int i = 0; i < 9; i++) e[4 + i] = i < name.length ? name[i] : (byte) -1;
            e[13] = 0x44; e[14] = 0x44;
            r = PacketUnpack(link.send(pack('|', e), 256));
            assertEquals('E', r[1]);
            assertEquals(1, r[2]);
            assertEquals("Joao", new String(panel.memory(), 524, 4));
            assertNotEquals(before, panel.crc());
            r = PacketUnpack(link.send(pack('|', new byte[]{77, 0}), 256));
            assertTrue(r.length >= 22);
            assertEquals(panel.crc(), crcOf(r, 2));
            assertEquals(1, r[5]);
            assertEquals(1, r[6]);
            assertEquals(0x88, r[8] & 0xFF);
            r = PacketUnpack(link.send(pack('|', new byte[]{81, 1}), 256));
            assertEquals(1, r[4]);
            assertEquals(3, r[21]);
            r = PacketUnpack(link.send(pack('|', new byte[]{82, 0x40, 0, 0}), 256));
            assertEquals(0x81, r[8] & 0xFF);
            r = PacketUnpack(link.send(pack('|', new byte[]{78, 2}), 256));
            assertEquals(2, r[6]);
            // D line 400/48 holds the administrator password at 404
            r = PacketUnpack(link.send(pack('|', new byte[]{0x44, 0x01, (byte) 0x90, 48}), 256));
            assertEquals(0x12, r[7 + 4]);
            assertEquals(0x34, r[7 + 5]);
            // while armed, E is refused with 8
            r = PacketUnpack(link.send(pack('|', e), 256));
            assertEquals(8, r[2]);
            // push W for SmartCloud: id from byte 37
            String id = "#topic#abc";
            byte[] w = new byte[37 + id.length()];
            w[0] = 0x57; w[2] = 1; w[3] = 'T';
            System.arraycopy(id.getBytes(), 0, w, 37, id.length());
            r = PacketUnpack(link.send(pack('|', w), 256));
            assertEquals('W', r[1]);
            assertEquals(id, panel.registrationId());
        } finally {
            panel.stop();
        }
    }

    static byte[] PacketUnpack(byte[] f) { return unframe(f, '|'); }

    @Test
    public void ecrPlain() throws Exception {
        StandInPanel panel = StandInPanel.start("ECR_18_CLOUD", "4321", 0);
        try (Link link = new Link(panel.port(), false)) {
            byte[] r = PacketUnpack(link.send(pack('|', new byte[]{'C', 0x43, 0x21, 2, 1}), 256));
            assertEquals(1, r[6]);
            assertEquals(0x4C, r[2]);
            r = PacketUnpack(link.send(pack('|', new byte[]{'C', 0x43, 0x22, 2, 1}), 256));
            assertEquals(2, r[6]);
            r = PacketUnpack(link.send(pack('|', new byte[]{77}), 256));
            assertEquals('M', r[1]);
            assertTrue(r.length >= 10);
            assertEquals(1, r[2]);
            assertEquals(8, r[4]);
            r = PacketUnpack(link.send(pack('|', new byte[]{78, 1}), 256));
            assertEquals(2, r[2]);
            panel.setZoneStatus(2, 2);
            r = PacketUnpack(link.send(pack('|', new byte[]{79, 1}), 256));
            assertEquals(1, r[2]);
            assertEquals(2, r[5]);
            assertEquals(1 << 3, r[9]);
            assertFalse(panel.lastConnectionTls());
        } finally {
            panel.stop();
        }
    }

    static byte[] first(byte type, int a, byte seq) { // StationCommandCodec.createCommandFrame, model 1
        byte[] f = new byte[9];
        f[0] = (byte) 0xB3; f[1] = 70; f[2] = type; f[3] = (byte) a; f[7] = seq;
        f[8] = checksum(f);
        return f;
    }

    @Test
    public void duoFirstProtocol() throws Exception {
        StandInPanel panel = StandInPanel.start("ACTIVE_32_DUO", "123456", 0);
        try (Link link = new Link(panel.port(), false)) {
            byte[] a = new byte[52];
            a[0] = (byte) 0xB3; a[1] = 0x74; a[2] = 0x12; a[3] = 0x34; a[4] = 0x56; a[5] = 1; a[48] = 'T'; a[49] = 1;
            a[51] = checksum(a);
            byte[] r = link.send(a, 57);
            assertEquals(0x74, r[0]);
            assertEquals((byte) 0xA0, r[1]);
            assertEquals("45", Integer.toHexString(r[2]));
            assertEquals(checksum(r), r[r.length - 1]);
            assertEquals(panel.crc(), crcOf(r, 3));
            a[4] = 0x57; a[51] = checksum(a);
            r = link.send(a, 57);
            assertEquals((byte) 0xEE, r[0]);
            assertEquals(1, r[1]);
            // line reads in pairs (Active32DuoProgrammingCommand), stored at idx * 24
            List<Integer> ids = new ArrayList<>(Arrays.asList(28, 29, 30, 31));
            for (int l = 0x40; l <= 0x47; l++) ids.add(l);
            for (int l = 0x50; l <= 0x5B; l++) ids.add(l);
            byte[] img = new byte[ids.size() * 24];
            for (int i = 0; i < ids.size(); i += 2) {
                byte[] q = {(byte) 0xB3, (byte) 0x88, (byte) (int) ids.get(i), 0, 0, 0, 0, 0};
                q[7] = checksum(q);
                r = link.send(q, 57);
                assertEquals((byte) 0x88, r[0]);
                assertTrue(r.length >= 50);
                assertEquals(checksum(r), r[r.length - 1]);
                System.arraycopy(r, 2, img, i * 24, 48);
            }
            assertEquals(panel.crc(), Crc16.crc16(img));
            assertEquals("Casa", new String(img, 2 * 24, 4));
            // status 24, arm 7, stay 6, disarm 2, PGM 4 on, bypass 5
            r = link.send(first((byte) 24, 0, (byte) 9), 57);
            assertEquals(57, r.length);
            assertEquals(70, r[0]);
            assertEquals(24, r[1]);
            assertEquals(9, r[51]);
            assertEquals(checksum(r), r[56]);
            assertEquals(8, r[2]);
            assertEquals(1, r[35]);
            r = link.send(first((byte) 7, 1, (byte) 10), 57);
            assertEquals(7, r[1]);
            assertEquals(10, r[51]);
            assertEquals(2, r[35]);
            r = link.send(first((byte) 6, 2, (byte) 11), 57);
            assertEquals(3, r[36]);
            r = link.send(first((byte) 4, 1, (byte) 12), 57);
            assertEquals(0x31, r[39]);
            byte[] by = first((byte) 5, 0, (byte) 13);
            by[3] = 0x02; by[8] = checksum(by);
            r = link.send(by, 57);
            assertEquals(1, r[3]);
            assertEquals(8, r[2]);
            // push 0x50
            byte[] p = new byte[254];
            p[0] = (byte) 0xB3; p[1] = 0x50;
            byte[] id = "#topic#x".getBytes();
            for (int i = 3; i < 253; i++) p[i] = i - 3 < id.length ? id[i - 3] : (byte) 0xFF;
            p[253] = checksum(p);
            r = link.send(p, 57);
            assertEquals(0x50, r[0]);
            assertEquals("#topic#x", panel.registrationId());
        } finally {
            panel.stop();
        }
    }

    @Test
    public void discovery() throws Exception {
        StandInPanel panel = StandInPanel.start("ACTIVE_100_BUS", "1234", 0);
        DiscoveryResponder responder = DiscoveryResponder.start(0, panel);
        try (DatagramSocket s = new DatagramSocket(0)) {
            s.setSoTimeout(3000);
            byte[] q = "Discovery: Who is out there?".getBytes();
            s.send(new DatagramPacket(q, q.length, InetAddress.getByName("127.0.0.1"), responder.port()));
            byte[] buf = new byte[2048];
            DatagramPacket p = new DatagramPacket(buf, buf.length);
            s.receive(p);
            String r = new String(p.getData(), 0, p.getLength());
            String[] rr = r.split("\n");
            assertEquals(1, rr[0].getBytes()[0]);
            assertTrue(r.toLowerCase().contains("active100"));
            assertEquals(panel.serial(), rr[1].substring(1));
            assertEquals(String.valueOf(panel.port()), rr[2].substring(1));
            assertEquals("127.0.0.1", rr[3].substring(1));
            assertEquals(1, responder.answered());
        } finally {
            responder.stop();
            panel.stop();
        }
    }
}
