// Stand-in alarm panel behind the cloud stand-in: a memory image and a live status answering SmartCloud frames.
package stubs.cloud;

import app.alarm.protocol.zones.status.packet.StatusPacketHolder;
import app.programming.CellMapping;
import app.programming.DataTable;
import app.programming.MappingTable;
import app.programming.MessageProcessor;
import app.protocol.smartcloud.SmartCloudCodec;
import app.protocol.util.ByteUtils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The image is laid out as the app's {@link MappingTable} reads it (PGM names at 0088, 18 zone
 * records of 10 bytes from 00C0, partition split at 0190) and its checksum is the app's own CRC over
 * the programming lines, so the Kp that the status carries matches the downloaded programming.
 * Status bytes follow {@link StatusPacketHolder}: Kp, PGM bits, two area bytes, electrifier, zone
 * nibbles, problems, trigger bits, programmed PGMs.
 */
public class Panel {

    public static final int ZONES = 18;
    public static final int PGMS = 4;
    public static final int INSIDE = 1, OUTSIDE = 2, ELECTRIFIER = 99;

    private final MappingTable map = new MappingTable();
    private final DataTable image = new DataTable(map.getCapacity(), map.getCount(), (byte) 0xFF, false);
    private final MessageProcessor memory;

    /** Area bytes as AreaState codes: 0x01 disarmed, 0x02 armed; the high bit marks a triggered area. */
    private byte inside = 0x01, outside = 0x01, electrifier = 0x01;
    private final boolean[] pgmOn = new boolean[PGMS];
    private final boolean[] inhibited = new boolean[ZONES];
    private final boolean[] open = new boolean[ZONES];
    private final boolean[] triggered = new boolean[19];
    private byte problems;
    private boolean panic;
    private boolean online = true;
    /** Grows with every change, so a session can tell whether its last status is stale. */
    private int version;

    public Panel() {
        try {
            memory = new MessageProcessor(image, map, null);
            byte[] names = new byte[64];
            Arrays.fill(names, (byte) 0xFF);
            System.arraycopy(label("Central"), 0, names, 0, 8);
            for (int i = 0; i < PGMS; i++) {
                System.arraycopy(label("PGM " + (i + 1)), 0, names, 8 + i * 8, 8);
            }
            names[0xBA - 0x80] = 1;
            write("0080_64", names);
            byte[] zones = new byte[ZONES * 10];
            for (int i = 0; i < ZONES; i++) {
                System.arraycopy(label(String.format("Zona %02d", i + 1)), 0, zones, i * 10, 8);
                zones[i * 10 + 8] = zoneType(i);
                zones[i * 10 + 9] = 0x02;
            }
            write("00C0_180", zones);
            write("0190_1", new byte[]{1});
        } catch (Throwable e) {
            throw new IllegalStateException(e);
        }
    }

    /** Zones 1-6 inside, 7-12 outside, 13-14 both areas, 15 24-hour, 16 electrifier, 17-18 unused. */
    private static byte zoneType(int i) {
        if (i < 6) return 0x10;
        if (i < 12) return 0x22;
        if (i < 14) return 0x30;
        if (i == 14) return 0x40;
        if (i == 15) return 0x50;
        return 0x00;
    }

    private static byte[] label(String text) {
        byte[] out = new byte[8];
        Arrays.fill(out, (byte) ' ');
        byte[] b = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(b, 0, out, 0, Math.min(8, b.length));
        return out;
    }

    private void write(String key, byte[] data) throws Throwable {
        CellMapping m = map.getRecord(key);
        image.write(m.getRowIndex(), m.getColumnIndex(), data);
    }

    /** The CRC16 of the programming lines, as the app computes it over the same lines. */
    public synchronized byte[] kp() {
        return memory.computeChecksum();
    }

    /** The 20-byte status payload. */
    public synchronized byte[] status() {
        byte[] s = new byte[20];
        System.arraycopy(kp(), 0, s, 0, 2);
        for (int i = 0; i < PGMS; i++) {
            if (pgmOn[i]) s[2] |= (byte) (1 << i);
        }
        s[3] = inside;
        s[4] = outside;
        s[5] = electrifier;
        for (int i = 0; i < ZONES; i++) {
            s[6 + i / 2] |= (byte) (zoneStatus(i) << (i % 2 == 0 ? 0 : 4));
        }
        s[15] = problems;
        for (int i = 0; i < triggered.length; i++) {
            if (triggered[i]) s[16 + i / 8] |= (byte) (1 << (i % 8));
        }
        s[19] = (byte) ((1 << PGMS) - 1);
        return s;
    }

    /** 0 unused zone, 1 bypassed, 7 open, 8 closed. */
    public synchronized int zoneStatus(int zone) {
        if (zoneType(zone) == 0) return 0;
        if (inhibited[zone]) return 1;
        return open[zone] ? 7 : 8;
    }

    /**
     * Applies a command frame and returns the panel's reply frame (hex), or null when the command
     * is not one a panel answers (the caller then reports an error).
     */
    public synchronized String answer(byte command, byte[] payload) {
        int pgm = payload.length > 0 ? (payload[0] & 0xFF) - 1 : -1;
        if (command >= 78 && command <= 81 && payload.length == 0 || (command == 80 || command == 81) && (pgm < 0 || pgm >= PGMS)
                || command == 68 && payload.length < 3) {
            return null;
        }
        switch (command) {
            case 68: return readMemory(payload);
            case 77: return SmartCloudCodec.encode((byte) 'M', status());
            case 78: setArea(payload[0], true); break;
            case 79: setArea(payload[0], false); break;
            case 80: pgmOn[pgm] = true; break;
            case 81: pgmOn[pgm] = false; break;
            case 82:
                for (int i = 0; i < ZONES; i++) {
                    inhibited[i] = i / 8 < payload.length && (payload[i / 8] >> (i % 8) & 1) == 1;
                }
                break;
            case 88:
                panic = true;
                inside |= (byte) 0x80;
                break;
            default: return null;
        }
        version++;
        return SmartCloudCodec.encode(command, status());
    }

    private String readMemory(byte[] payload) {
        String key = ByteUtils.toHex(Arrays.copyOfRange(payload, 0, 2)) + "_" + (payload[2] & 0xFF);
        try {
            byte[] data = memory.readAttribute(key);
            byte[] reply = new byte[5 + data.length];
            System.arraycopy(payload, 0, reply, 0, 3);
            System.arraycopy(kp(), 0, reply, 3, 2);
            System.arraycopy(data, 0, reply, 5, data.length);
            return SmartCloudCodec.encode((byte) 68, reply);
        } catch (Throwable e) {
            return null;
        }
    }

    private void setArea(byte code, boolean arm) {
        byte value = arm ? (byte) 0x02 : (byte) 0x01;
        if (code == INSIDE) inside = value;
        else if (code == OUTSIDE) outside = value;
        else if ((code & 0xFF) == ELECTRIFIER) electrifier = value;
        if (!arm) {
            panic = false;
            Arrays.fill(triggered, false);
        }
    }

    /** Opens or closes a zone; an open zone in an armed area fires it. */
    public synchronized void setZoneOpen(int zone, boolean isOpen) {
        open[zone] = isOpen;
        byte type = zoneType(zone);
        boolean armedInside = (inside & 0x7F) == 0x02, armedOutside = (outside & 0x7F) == 0x02;
        int area = (type & 0xF0) >> 4;
        if (isOpen && !inhibited[zone] && ((area == 1 || area == 3) && armedInside || area == 4)) {
            triggered[zone] = true;
            inside |= (byte) 0x80;
        }
        if (isOpen && !inhibited[zone] && (area == 2 || area == 3) && armedOutside) {
            triggered[zone] = true;
            outside |= (byte) 0x80;
        }
        version++;
    }

    public synchronized void setProblems(int mask) {
        problems = (byte) mask;
        version++;
    }

    public synchronized void setOnline(boolean value) {
        online = value;
    }

    public synchronized boolean isOnline() {
        return online;
    }

    public synchronized int version() {
        return version;
    }

    /** Area byte of 1 (inside), 2 (outside) or 99 (electrifier). */
    public synchronized byte area(int code) {
        return code == INSIDE ? inside : code == OUTSIDE ? outside : electrifier;
    }

    /** A PGM switched at the panel itself. */
    public synchronized void setPgmOn(int index, boolean on) {
        pgmOn[index] = on;
        version++;
    }

    public synchronized boolean isPgmOn(int index) {
        return pgmOn[index];
    }

    public synchronized boolean isInhibited(int zone) {
        return inhibited[zone];
    }

    public synchronized boolean isTriggered(int zone) {
        return triggered[zone];
    }

    public synchronized boolean isPanic() {
        return panic;
    }
}
