/*
 * Checks that SmartCloud frames survive a hex round trip with their XOR checksum, and that
 * malformed hex frames raise ParseException.
 */
package app.protocol.smartcloud;

import static org.junit.Assert.*;

import app.alarm.zones.ZoneCommands;
import app.protocol.exception.ParseException;
import org.junit.Test;

public class SmartCloudCodecTest {

    @Test
    public void encodedFrameDecodesBack() throws Throwable {
        String hex = ZoneCommands.encodeArmArea(2);
        byte[] wire = new SmartCloudCodec().decode(hex).toBytes();

        assertEquals("7C06", hex.substring(0, 4));
        // Rebuilding from wire bytes 1 to 3 plus the payload {2} gives the same hex.
        assertEquals(hex, new SmartCloudFrame(wire[1], wire[2], wire[3], new byte[]{2}).toHexString());
        assertEquals((byte) 'N', wire[3]);
        // The last byte is the XOR of the five bytes before it.
        assertEquals(wire[0] ^ wire[1] ^ wire[2] ^ wire[3] ^ wire[4], wire[5]);
    }

    @Test
    public void badFramesAreRefused() throws Throwable {
        SmartCloudCodec codec = new SmartCloudCodec();
        // A 7D start instead of 7C, an odd digit count and non-hex digits are each refused.
        for (String frame : new String[]{"7D050143", "7C0", "7CZZ"}) {
            try {
                codec.decode(frame);
                fail(frame);
            } catch (ParseException expected) {
            }
        }
    }

    @Test(expected = ParseException.class)
    public void shortFrameIsRefused() throws Throwable {
        // The same frame starting with 7C is still refused.
        new SmartCloudCodec().decode("7C050143");
    }
}
