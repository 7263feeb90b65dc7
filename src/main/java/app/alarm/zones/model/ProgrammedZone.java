/*
 * Decodes one zone record into a name, a sensitivity, an alarm mode and a category. The
 * constructor sets the name, then the sensitivity, and then decodes the type byte, which may
 * throw. Mode and category keep their UNABLE defaults unless a case in applyZoneType matches.
 */
package app.alarm.zones.model;

import app.protocol.util.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

public class ProgrammedZone implements Serializable {

    private String name;
    private AlarmMode mode = AlarmMode.UNABLE;
    private ZoneCategory category = ZoneCategory.UNABLE;
    /**
     * applySensitivity always assigns a value, because its default branch covers every byte, so
     * this MEDIUM is replaced during construction.
     */
    private Sensitivity sensitivity = Sensitivity.MEDIUM;

    // Record layout: 8-byte label, type byte, sensitivity byte
    public ProgrammedZone(int id, byte[] data) throws Exception {
        // data needs at least 10 bytes, or data[8] or data[9] throws
        // ArrayIndexOutOfBoundsException. Bytes after index 9 are ignored.
        this(id, Arrays.copyOfRange(data, 0, 8), data[8], data[9]);
    }

    public ProgrammedZone(int id, byte[] label, byte type, byte sensitivity) throws Exception {
        this.name = ByteUtils.bytesToString(label);
        applySensitivity(sensitivity);
        applyZoneType(type);
    }

    private void applySensitivity(byte sensitivity) {
        Sensitivity sensitivity_;
        // The case labels are cast to byte because the switch is on a byte, so (byte) 0xFF is -1.
        // Unlisted values such as 0x03 map to DEFAULT_FF, the same as 0xFF.
        switch (sensitivity) {
            case (byte) 0xFF:
                sensitivity_ = Sensitivity.DEFAULT_FF;
                break;
            case (byte) 0x00:
                sensitivity_ = Sensitivity.DEFAULT_00;
                break;
            case (byte) 0x01:
                sensitivity_ = Sensitivity.MINIMUM;
                break;
            case (byte) 0x02:
                sensitivity_ = Sensitivity.MEDIUM;
                break;
            case (byte) 0x04:
                sensitivity_ = Sensitivity.MAXIMUM;
                break;
            default:
                sensitivity_ = Sensitivity.DEFAULT_FF;
                break;
        }
        this.sensitivity = sensitivity_;
    }

    private void applyZoneType(byte type) throws Exception {
        // 0x50 and 0x60 are tested before the nibble split. Decoded by nibbles, they would give
        // mode IMMEDIATE and leave the category UNABLE, since high nibbles 5 and 6 have no case.
        if (type == 0x50) {
            this.mode = AlarmMode.ARM_DISARM_ELECTRIFIER_MONITORING;
            this.category = ZoneCategory.ARM_DISARM_ELECTRIFIER;
        } else if (type == 0x60) {
            this.mode = AlarmMode.FIRE_ELECTRIFIER_MONITORING;
            this.category = ZoneCategory.FIRE_ELECTRIFIER;
        } else if (type == 0x00) {
            this.mode = AlarmMode.UNABLE;
            this.category = ZoneCategory.UNABLE;
        } else {
            // The low nibble selects the mode. For example, 0x12 gives 2, which is TIMED, while 8
            // to 15 match no case and leave the mode UNABLE.
            switch ((byte) (type & 0x0F)) {
                case 0x00:
                    this.mode = AlarmMode.IMMEDIATE;
                    break;
                case 0x01:
                    this.mode = AlarmMode.SMART;
                    break;
                case 0x02:
                    this.mode = AlarmMode.TIMED;
                    break;
                case 0x03:
                    this.mode = AlarmMode.TIMED_SMART;
                    break;
                case 0x04:
                    this.mode = AlarmMode.SILENT_IMMEDIATE;
                    break;
                case 0x05:
                    this.mode = AlarmMode.SILENT_SMART;
                    break;
                case 0x06:
                    this.mode = AlarmMode.SILENT_TIMED;
                    break;
                case 0x07:
                    this.mode = AlarmMode.SILENT_SMART_TIMED;
                    break;
            }
            // Masking with 0xF0 before the shift keeps the result between 0 and 15 even for
            // negative bytes. For example, 0x12 gives 1, which is INSIDE_AREA, while 0x85 gives 8,
            // which matches no case, so the category stays UNABLE.
            switch ((byte) ((type & 0xF0) >> 4)) {
                case 0x01:
                    this.category = ZoneCategory.INSIDE_AREA;
                    break;
                case 0x02:
                    this.category = ZoneCategory.OUTSIDE_AREA;
                    break;
                case 0x03:
                    this.category = ZoneCategory.BOTH_AREA;
                    break;
                case 0x04:
                    this.category = ZoneCategory._24_HOURS;
                    break;
            }
        }
        // This check runs after both switches. A 24-hour zone with any timed mode throws, so 0x42
        // (TIMED) is rejected while 0x41 (SMART) is accepted.
        if (this.category == ZoneCategory._24_HOURS) {
            if (mode == AlarmMode.TIMED
                    || mode == AlarmMode.TIMED_SMART
                    || mode == AlarmMode.SILENT_TIMED
                    || mode == AlarmMode.SILENT_SMART_TIMED) {
                throw new Exception("Invalid zone. Contact Acme.");
            }
        }
    }

    public ZoneCategory getCategory() {
        return this.category;
    }

    public AlarmMode getMode() {
        return this.mode;
    }

    public String getName() {
        return this.name;
    }

    public Sensitivity getSensitivity() {
        return this.sensitivity;
    }

    @Override
    public String toString() {
        // The output lists the name, mode and category, but not the sensitivity.
        String xml = ProgrammedZone.class.getName() + ": {\n";
        String name = "name:" + getName() + "\n";
        String type = "type:" + getMode() + "\n";
        String area = "area:" + getCategory() + "\n";
        xml += name;
        xml += type;
        xml += area + "}";
        return xml;
    }
}
