package app.protocol.smartcloud;

import static org.junit.Assert.*;

import app.alarm.zones.ZoneCommands;
import app.protocol.exception.ParseException;
import org.junit.Test;

public class AlarmMessageTest {

    @Test
    public void commandPicksTheLayout() throws Throwable {
        AlarmMessage read = new AlarmMessage((byte) 0x44, new byte[]{0x00, (byte) 0x80, 2, 0x12, 0x34, 7, 8});
        assertArrayEquals(new byte[]{0x00, (byte) 0x80}, (byte[]) read.getField("END"));
        assertEquals((byte) 2, read.getField("QDE"));
        assertArrayEquals(new byte[]{0x12, 0x34}, (byte[]) read.getField("KP"));
        assertArrayEquals(new byte[]{7, 8}, (byte[]) read.getField("DADOS"));

        AlarmMessage status = new AlarmMessage((byte) 'M', new byte[20]);
        assertEquals(9, ((byte[]) status.getField("ZONA")).length);

        AlarmMessage result = new AlarmMessage((byte) 0x67, new byte[]{0x43, 1});
        assertEquals((byte) 0x43, result.getField("COMMAND"));
        assertEquals(1, ZoneCommands.zoneQuery(result).getResult());
    }

    @Test
    public void missingFieldsThrow() throws Throwable {
        try {
            new AlarmMessage((byte) 0x67, new byte[0]);
            fail("short payload");
        } catch (ParseException expected) {
        }
        try {
            new AlarmMessage((byte) 'N', new byte[]{1}).getField("RESULT");
            fail("absent key");
        } catch (ParseException expected) {
        }
    }
}
