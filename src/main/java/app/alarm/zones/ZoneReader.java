/*
 * Reads zone labels, zone records, the area layout and a one-byte flag from a MessageProcessor.
 * Each method first requires the table type to be MappingTable and throws a plain Exception if it
 * is not. Validation, not-found and memory-access failures are printed and swallowed, so callers
 * get an empty or partly filled result, or false, instead of an error. readAreas calls readZones,
 * reads the same "0190_1" byte as readArmedFlag, and sorts the zones into area objects.
 */
package app.alarm.zones;

import app.alarm.zones.model.Area;
import app.alarm.zones.model.AreaId;
import app.alarm.zones.model.ProgrammedZone;
import app.programming.MappingTable;
import app.programming.MessageProcessor;
import app.protocol.exception.MemoryAccessException;
import app.protocol.exception.NotFoundException;
import app.protocol.exception.ValidationException;
import app.protocol.util.ByteUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public class ZoneReader implements Serializable {

    public static List<String> readZoneLabels(MessageProcessor db) throws Exception {
        if (!db.getTableType().equals(MappingTable.class.getSimpleName())) {
            throw new Exception("Invalid programming interfaces controller");
        }
        List<String> labels = new ArrayList<>();
        try {
            // The first byte of 00BA_1 chooses the block to read: 1 selects 0088_32 and any other
            // value selects 0080_8. The block is then cut into 8-byte labels in order.
            byte[] data = db.readAttribute(db.readAttribute("00BA_1")[0] == 1 ? "0088_32" : "0080_8");
            int id = 0;
            // i advances by 8 inside the copyOfRange argument. copyOfRange pads with zeros past
            // the end, so 20 bytes give three labels, and the third is built from bytes 16 to 19
            // plus four zero bytes.
            for (int i = 0; i < data.length; ) {
                labels.add(id, ByteUtils.bytesToString(Arrays.copyOfRange(data, i, i += 8)));
                id++;
            }
        } catch (ValidationException ex) {
            ex.printStackTrace();
        } catch (NotFoundException ex) {
            ex.printStackTrace();
        } catch (MemoryAccessException ex) {
            ex.printStackTrace();
        }
        return labels;
    }

    public static List<ProgrammedZone> readZones(MessageProcessor db) throws Exception {
        if (!db.getTableType().equals(MappingTable.class.getSimpleName())) {
            throw new Exception("Invalid programming interfaces controller");
        }
        List<ProgrammedZone> zones = new ArrayList<>();
        try {
            // All zone record keys are read into one array, which the loop cuts into 10-byte
            // records. A short last record is zero-padded by copyOfRange.
            byte[] data = db.readAttributes(MappingTable.zoneRecordKeys);
            // In zones.add(id++, new ProgrammedZone(id, ...)), id++ is evaluated first. The first
            // zone is stored at index 0 but constructed with id 1.
            int id = 0;
            // Each zone record is 10 bytes long
            for (int i = 0; i < data.length; ) {
                // ProgrammedZone throws a plain Exception for a rejected type byte. None of the catches
                // below match it, so it propagates out of readZones.
                zones.add(id++, new ProgrammedZone(id, Arrays.copyOfRange(data, i, i += 10)));
            }
        } catch (ValidationException ex) {
            // The read happens before the loop, so any caught failure returns an empty list.
            ex.printStackTrace();
        } catch (NotFoundException ex) {
            ex.printStackTrace();
        } catch (MemoryAccessException ex) {
            ex.printStackTrace();
        }
        return zones;
    }

    public static List<Area> readAreas(MessageProcessor db) throws Exception {
        if (!db.getTableType().equals(MappingTable.class.getSimpleName())) {
            throw new Exception("Invalid programming interfaces controller");
        }
        // arm stays false when the flag read fails, which gives the single-area layout.
        boolean arm = false;
        List<ProgrammedZone> zones = new ArrayList<>();
        try {
            // readZones repeats the table check and swallows its own read failures. A zone
            // exception from ProgrammedZone still propagates out of readAreas.
            zones = ZoneReader.readZones(db);
            byte[] data = db.readAttribute("0190_1");
            // Only a first byte of exactly 1 sets arm.
            if (data[0] == 1) {
                arm = true;
            }
        } catch (ValidationException ex) {
            ex.printStackTrace();
        } catch (NotFoundException ex) {
            ex.printStackTrace();
        } catch (MemoryAccessException ex) {
            ex.printStackTrace();
        }
        List<Area> areas = new LinkedList<>();
        // x and y get ids 1 and 2 from AreaId, and elect gets 99. The name strings are stored
        // exactly as written.
        Area x = new Area(AreaId.INSIDE_AREA.getId(), "area_a_name");
        Area y = new Area(AreaId.OUTSIDE_AREA.getId(), "area_b_name");
        Area elect = new Area(AreaId.ELECTRIFIER_AREA.getId(), "electrifier_name");
        // When arm is set, a both-area or 24-hour zone goes into x and into y. The same ProgrammedZone
        // object then sits in two lists.
        if (arm == true) {
            for (ProgrammedZone zone : zones) {
                // There is no UNABLE case, so zones of that category go into no area.
                switch (zone.getCategory()) {
                    case INSIDE_AREA:
                        x.addZone(zone);
                        break;
                    case OUTSIDE_AREA:
                        y.addZone(zone);
                        break;
                    case BOTH_AREA:
                        x.addZone(zone);
                        y.addZone(zone);
                        break;
                    case _24_HOURS:
                        x.addZone(zone);
                        y.addZone(zone);
                        break;
                    case ARM_DISARM_ELECTRIFIER:
                    case FIRE_ELECTRIFIER:
                        elect.addZone(zone);
                        break;
                }
            }
        } else {
            // Without arm, all four area categories go into x. y stays empty and is not returned.
            for (ProgrammedZone zone : zones) {
                switch (zone.getCategory()) {
                    case INSIDE_AREA:
                    case OUTSIDE_AREA:
                    case BOTH_AREA:
                    case _24_HOURS:
                        x.addZone(zone);
                        break;
                    case ARM_DISARM_ELECTRIFIER:
                    case FIRE_ELECTRIFIER:
                        elect.addZone(zone);
                        break;
                }
            }
        }
        // Areas are returned in the order x, then y only when arm is set, then elect. That makes
        // three or two entries, with elect always last, and empty areas are still included.
        areas.add(x);
        if (arm == true) {
            areas.add(y);
        }
        areas.add(elect);
        return areas;
    }

    /**
     * Reads the same byte as readAreas. Returns true only when its first byte is 1, and false on
     * any other value or on a caught read failure.
     */
    public static boolean readArmedFlag(MessageProcessor db) throws Exception {
        if (!db.getTableType().equals(MappingTable.class.getSimpleName())) {
            throw new Exception("Invalid programming interfaces controller");
        }
        boolean arm = false;
        try {
            byte[] data = db.readAttribute("0190_1");
            if (data[0] == 1) {
                arm = true;
            }
        } catch (ValidationException ex) {
            ex.printStackTrace();
        } catch (NotFoundException ex) {
            ex.printStackTrace();
        } catch (MemoryAccessException ex) {
            ex.printStackTrace();
        }
        return arm;
    }
}
