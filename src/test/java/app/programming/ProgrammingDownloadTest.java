/*
 * Simulates a panel's memory and answers each memory read that the processor asks for with a
 * SmartCloud frame carrying the requested bytes and a two-byte checksum. The processor is first
 * given the expected checksum. The test then checks the events it raised, the data it saved and
 * the labels, zones and areas read back. A second pass uses a wrong checksum, which restarts the
 * download, saves nothing and leaves one new watchdog thread.
 */
package app.programming;

import static org.junit.Assert.*;

import app.alarm.zones.ZoneCommands;
import app.alarm.zones.ZoneReader;
import app.alarm.zones.model.Area;
import app.alarm.zones.model.ProgrammedZone;
import app.alarm.zones.model.ZoneCategory;
import app.protocol.api.ExtendedMessageListener;
import app.protocol.api.KeyHolder;
import app.protocol.smartcloud.AlarmMessage;
import app.protocol.smartcloud.SmartCloudCodec;
import app.protocol.smartcloud.SmartCloudFrame;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import org.junit.Test;

public class ProgrammingDownloadTest {

    /** Panel memory from 0x0000 to 0x01FF, unprogrammed bytes 0xFF. */
    private final byte[] memory = new byte[0x200];
    /**
     * Code of each ProgrammingEvent, in the order the listener got them.
     */
    private final List<Integer> events = new ArrayList<>();
    /**
     * Each array given to setProgrammingData.
     */
    private final List<byte[]> saved = new ArrayList<>();
    /**
     * Last value given to setKp.
     */
    private byte[] savedIv;

    /**
     * Writes the text's bytes at address, then the extra bytes right after it; put(0xC0, "SALA
     * ", 0x10, 2) fills 0xC0..0xC7 with the name, 0xC8 with 0x10 and 0xC9 with 2.
     */
    private void put(int address, String text, int... bytes) {
        System.arraycopy(text.getBytes(), 0, memory, address, text.length());
        for (int i = 0; i < bytes.length; i++) {
            memory[address + text.length() + i] = (byte) bytes[i];
        }
    }

    /**
     * CRC16 over the 0x100 bytes from 0x80 (0x80..0x17F) plus the byte at 0x190, returned with the
     * high byte first.
     */
    private byte[] panelKp() {
        ByteArrayOutputStream lines = new ByteArrayOutputStream();
        lines.write(memory, 0x80, 0x100);
        lines.write(memory, 0x190, 1);
        int crc = Crc16.crc16(lines.toByteArray());
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }

    /** Answers each memory read the way the panel does, through the cloud's frames. */
    private void download(MessageProcessor processor, byte[] kp) throws Throwable {
        SmartCloudCodec codec = new SmartCloudCodec();
        // One request per memory read the processor wants.
        for (String request : ZoneCommands.encodeMemoryReads(processor, new MappingTable())) {
            byte[] read = codec.decode(request).getPayload();
            // The first two payload bytes are a big-endian address and the third is the byte
            // count; 00 80 10 reads 16 bytes from 0x80.
            int address = (read[0] & 0xFF) << 8 | read[1] & 0xFF;
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            // The reply echoes the three-byte request header, then the two checksum bytes, then
            // the memory bytes.
            reply.write(read, 0, 3);
            reply.write(kp, 0, 2);
            reply.write(memory, address, read[2]);
            // Encoded with command 0x44 and decoded again, so the reply passes through the codec
            // as panel traffic does.
            SmartCloudFrame frame = (SmartCloudFrame) codec.decode(SmartCloudCodec.encode((byte) 0x44, reply.toByteArray()));
            processor.handleMessage(ZoneCommands.areaQuery(new AlarmMessage(frame.getCommand(), frame.getPayload())));
        }
    }

    private static List<String> names(List<ProgrammedZone> zones) {
        List<String> names = new ArrayList<>();
        zones.forEach(z -> names.add(z.getName()));
        return names;
    }

    @Test
    public void downloadsAndValidatesTheProgramming() throws Throwable {
        // Every byte not written below stays 0xFF.
        Arrays.fill(memory, (byte) 0xFF);
        // Two labels padded to eight bytes each, the second starting at 0x90; the labels read back
        // show the padding trimmed.
        put(0x88, "PORTAO  LUZ");
        memory[0xBA] = 1;
        // Four zone records ten bytes apart: an eight-byte name, then two bytes.
        put(0xC0, "SALA    ", 0x10, 2);
        put(0xCA, "GARAGEM ", 0x21, 2);
        put(0xD4, "CORREDOR", 0x30, 2);
        put(0xDE, "CERCA   ", 0x50, 2);
        // This byte is inside the checksum too, so changing it changes kp.
        memory[0x190] = 1;
        byte[] kp = panelKp();

        MessageProcessor processor = new MessageProcessor(new DataTable(56, 16, (byte) 0xFF, false), new MappingTable(), new KeyHolder() {
            public void setProgrammingData(byte[] key) { saved.add(key); }
            public byte[] getProgrammingData() { return null; }
            public void setKp(byte[] iv) { savedIv = iv; }
        });
        processor.addListener(new ExtendedMessageListener() {
            public void onFailed(ProgrammingEvent e) { events.add(e.getCode()); }
            public void onRetry(ProgrammingEvent e) { events.add(e.getCode()); }
            public void onSent(ProgrammingEvent e) { events.add(e.getCode()); }
            public void onReceived(ProgrammingEvent e) { events.add(e.getCode()); }
        });

        // The expected checksum has to be given before the replies arrive.
        processor.onPersistenceData(kp);
        download(processor, kp);

        assertEquals(ProgrammingEvent.SENT, (int) events.get(0));
        assertEquals(ProgrammingEvent.RECEIVED, (int) events.get(events.size() - 1));
        assertArrayEquals(kp, savedIv);
        // 896 is 56 × 16, the size of the DataTable built above.
        assertEquals(896, saved.get(0).length);

        assertEquals(Arrays.asList("PORTAO", "LUZ", "", ""), ZoneReader.readZoneLabels(processor));
        List<ProgrammedZone> zones = ZoneReader.readZones(processor);
        assertEquals(18, zones.size());
        assertEquals("GARAGEM", zones.get(1).getName());
        assertEquals(ZoneCategory.BOTH_AREA, zones.get(2).getCategory());
        List<Area> areas = ZoneReader.readAreas(processor);
        assertEquals(Arrays.asList(1, 2, 99), Arrays.asList(areas.get(0).getId(), areas.get(1).getId(), areas.get(2).getId()));
        assertEquals("[GARAGEM, CORREDOR][CERCA]", names(areas.get(1).getZones()) + "" + names(areas.get(2).getZones()));

        // A checksum that the downloaded lines do not match starts the download over and saves nothing.
        events.clear();
        // Threads alive before the restart, so that only watchdogs started after it are counted.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Only the first byte is inverted, so it can never equal kp[0]; 0x12 would become 0xED.
        byte[] wrongKp = {(byte) ~kp[0], kp[1]};
        processor.onPersistenceData(wrongKp);
        download(processor, wrongKp);
        // The last event is a new SENT, no RECEIVED follows, and the data saved by the first pass
        // is still the only one.
        assertEquals(ProgrammingEvent.SENT, (int) events.get(events.size() - 1));
        assertFalse(events.contains(ProgrammingEvent.RECEIVED));
        assertEquals(1, saved.size());
        // The restart replaces the running watchdog: the interrupted one ends, one is left.
        Thread.sleep(200);
        assertEquals(1, Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t instanceof ProgrammingStateMachine.Watchdog && !before.contains(t)).count());
    }
}
