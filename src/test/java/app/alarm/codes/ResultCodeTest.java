/*
 * Checks that the service and cloud result-code enums turn server numbers into their constants,
 * and that numbers without a constant come back as UNKNOWN.
 */
package app.alarm.codes;

import static org.junit.Assert.*;

import org.junit.Test;

public class ResultCodeTest {

    @Test
    public void serverCodesMapToResults() {
        assertEquals(ServiceResultCode.WRONG_PASS, ServiceResultCode.fromCode(322));
        // Negative codes are looked up too.
        assertEquals(ServiceResultCode.DISCONNECTED_ALARM_STATION_ERROR, ServiceResultCode.fromCode(-4));
        assertEquals(ServiceResultCode.UNKNOWN, ServiceResultCode.fromCode(999));
        assertEquals(CloudResultCode.USER_DISABLED, CloudResultCode.fromCode(4507));
        assertEquals(CloudResultCode.UNKNOWN, CloudResultCode.fromCode(9999));
    }
}
