/*
 * Builds encoded command strings for the panel and creates the zone and area query objects. Each
 * encoder passes a one-byte command code and a byte payload to SmartCloudCodec.encode and returns
 * its string. The class keeps no state, so any method can be called alone and in any order.
 */
package app.alarm.zones;

import app.alarm.zones.query.ZoneQuery;
import app.alarm.zones.query.area.AreaQuery;
import app.programming.MessageProcessor;
import app.protocol.api.FieldLookup;
import app.protocol.api.RecordStore;
import app.protocol.exception.ConfigurationException;
import app.protocol.exception.MemoryAccessException;
import app.protocol.exception.NotFoundException;
import app.protocol.exception.ValidationException;
import app.protocol.smartcloud.SmartCloudCodec;
import app.protocol.util.ByteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ZoneCommands implements Serializable {

    public static ZoneQuery zoneQuery(FieldLookup fieldLookup) {
        return new ZoneQuery(fieldLookup);
    }

    public static AreaQuery areaQuery(FieldLookup fieldLookup) {
        return new AreaQuery(fieldLookup);
    }

    // Command 81 with a single-byte id payload
    public static String encodePgmOff(int id) {
        // The (byte) cast keeps only the low eight bits of id, so an id of 257 is sent as 1. The
        // same cast applies in the other id encoders.
        return SmartCloudCodec.encode((byte) 81, new byte[]{(byte) id});
    }

    // Command 79 with a single-byte id payload
    public static String encodeDisarmArea(int id) {
        return SmartCloudCodec.encode((byte) 79, new byte[]{(byte) id});
    }

    // Command 77 with an empty payload
    public static String encodeStatusRequest() {
        return SmartCloudCodec.encode((byte) 77, new byte[]{});
    }

    // Command 80 with a single-byte id payload
    public static String encodePgmOn(int id) {
        return SmartCloudCodec.encode((byte) 80, new byte[]{(byte) id});
    }

    // Command 78 with a single-byte id payload
    public static String encodeArmArea(int id) {
        return SmartCloudCodec.encode((byte) 78, new byte[]{(byte) id});
    }

    public static String encodeText(String text) {
        // getBytes() uses the JVM's default charset, so the payload bytes for non-ASCII text
        // depend on that setting.
        return SmartCloudCodec.encode((byte) 67, text.getBytes());
    }

    public static String encodeFlags(boolean[] sts) {
        // ByteUtils.toBitBytes turns the boolean array into the payload before command 82 is
        // encoded.
        return SmartCloudCodec.encode((byte) 82, ByteUtils.toBitBytes(sts));
    }

    public static String encodeByte(byte data) {
        // The byte is sent as given, as the only payload byte of command 88.
        return SmartCloudCodec.encode((byte) 88, new byte[]{data});
    }

    /**
     * A null for either argument is rejected with ConfigurationException before anything is
     * encoded. The method returns one command-68 string for each key of map, in the order getKeys
     * gives them. Each payload is the address that tableReader reports for that key, and an empty
     * key set gives an empty list. Any exception from getAttributeAddress propagates, so no
     * partial list is returned.
     */
    public static List<String> encodeMemoryReads(MessageProcessor tableReader, RecordStore map) throws ConfigurationException, NotFoundException, MemoryAccessException, ValidationException {
        if (tableReader == null || map == null) {
            throw new ConfigurationException("Nullable not allowed.");
        }
        List<String> commands = new ArrayList<>();
        for (String attribute : map.getKeys()) {
            commands.add(SmartCloudCodec.encode((byte) 68, tableReader.getAttributeAddress(attribute)));
        }
        return commands;
    }
}
