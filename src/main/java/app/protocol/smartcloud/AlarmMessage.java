/*
 * Splits a command's payload bytes into named fields in one sorted map, which getField then serves
 * by key. The constructor picks one parser by command byte, or always the zone-status layout when
 * zone is set; aux switches 0x44 and 0x43 to a shorter layout. Single bytes are stored as a boxed
 * Byte and longer runs as byte arrays, so a key such as PART or KP can hold a different type
 * depending on the command.
 */
package app.protocol.smartcloud;

import app.protocol.api.FieldLookup;
import app.protocol.exception.ParseException;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

public class AlarmMessage implements FieldLookup, Serializable {

    /**
     * Filled only during construction, by at most one parser; the TreeMap keeps keys in sorted
     * order.
     */
    private final Map<String, Object> fields = new TreeMap<>();

    private void parsePgmStatus(byte[] data){
        // copyOfRange pads with zeros when the range runs past the end, so an empty payload yields
        // PGM = 0 rather than failing; only a start index beyond the array length throws.
        fields.put("PGM", Arrays.copyOfRange(data,0, 1)[0]);
    }

    private void parsePartStatus(byte[] data){
        fields.put("PART", Arrays.copyOfRange(data,0, 1)[0]);
    }

    private void parseModVer(byte[] data){
        fields.put("MOD", Arrays.copyOfRange(data,0, 1)[0]);
        fields.put("VER", Arrays.copyOfRange(data,1, 4));
    }

    /**
     * Needs at least 18 bytes: with 17, the copy starting at 18 throws
     * ArrayIndexOutOfBoundsException, which the constructor does not catch for this command; bytes
     * 18 to 20 are zero-padded when missing.
     */
    private void parseFullStatus(byte[] data){
        fields.put("MOD", Arrays.copyOfRange(data,0, 1)[0]);
        fields.put("VER", Arrays.copyOfRange(data,1, 4));
        fields.put("RESULT", Arrays.copyOfRange(data,4, 5)[0]);
        fields.put("KP", Arrays.copyOfRange(data,5, 7));
        fields.put("NS", Arrays.copyOfRange(data,7, 11));
        fields.put("MAC", Arrays.copyOfRange(data,11, 17));
        fields.put("MOD_ETH", Arrays.copyOfRange(data,17, 18)[0]);
        fields.put("VER_ETH", Arrays.copyOfRange(data,18, 21));
    }

    private void storePassword(byte[] data){
        fields.put("PASSWORD", data);
    }

    private void parsePgmCommand(byte[] data){
        fields.put("PGM", Arrays.copyOfRange(data,0, 1)[0]);
    }

    private void parsePartCommand(byte[] data){
        fields.put("PART", Arrays.copyOfRange(data,0, 1)[0]);
    }

    private void parseCommandResult(byte[] data){
        fields.put("COMMAND", Arrays.copyOfRange(data,0, 1)[0]);
        fields.put("RESULT", Arrays.copyOfRange(data,1, 2)[0]);
    }

    private void parseInibe(byte[] data){
        fields.put("INIBE", Arrays.copyOfRange(data,0, 3));
    }

    private void parseEvent(byte[] data){
        fields.put("EVENT", Arrays.copyOfRange(data,0, 1)[0]);
        fields.put("AREA", Arrays.copyOfRange(data,1, 2)[0]);
    }

    private void parsePanic(byte[] data){
        fields.put("PANICO", Arrays.copyOfRange(data,0, 1)[0]);
    }

    private void parseEndData(byte[] data){
        fields.put("END", Arrays.copyOfRange(data,0, 2));
        fields.put("QDE", Arrays.copyOfRange(data,2, 3)[0]);
        fields.put("KP", Arrays.copyOfRange(data,3, 5));
        // DADOS takes everything from index 5 on; with a 4-byte payload the range 5..4 is inverted
        // and copyOfRange throws IllegalArgumentException.
        fields.put("DADOS", Arrays.copyOfRange(data,5, data.length));
    }

    private void parseEndShort(byte[] data){
        fields.put("END", Arrays.copyOfRange(data,0, 2));
        fields.put("QDE", Arrays.copyOfRange(data,2, 3)[0]);
    }

    /**
     * Fixed 20-byte layout with ZONA spanning indexes 6 to 14; shorter payloads are zero-padded
     * until a start index passes the length, which then throws.
     */
    private void parseZoneStatus(byte[] data){
        fields.put("KP", Arrays.copyOfRange(data,0, 2));
        fields.put("PGM", Arrays.copyOfRange(data,2, 3)[0]);
        fields.put("PART", Arrays.copyOfRange(data,3, 5));
        fields.put("ELET", Arrays.copyOfRange(data,5, 6)[0]);
        fields.put("ZONA", Arrays.copyOfRange(data,6, 15));
        fields.put("PROB", Arrays.copyOfRange(data,15, 16)[0]);
        fields.put("REGISTRO_DE_DISPARO", Arrays.copyOfRange(data,16, 19));
        fields.put("PGM_PROGRAMADA", Arrays.copyOfRange(data,19, 20)[0]);
    }

    public AlarmMessage(byte command, byte[] data) throws ParseException {
        this(command, data, false);
    }

    public AlarmMessage(byte command, byte[] data, boolean aux) throws ParseException {
        this(command, data, aux, false);
    }

    public AlarmMessage(byte command, byte[] data, boolean aux, boolean zone) throws ParseException {

        if(zone){
            parseZoneStatus(data);
            return;
        }

        // Some commands carry no fields to parse.
        switch (command){
            // 0x68 and 0x4D share the zone-status layout, the same one the zone flag forces.
            case (byte) 0x68: parseZoneStatus(data);
                break;
            case (byte) 0x69:
                break;
            case (byte) 0x4D: parseZoneStatus(data);
                break;
            case (byte) 0x4E: parsePartStatus(data);
                break;
            case (byte) 0x65: parseEvent(data);
                break;
            case (byte) 0x60:
                break;
            case (byte) 0x61:
                break;
            case (byte) 0x62:
                break;
            case (byte) 0x63:
                break;
            case (byte) 0x64:
                break;
            case (byte) 0x58: parsePanic(data);
                break;
            // Only prints a line to standard output; no fields are stored, so every getField call
            // on this message throws.
            case (byte) 0x99: logDisconnectAlarmStation();
                break;
            case (byte) 0x50: parsePgmStatus(data);
                break;
            case (byte) 0x22:
            case (byte) 0x46:
                break;
            case (byte) 0x44:
                // With aux only END and QDE are kept; without it KP and DADOS follow.
                if(aux){
                    parseEndShort(data);
                }else{
                    parseEndData(data);
                }
                break;
            case (byte) 0x66: parseModVer(data);
                break;
            case (byte) 0x43:
                // With aux the whole payload is stored unparsed under PASSWORD, as the same array
                // reference.
                if(aux){
                    storePassword(data);
                }else{
                    parseFullStatus(data);
                }
                break;
            case (byte) 0x4F: parsePartCommand(data);
                break;
            case (byte) 0x51: parsePgmCommand(data);
                break;
            case (byte) 0x52: parseInibe(data);
                break;
            // Any unlisted command is read as a two-byte result. Only failures here become
            // ParseException: an empty payload makes the copy starting at 1 throw, giving "Command
            // not found", while a one-byte payload succeeds with RESULT padded to 0.
            default:
                try {
                    parseCommandResult(data);
                } catch (Exception e){
                    throw new ParseException("Command not found");
                }

        }
    }

    private void logDisconnectAlarmStation(){
        System.out.println("parseDisconnectAlarmStationFromCloudServerMessage");
    }

    /**
     * Throws for any key the chosen parser did not store, for example VER on a 0x4E message, which
     * holds only PART.
     */
    @Override
    public Object getField(String keyName) throws ParseException {
       if(!fields.containsKey(keyName)){
           throw new ParseException("Key["+keyName+"] not found");
       }

       return fields.get(keyName);
    }
}
