/*
 * Checks that the command byte of an AlarmMessage chooses how its payload splits into named
 * fields, and that short payloads or absent keys raise ParseException.
 */
package app.protocol.smartcloud;

import static org.junit.Assert.*;

import app.alarm.zones.ZoneCommands;
import app.protocol.exception.ParseException;
import org.junit.Test;

public class AlarmMessageTest {

    @Test
    public void commandPicksTheLayout() throws Throwable {
        byte[] status = new byte[20];
        status[0] = 0x12;
        status[6] = 0x78;
        AlarmMessage m = new AlarmMessage((byte) 'M', status);
        // For 'M', KP is the two bytes from offset 0: 0x12, then 0.
        assertArrayEquals(new byte[]{0x12, 0}, (byte[]) m.getField("KP"));
        // ZONA starts at offset 6.
        assertEquals(0x78, ((byte[]) m.getField("ZONA"))[0]);
        // With these two flags, the 'N' layout's ZONA is nine bytes long.
        assertEquals(9, ((byte[]) new AlarmMessage((byte) 'N', status, false, true).getField("ZONA")).length);
        assertEquals((byte) 0x12, new AlarmMessage((byte) 'N', status).getField("PART"));

        // Command 103 carries the command byte 0x43 and a result, 1, which zoneQuery reports.
        AlarmMessage result = new AlarmMessage((byte) 103, new byte[]{0x43, 1});
        assertEquals((byte) 0x43, result.getField("COMMAND"));
        assertEquals(1, ZoneCommands.zoneQuery(result).getResult());
    }

    @Test
    public void missingFieldsThrow() throws Throwable {
        try {
            // Command 0x67 (103) with an empty payload is refused at construction.
            new AlarmMessage((byte) 0x67, new byte[0]);
            fail("short payload");
        } catch (ParseException expected) {
        }
        try {
            // The 'N' layout has no RESULT key, so it is refused at lookup.
            new AlarmMessage((byte) 'N', new byte[]{1}).getField("RESULT");
            fail("absent key");
        } catch (ParseException expected) {
        }
    }
}
