/*
 * Converts between an alarm station's domain objects and the panel's byte protocol. The build
 * methods turn partitions, PGMs, zones and users into command frames, and processResponse decodes
 * a status reply into the station's zones, partitions, user profile and problem list. Partition,
 * PGM, zone and status commands start in createCommandFrame, whose size and header depend on the
 * model code from StationModelMapper. Model 1 frames then get a checksum in byte 8, model 2 frames
 * are wrapped by PacketPacker.pack2 or FrameCodec.encode, and model 3 frames by PacketCodec.pack3;
 * user commands are assembled by hand and always go through PacketPacker.pack2. Decoding reads
 * bytes at offsets the subclass supplies through the abstract getters, and hands bit lists to the
 * abstract apply methods.
 */
package br.com.brisaro.am.iot.communication;

import android.util.Log;

import br.com.brisaro.am.iot.R;
import br.com.brisaro.am.iot.domain.AlarmSource;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.AlarmStationUser;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.domain.Partition;
import br.com.brisaro.am.iot.domain.PartitionStatus;
import br.com.brisaro.am.iot.domain.Pgm;
import br.com.brisaro.am.iot.domain.Problem;
import br.com.brisaro.am.iot.domain.ProblemType;
import br.com.brisaro.am.iot.domain.UserProfile;
import br.com.brisaro.am.iot.domain.Zone;
import br.com.brisaro.am.iot.domain.ZoneStatus;
import br.com.brisaro.am.iot.utils.ByteUtils;
import br.com.brisaro.am.iot.utils.FrameCodec;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PacketCodec;
import br.com.brisaro.am.iot.utils.PacketPacker;
import br.com.brisaro.am.iot.utils.SequenceCounter;
import br.com.brisaro.am.iot.utils.StationModelMapper;
import br.com.brisaro.am.iot.utils.UserAuthType;
import br.com.brisaro.am.iot.utils.VersionHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Subclasses fix the reply layout. Each abstract getter returns a byte offset into a status reply,
 * and each abstract apply method receives a bit list to map onto the station. The decoding steps
 * here only combine those offsets and handlers, so changing a layout means changing a subclass,
 * not these methods.
 */
abstract class StationCommandCodec extends StationCommand {

    /**
     * Maps an alarm source to the byte offset of its state in a reply. Zones, partitions and the
     * electrifier are all looked up through it. A missing key gives null, which the model 1 and 3
     * zone loops and every partition loop treat as "skip this source".
     */
    abstract protected Map<AlarmSource, Integer> getPartitionMap();

    /**
     * Offset of the protocol 1 byte whose entries 0 and 1 set the ready state of partitions A and
     * B; the whole list then goes to applyEntryFlagsG.
     */
    abstract protected int getPartitionABIndex();

    /**
     * Offsets handed to ByteUtils.selectBits to build the PGM flag list of a protocol 2 reply.
     */
    abstract protected int getZoneBitmaskIndices()[];

    /**
     * Index of the high byte of the panel's programming CRC in a status reply.
     */
    abstract protected byte getZoneFlagsIndex();

    /**
     * Index of the low byte of the panel's programming CRC in a status reply.
     */
    abstract protected byte getPgmFlagsIndex();

    /**
     * First of the 16 consecutive per-partition bytes in a protocol 2 reply;
     * applyCombinedStatusResponse reads offsets start through start + 15, so the reply must reach
     * that far.
     */
    abstract protected int getZoneStartIndex();

    /**
     * Start of the 13-byte run that applyCombinedStatusResponse scans; any nonzero byte in it
     * turns all-access on.
     */
    abstract protected int getPrefixIndex();

    /**
     * Offset of the byte whose bit list goes to applyZoneFlagsB; it is read only when
     * VersionHelper reports electrifier support.
     */
    abstract protected int getStatusByteIndex();

    /**
     * Offset of the protocol 1 byte whose bit list becomes the PGM entries of the user profile.
     */
    abstract protected int getReadyIndex();

    /**
     * Offset of the protocol 1 byte whose bit list feeds applyPartitionFlagsAB.
     */
    abstract protected int getEntryIndex();

    /**
     * Offset of the model 1 byte whose entries 0 and 1 set partitions A and B active; the full
     * list then goes to applyActiveFlagsF.
     */
    abstract protected int getBitmaskIndex();

    /**
     * Offset of the protocol 1 byte whose bit list is shared by the four consumers in
     * applyAllStatusFlags.
     */
    abstract protected int getStatusIndex();

    /**
     * Offset of the protocol 1 byte that decides all-access. The raw byte is compared with 1; its
     * bits are not split.
     */
    abstract protected int getActiveIndex();

    /**
     * Offset of the byte that decides the electrifier's arm/disarm function flag and, in protocol
     * 2, whether the electrifier joins the access and stay lists.
     */
    abstract protected int getPartitionFlagsIndex();

    /**
     * Receives the bit list of the byte at getStatusByteIndex; called from
     * applyPartitionActiveBitmask only on electrifier versions.
     */
    abstract protected void applyZoneFlagsB(List<Boolean> zoneBitMask) throws SQLException;

    /**
     * Receives the same protocol 1 list as applyPartitionFlagsAB, after partitions A and B have
     * been placed in the stay and bypass lists.
     */
    abstract protected void applyPgmFlagsC(List<Boolean> pgmBitMask) throws SQLException;

    /**
     * Receives the protocol 1 status list last, after the other three consumers in
     * applyAllStatusFlags.
     */
    abstract protected void applyPartitionFlagsA(List<Boolean> partitionBitMask) throws SQLException;

    /**
     * Offset of the protocol 1 byte whose bits decide the electrifier's profile membership; read
     * only on electrifier versions.
     */
    abstract protected int getProfileIndex();

    /**
     * Receives the list from getPartitionABIndex after partitions A and B have had their ready
     * state set from entries 0 and 1.
     */
    abstract protected void applyEntryFlagsG(List<Boolean> pgmBitMask);

    /**
     * Called from applyPartitionFlagsAB after the stay and bypass entries for A and B are applied.
     */
    abstract protected void applyReadyFlagsE(List<Boolean> partitionBitMask) throws SQLException;

    /**
     * Second consumer of the protocol 1 status list in applyAllStatusFlags.
     */
    abstract protected void applyAlarmFlagsD(List<Boolean> bitMask) throws SQLException;

    /**
     * Receives the model 1 active bitmask after partitions A and B are set from entries 0 and 1.
     */
    abstract protected void applyActiveFlagsF(List<Boolean> partitionBitMask) throws SQLException;

    /**
     * Runs last in each protocol branch of processResponse, after profile and readiness are
     * decoded; protocol numbers other than 1, 2 and 3 never reach it.
     */
    abstract protected void applyZoneStatusFrame(byte[] frame) throws SQLException;

    /**
     * Called in processResponse right after the problem list is emptied, for every protocol
     * number.
     */
    abstract protected void applyDiagnosticFrame(byte[] frame) throws SQLException;

    /**
     * Cache of the station's partitions by code, shared by the bulk profile methods. A field is
     * null when the station has no partition with that code. loadPartitionFields refills all
     * twenty before each use, so no method relies on values left by an earlier call.
     */
    private Partition partition1;
    private Partition partition2;
    private Partition partition3;
    private Partition partition4;
    private Partition partition5;
    private Partition partition6;
    private Partition partition7;
    private Partition partition8;
    private Partition partition9;
    private Partition partition10;
    private Partition partition11;
    private Partition partition12;
    private Partition partition13;
    private Partition partition14;
    private Partition partition15;
    private Partition partition16;
    private Partition partitionA;
    private Partition partitionB;
    private Partition partitionC;
    private Partition partitionD;

    StationCommandCodec(final AlarmStation station) {
        super(station);
    }

    /**
     * Returns value with one more bit set, leaving the others as they were; position counts from
     * the lowest bit. For value 0x01 and position 3 the result is 0x09.
     */
    private byte setBitInByte(final byte value, final int bitPosition) {
        return (byte) ((value & 0xFF) | (0x1 << bitPosition));
    }

    /**
     * Splits a byte into its two hex digits, high digit first, each parsed back as a decimal
     * number. 0x37 gives {3, 7}. 0x05 becomes "5", is padded to "05" and gives {0, 5}; without the
     * padding the high digit would land at index 1 for every value under 0x10.
     */
    private byte[] encodeByteToDigits(final byte value) {
        byte[] digits = new byte[2];
        String asHex = Integer.toHexString(ByteUtils.toUnsigned(value));

        if (asHex.length() < 2) {
            asHex = "0" + asHex;
        }

        digits[0] = (byte) Integer.parseInt(asHex.substring(0, 1));
        digits[1] = (byte) Integer.parseInt(asHex.substring(1, 2));

        return digits;
    }

    /**
     * Concatenates the block and the index in hex, left-pads to four characters and converts to
     * bytes, giving the address block * 16 + index. For block = 25 and index = 4 this gives
     * "0194", so the bytes are {0x01, 0x94}. Callers read only bytes 0 and 1.
     */
    private byte[] encodeAddress(final IndexPair addressPair) {
        return ByteUtils.fromHex(StringUtils.leftPad(Integer.toHexString(addressPair.getFirst())
                + Integer.toHexString(addressPair.getIndex()), 4, "0"));
    }

    /**
     * Collects the codes of the given zones so that fillZoneBitmask can match the selection by
     * code rather than by object identity.
     */
    private List<AlarmSource> collectZoneCodes(final List<Zone> zones) {
        List<AlarmSource> codes = new ArrayList<>();
        for (Zone zone : zones) {
            codes.add(zone.getCode());
        }
        return codes;
    }

    /**
     * Looks up the reply offset for a code; null when the subclass map has no entry for it.
     */
    private Integer getPartitionIndex(final AlarmSource code) {
        return getPartitionMap().get(code);
    }

    /**
     * Refreshes all twenty cached partition fields from the station, leaving a field null when no
     * partition has that code. Every bulk method calls this first so the cache matches the
     * station's current partition set.
     */
    private void loadPartitionFields() {
        Collection<Partition> partitions = station.getPartitions();

        partition1 = station.findPartitionByCode(AlarmSource.PARTITION_1);
        partition2 = station.findPartitionByCode(AlarmSource.PARTITION_2);
        partition3 = station.findPartitionByCode(AlarmSource.PARTITION_3);
        partition4 = station.findPartitionByCode(AlarmSource.PARTITION_4);
        partition5 = station.findPartitionByCode(AlarmSource.PARTITION_5);
        partition6 = station.findPartitionByCode(AlarmSource.PARTITION_6);
        partition7 = station.findPartitionByCode(AlarmSource.PARTITION_7);
        partition8 = station.findPartitionByCode(AlarmSource.PARTITION_8);
        partition9 = station.findPartitionByCode(AlarmSource.PARTITION_9);
        partition10 = station.findPartitionByCode(AlarmSource.PARTITION_10);
        partition11 = station.findPartitionByCode(AlarmSource.PARTITION_11);
        partition12 = station.findPartitionByCode(AlarmSource.PARTITION_12);
        partition13 = station.findPartitionByCode(AlarmSource.PARTITION_13);
        partition14 = station.findPartitionByCode(AlarmSource.PARTITION_14);
        partition15 = station.findPartitionByCode(AlarmSource.PARTITION_15);
        partition16 = station.findPartitionByCode(AlarmSource.PARTITION_16);
        partitionA = station.findPartitionByCode(AlarmSource.PARTITION_A);
        partitionB = station.findPartitionByCode(AlarmSource.PARTITION_B);
        partitionC = station.findPartitionByCode(AlarmSource.PARTITION_C);
        partitionD = station.findPartitionByCode(AlarmSource.PARTITION_D);
    }

    /**
     * Adds to the user profile's bypass list each partition whose entry is true. Entries 0-15
     * select partitions 1-16, and entries 0-3 also select partitions A-D, so a true entry 0 adds
     * both partition 1 and partition A when the station has both. The list needs at least 16
     * entries; absent partitions are skipped by addPartitionToProfileA.
     */
    private void addPartitionsToProfileA(final List<Boolean> bitMask) throws SQLException {
        loadPartitionFields();
        if (bitMask.get(0)) {
            addPartitionToProfileA(partition1);
        }
        if (bitMask.get(1)) {
            addPartitionToProfileA(partition2);
        }
        if (bitMask.get(2)) {
            addPartitionToProfileA(partition3);
        }
        if (bitMask.get(3)) {
            addPartitionToProfileA(partition4);
        }
        if (bitMask.get(4)) {
            addPartitionToProfileA(partition5);
        }
        if (bitMask.get(5)) {
            addPartitionToProfileA(partition6);
        }
        if (bitMask.get(6)) {
            addPartitionToProfileA(partition7);
        }
        if (bitMask.get(7)) {
            addPartitionToProfileA(partition8);
        }
        if (bitMask.get(8)) {
            addPartitionToProfileA(partition9);
        }
        if (bitMask.get(9)) {
            addPartitionToProfileA(partition10);
        }
        if (bitMask.get(10)) {
            addPartitionToProfileA(partition11);
        }
        if (bitMask.get(11)) {
            addPartitionToProfileA(partition12);
        }
        if (bitMask.get(12)) {
            addPartitionToProfileA(partition13);
        }
        if (bitMask.get(13)) {
            addPartitionToProfileA(partition14);
        }
        if (bitMask.get(14)) {
            addPartitionToProfileA(partition15);
        }
        if (bitMask.get(15)) {
            addPartitionToProfileA(partition16);
        }
        if (bitMask.get(0)) {
            addPartitionToProfileA(partitionA);
        }
        if (bitMask.get(1)) {
            addPartitionToProfileA(partitionB);
        }
        if (bitMask.get(2)) {
            addPartitionToProfileA(partitionC);
        }
        if (bitMask.get(3)) {
            addPartitionToProfileA(partitionD);
        }
    }

    /**
     * Adds to the bypass list. A null argument is ignored, so callers can pass a lookup that found
     * nothing.
     */
    void addPartitionToProfileA(Partition partition) {
        if (partition != null) {
            station.getUserProfile().getBypassPartitions().add(partition);
        }
    }

    /**
     * Adds to the access list; null is ignored.
     */
    void addPartitionToProfileB(Partition partition) {
        if (partition != null) {
            station.getUserProfile().getAccessPartitions().add(partition);
        }
    }

    /**
     * Adds to the arm list; null is ignored.
     */
    void addPartitionToProfileC(Partition partition) {
        if (partition != null) {
            station.getUserProfile().getArmPartitions().add(partition);
        }
    }

    /**
     * Adds to the stay list; null is ignored.
     */
    void addPartitionToUserProfile(Partition partition) {
        if (partition != null) {
            station.getUserProfile().getStayPartitions().add(partition);
        }
    }

    /**
     * Same mapping as addPartitionsToProfileA (entries 0-15 to partitions 1-16, entries 0-3 also
     * to A-D), but into the stay list.
     */
    private void addPartitionsToUserProfile(final List<Boolean> bitMask) throws SQLException {
        loadPartitionFields();
        if (bitMask.get(0)) {
            addPartitionToUserProfile(partition1);
        }
        if (bitMask.get(1)) {
            addPartitionToUserProfile(partition2);
        }
        if (bitMask.get(2)) {
            addPartitionToUserProfile(partition3);
        }
        if (bitMask.get(3)) {
            addPartitionToUserProfile(partition4);
        }
        if (bitMask.get(4)) {
            addPartitionToUserProfile(partition5);
        }
        if (bitMask.get(5)) {
            addPartitionToUserProfile(partition6);
        }
        if (bitMask.get(6)) {
            addPartitionToUserProfile(partition7);
        }
        if (bitMask.get(7)) {
            addPartitionToUserProfile(partition8);
        }
        if (bitMask.get(8)) {
            addPartitionToUserProfile(partition9);
        }
        if (bitMask.get(9)) {
            addPartitionToUserProfile(partition10);
        }
        if (bitMask.get(10)) {
            addPartitionToUserProfile(partition11);
        }
        if (bitMask.get(11)) {
            addPartitionToUserProfile(partition12);
        }
        if (bitMask.get(12)) {
            addPartitionToUserProfile(partition13);
        }
        if (bitMask.get(13)) {
            addPartitionToUserProfile(partition14);
        }
        if (bitMask.get(14)) {
            addPartitionToUserProfile(partition15);
        }
        if (bitMask.get(15)) {
            addPartitionToUserProfile(partition16);
        }
        if (bitMask.get(0)) {
            addPartitionToUserProfile(partitionA);
        }
        if (bitMask.get(1)) {
            addPartitionToUserProfile(partitionB);
        }
        if (bitMask.get(2)) {
            addPartitionToUserProfile(partitionC);
        }
        if (bitMask.get(3)) {
            addPartitionToUserProfile(partitionD);
        }
    }

    /**
     * Same mapping into the arm list; reached from applyPgmOrPartitionFlags for every model code
     * other than 1.
     */
    private void addPartitionsToProfileC(final List<Boolean> bitMask) throws SQLException {
        loadPartitionFields();
        if (bitMask.get(0)) {
            addPartitionToProfileC(partition1);
        }
        if (bitMask.get(1)) {
            addPartitionToProfileC(partition2);
        }
        if (bitMask.get(2)) {
            addPartitionToProfileC(partition3);
        }
        if (bitMask.get(3)) {
            addPartitionToProfileC(partition4);
        }
        if (bitMask.get(4)) {
            addPartitionToProfileC(partition5);
        }
        if (bitMask.get(5)) {
            addPartitionToProfileC(partition6);
        }
        if (bitMask.get(6)) {
            addPartitionToProfileC(partition7);
        }
        if (bitMask.get(7)) {
            addPartitionToProfileC(partition8);
        }
        if (bitMask.get(8)) {
            addPartitionToProfileC(partition9);
        }
        if (bitMask.get(9)) {
            addPartitionToProfileC(partition10);
        }
        if (bitMask.get(10)) {
            addPartitionToProfileC(partition11);
        }
        if (bitMask.get(11)) {
            addPartitionToProfileC(partition12);
        }
        if (bitMask.get(12)) {
            addPartitionToProfileC(partition13);
        }
        if (bitMask.get(13)) {
            addPartitionToProfileC(partition14);
        }
        if (bitMask.get(14)) {
            addPartitionToProfileC(partition15);
        }
        if (bitMask.get(15)) {
            addPartitionToProfileC(partition16);
        }
        if (bitMask.get(0)) {
            addPartitionToProfileC(partitionA);
        }
        if (bitMask.get(1)) {
            addPartitionToProfileC(partitionB);
        }
        if (bitMask.get(2)) {
            addPartitionToProfileC(partitionC);
        }
        if (bitMask.get(3)) {
            addPartitionToProfileC(partitionD);
        }
    }

    /**
     * Sets each zone's status from the reply byte at the zone's mapped offset, decoded by
     * ZoneStatus.fromByte with the model code. A model code other than 1, 2 or 3 leaves every zone
     * untouched.
     */
    private void applyZoneStatuses(final byte[] packet) throws SQLException {
        AlarmStation alarmStation = station;
        Collection<Zone> zones = alarmStation.getZones();

        int modelCode = StationModelMapper.getModelCode(alarmStation);

        if (modelCode == 1) {
            for (Zone zone : zones) {
                Integer partitionIndex = getPartitionIndex(zone.getCode());

                if (partitionIndex != null) {
                    ZoneStatus zoneStatus = ZoneStatus.fromByte(packet[partitionIndex], 1);
                    zone.setStatus(zoneStatus);
                }
            }
        } else if (modelCode == 2) {
            for (Zone zone : zones) {
                // Model 2 packs two zones per byte. The zone number is taken from the code's text
                // once "ZONE_" is removed; odd numbers read the high hex digit and even numbers
                // the low one. For a byte 0x21, ZONE_3 gets 2 and ZONE_4 gets 1.
                Integer partitionNumber = Integer.parseInt(zone.getCode().toString().replaceAll("ZONE_", ""));
                Integer partitionIndex = getPartitionIndex(zone.getCode());
                byte hexValue = partitionNumber % 2 != 0
                        ? encodeByteToDigits(packet[partitionIndex])[0]
                        : encodeByteToDigits(packet[partitionIndex])[1];
                ZoneStatus zoneStatus = ZoneStatus.fromByte(hexValue, 2);
                zone.setStatus(zoneStatus);
            }
        } else if (modelCode == 3) {
            for (Zone zone : zones) {
                Integer partitionIndex = getPartitionIndex(zone.getCode());

                if (partitionIndex != null) {
                    ZoneStatus zoneStatus = ZoneStatus.fromByte(packet[partitionIndex], 3);
                    zone.setStatus(zoneStatus);
                }
            }
        }
    }

    /**
     * Model 1 skips unmapped partitions, and skips the electrifier per the check below. Models 2
     * and 3 pass their model code through to PartitionStatus.fromByte.
     */
    private void applyPartitionStatuses(final byte[] packet) throws SQLException {
        AlarmStation alarmStation = station;
        Collection<Partition> partitions = alarmStation.getPartitions();

        int modelCode = StationModelMapper.getModelCode(alarmStation);

        if (modelCode == 1) {
            for (Partition partition : partitions) {
                Integer partitionIndex = getPartitionIndex(partition.getCode());

                // The electrifier partition only gets a status on versions that support it
                if ((partition.getCode() != AlarmSource.PARTITION_ELECTRIFIER
                        || VersionHelper.isVersionWithElectrifier(station)) && partitionIndex != null) {
                    PartitionStatus status = PartitionStatus.fromByte(packet[partitionIndex], 1);
                    partition.setStatus(status);
                }
            }
        } else if (modelCode == 2 || modelCode == 3) {
            for (Partition partition : partitions) {
                Integer partitionIndex = getPartitionIndex(partition.getCode());

                if (partitionIndex != null) {
                    PartitionStatus status = PartitionStatus.fromByte(packet[partitionIndex], modelCode);
                    partition.setStatus(status);
                }
            }
        }
    }

    /**
     * Model 1 only. Partitions A and B must exist, since they are looked up and set directly.
     */
    private void applyPartitionActiveBitmask(final byte[] packet) throws SQLException {
        List<Boolean> statusBits = ByteUtils.toBits(packet[getBitmaskIndex()]);
        station.findPartitionByCode(AlarmSource.PARTITION_A).setActive(statusBits.get(0));
        station.findPartitionByCode(AlarmSource.PARTITION_B).setActive(statusBits.get(1));
        applyActiveFlagsF(statusBits);

        // On electrifier versions a second byte carries further flags, which are handed on whole.
        if (VersionHelper.isVersionWithElectrifier(station)) {
            List<Boolean> flags = ByteUtils.toBits(packet[getStatusByteIndex()]);
            applyZoneFlagsB(flags);
        }
    }

    /**
     * Protocol 1: entries 0 and 1 of the byte at getPartitionABIndex set partitions A and B ready;
     * both partitions must exist.
     */
    private void applyPartitionReadyBitmask(final byte[] packet) {
        List<Boolean> readyBits = ByteUtils.toBits(packet[getPartitionABIndex()]);
        station.findPartitionByCode(AlarmSource.PARTITION_A).setReady(readyBits.get(0));
        station.findPartitionByCode(AlarmSource.PARTITION_B).setReady(readyBits.get(1));
        applyEntryFlagsG(readyBits);
    }

    /**
     * Model 1 reads a packed bitmask. Models 2 and 3 read one byte per partition at its mapped
     * offset, where any nonzero value means active: 0x00 is inactive, 0x05 is active.
     */
    private void applyPartitionActiveStates(final byte[] packet) throws SQLException {
        AlarmStation alarmStation = station;
        int modelCode = StationModelMapper.getModelCode(alarmStation);

        if (modelCode == 1) {
            applyPartitionActiveBitmask(packet);
        } else if (modelCode == 2) {
            Collection<Partition> partitions = alarmStation.getPartitions();
            for (Partition partition : partitions) {
                Integer partitionIndex = getPartitionIndex(partition.getCode());

                if (partitionIndex != null) {
                    boolean isActive = packet[partitionIndex] != 0;
                    partition.setActive(isActive);
                }
            }
        } else if (modelCode == 3) {
            Collection<Partition> partitions = alarmStation.getPartitions();
            for (Partition partition : partitions) {
                Integer partitionIndex = getPartitionIndex(partition.getCode());

                if (partitionIndex != null) {
                    boolean isActive = packet[partitionIndex] != 0;
                    partition.setActive(isActive);

                    // On model 3 the electrifier's state also renames partition 1.
                    if (partition.getCode() == AlarmSource.PARTITION_ELECTRIFIER) {
                        updateAlarmPartitionName(alarmStation.getPartitions(), isActive);
                    }
                }
            }
        }
    }

    /**
     * Empties the problem list, so afterwards it only holds what is added later in the same
     * processResponse call.
     */
    private void clearProblems() throws SQLException {
        station.getProblems().clear();
    }

    /**
     * Makes sure the station has an electrifier partition. Later steps in processResponse look it
     * up and use it directly, so this must run before them. A missing one is created, named after
     * the code's label and added to the station's partition collection; an existing one is
     * re-linked to this station.
     */
    private void ensureElectrifierPartition() {
        AlarmStation alarmStation = station;

        if (alarmStation.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER) != null) {
            Partition partition = alarmStation.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER);
            partition.setCode(AlarmSource.PARTITION_ELECTRIFIER);
            partition.setAlarmStation(alarmStation);
        } else {
            Collection<Partition> partitions = alarmStation.getPartitions();
            Partition partition = new Partition();
            partition.setCode(AlarmSource.PARTITION_ELECTRIFIER);
            partition.setName(AlarmSource.PARTITION_ELECTRIFIER.getLabel());
            partition.setAlarmStation(alarmStation);
            partitions.add(partition);
        }
    }

    /**
     * Protocol 2 decode, rebuilding the user profile from the reply. IOT_SMART_CLOUD_18 stations
     * return at once and keep the profile they already had.
     */
    private void applyCombinedStatusResponse(final byte[] packet) throws SQLException {
        AlarmStation alarmStation = station;

        if (alarmStation.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
            return;
        }

        // Reset first, because every later step only appends; without it entries from the previous
        // reply would remain.
        alarmStation.getUserProfile().reset();

        int zoneStart = getZoneStartIndex();

        List<Boolean> zoneAccessBits = new ArrayList<>();
        List<Boolean> armFlags = new ArrayList<>();
        List<Boolean> disarmFlags = new ArrayList<>();
        List<Boolean> bypassFlags = new ArrayList<>();
        List<Boolean> readyFlags = new ArrayList<>();

        // Each of the 16 bytes from getZoneStartIndex describes one partition slot. The values
        // ByteUtils.getBit reports at positions 0-4 of byte i become entry i of five lists, so
        // each list has one entry per slot.
        for (int index = 0; index < 16; index++) {
            byte packetByte = packet[zoneStart + index];
            zoneAccessBits.add(ByteUtils.getBit(0, packetByte) == 1);
            armFlags.add(ByteUtils.getBit(1, packetByte) == 1);
            disarmFlags.add(ByteUtils.getBit(2, packetByte) == 1);
            bypassFlags.add(ByteUtils.getBit(3, packetByte) == 1);
            readyFlags.add(ByteUtils.getBit(4, packetByte) == 1);
        }

        // Position 1 feeds the access list through the model-specific mapping, position 2 the arm
        // list, position 0 the stay list and position 3 the bypass list. Position 4 is held back
        // for the ready states below.
        applyPartitionActivationFlags(armFlags);
        applyPgmOrPartitionFlags(disarmFlags);
        addPartitionsToUserProfile(zoneAccessBits);
        addPartitionsToProfileA(bypassFlags);

        List<Boolean> pgmFlags = ByteUtils.selectBits(packet, getZoneBitmaskIndices());
        applyPgmFlags(pgmFlags);

        // All-access is on when any of the 13 bytes from getPrefixIndex is nonzero; the loop stops
        // at the first such byte. When all 13 are zero, statusByte stays 0 and all-access is
        // turned off.
        byte statusByte = 0x00;
        int index = 0;

        while (true) {
            if (index >= 13) {
                break;
            } else if (packet[getPrefixIndex() + index] != 0x00) {
                statusByte = 0x01;
                break;
            }
            index++;
        }

        applyAlarmFlag(statusByte);
        // The electrifier lookup is not null here because ensureElectrifierPartition runs earlier
        // in processResponse; only its offset can be missing.
        Integer electrifierIndex = getPartitionIndex(alarmStation.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER).getCode());

        // The appended value becomes entry 16, which applyPartitionReadyFlags reads for the
        // electrifier, so on this path the electrifier needs a mapped offset.
        if (electrifierIndex != null) {
            readyFlags.add(packet[electrifierIndex] != 0x00);
        }

        applyPartitionReadyFlags(readyFlags);
        applyElectrifierPartition(ByteUtils.toBits(packet[getPartitionFlagsIndex()]));
    }

    /**
     * Sets whether the electrifier can be armed and disarmed, only on electrifier versions. Model
     * 1 reads entry 0 of the byte at getPartitionFlagsIndex, model 2 reads entry 3, and model 3
     * always enables it.
     */
    private void applyElectrifierFunctionFlag(final byte[] packet) throws SQLException {
        AlarmStation alarmStation = station;

        if (VersionHelper.isVersionWithElectrifier(alarmStation)) {
            List<Boolean> flags = ByteUtils.toBits(packet[getPartitionFlagsIndex()]);
            Partition electrifier = alarmStation.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER);
            int modelCode = StationModelMapper.getModelCode(alarmStation);

            if (modelCode == 1) {
                electrifier.setFunctionArmDisarmElectrifierEnable(flags.get(0));
            } else if (modelCode == 2) {
                electrifier.setFunctionArmDisarmElectrifierEnable(flags.get(3));
            } else if (modelCode == 3) {
                electrifier.setFunctionArmDisarmElectrifierEnable(true);
            }

            // Overrides the bit for IOT_SMART_CLOUD_18. In processResponse this runs before any
            // profile reset, so isAllPartitions reflects the profile left by the previous
            // response.
            if (alarmStation.getModel() == DeviceModel.IOT_SMART_CLOUD_18 && alarmStation.getUserProfile().isAllPartitions()) {
                electrifier.setFunctionArmDisarmElectrifierEnable(true);
            }
        }
    }

    /**
     * Protocol 3: the reply bytes are not read. The profile gets a fixed shape: partition 1 and
     * the electrifier in the access and stay lists, all-access off, both marked ready. A missing
     * profile is created first. Partition 1 must exist because setReady is called on it directly.
     */
    private void applyPartitionReadiness(final byte[] packet) throws SQLException {
        UserProfile profile = station.getUserProfile();

        if (profile == null) {
            profile = new UserProfile();
            station.setUserProfile(profile);
        }

        profile.reset();
        Partition partition = station.findPartitionByCode(AlarmSource.PARTITION_1);
        Partition electrifier = station.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER);
        addPartitionToProfileB(partition);
        addPartitionToProfileB(electrifier);
        addPartitionToUserProfile(partition);
        addPartitionToUserProfile(electrifier);
        profile.setAllAccess(false);
        partition.setReady(true);
        electrifier.setReady(true);
    }

    /**
     * Protocol 1 decode. The profile is reset first because every step after it only adds entries.
     */
    private void applyFullStatusResponse(final byte[] packet) throws SQLException {
        station.getUserProfile().reset();

        int statusIndex = getStatusIndex();
        int readyIndex = getReadyIndex();
        int activeIndex = getActiveIndex();
        int profileIndex = getProfileIndex();
        int entryIndex = getEntryIndex();

        List<Boolean> statusFlags = ByteUtils.toBits(packet[statusIndex]);
        List<Boolean> readyFlags = ByteUtils.toBits(packet[readyIndex]);
        // Kept as a raw byte. applyAlarmFlag compares it with 1, so 0x01 turns all-access on while
        // 0x03 leaves it off.
        byte activeByte = packet[activeIndex];
        List<Boolean> activeFlags = ByteUtils.toBits(packet[entryIndex]);

        applyAllStatusFlags(statusFlags);
        applyPgmFlags(readyFlags);
        applyAlarmFlag(activeByte);
        applyPartitionFlagsAB(activeFlags);

        // The electrifier's profile byte is only present on versions that support it.
        if (VersionHelper.isVersionWithElectrifier(station)) {
            List<Boolean> profileFlags = ByteUtils.toBits(packet[profileIndex]);
            applyElectrifierPartition(profileFlags);
        }
    }

    /**
     * Feeds one status list to four consumers in order: the access list through the model-specific
     * activation mapping, the subclass's D handler, the arm list, then the subclass's A handler.
     */
    private void applyAllStatusFlags(final List<Boolean> statusFlags) throws SQLException {
        applyPartitionActivationFlags(statusFlags);
        applyAlarmFlagsD(statusFlags);
        applyPgmOrPartitionFlags(statusFlags);
        applyPartitionFlagsA(statusFlags);
    }

    /**
     * Adds the electrifier to the access and stay lists: model 1 when entry 0 is true, model 3
     * always, and every other model code when entry 3 is true. A null electrifier is ignored by
     * the add helpers.
     */
    private void applyElectrifierPartition(final List<Boolean> bitMask) throws SQLException {
        Partition electrifierPartition = station.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER);

        if (StationModelMapper.getModelCode(station) == 1) {
            if (bitMask.get(0)) {
                addPartitionToProfileB(electrifierPartition);
                addPartitionToUserProfile(electrifierPartition);
            }
        } else if (StationModelMapper.getModelCode(station) == 3) {
            addPartitionToProfileB(electrifierPartition);
            addPartitionToUserProfile(electrifierPartition);
        } else if (bitMask.get(3)) {
            addPartitionToProfileB(electrifierPartition);
            addPartitionToUserProfile(electrifierPartition);
        }
    }

    /**
     * Entries 0 and 1 put partitions A and B in the stay list, entries 4 and 5 put them in the
     * bypass list, so the list needs at least six entries. The subclass then applies the rest.
     */
    private void applyPartitionFlagsAB(final List<Boolean> flagBits) throws SQLException {
        Partition partitionA = station.findPartitionByCode(AlarmSource.PARTITION_A);

        if (flagBits.get(0)) {
            addPartitionToUserProfile(partitionA);
        }

        if (flagBits.get(4)) {
            addPartitionToProfileA(partitionA);
        }

        Partition partitionB = station.findPartitionByCode(AlarmSource.PARTITION_B);

        if (flagBits.get(1)) {
            addPartitionToUserProfile(partitionB);
        }

        if (flagBits.get(5)) {
            addPartitionToProfileA(partitionB);
        }

        applyReadyFlagsE(flagBits);
        applyPgmFlagsC(flagBits);
    }

    /**
     * Used for model codes other than 1 and 2: only entry 0 counts, adding partition 1 to the
     * access list.
     */
    private void applyPartitionFlagsSingle(final List<Boolean> bitMask) throws SQLException {
        loadPartitionFields();
        if (bitMask.get(0)) {
            addPartitionToProfileB(partition1);
        }
    }

    /**
     * Model 1 access mapping: entries 0 and 1 add partitions A and B.
     */
    private void applyPartitionABFlags(final List<Boolean> bitMask) throws SQLException {
        Partition partitionA = station.findPartitionByCode(AlarmSource.PARTITION_A);

        if (bitMask.get(0)) {
            addPartitionToProfileB(partitionA);
        }

        Partition partitionB = station.findPartitionByCode(AlarmSource.PARTITION_B);

        if (bitMask.get(1)) {
            addPartitionToProfileB(partitionB);
        }
    }

    /**
     * Model 1 arm mapping: entries 4 and 5 add partitions A and B; entries 0-3 are ignored.
     */
    private void applyPartitionABActiveFlags(final List<Boolean> bitMask) throws SQLException {
        Partition partitionA = station.findPartitionByCode(AlarmSource.PARTITION_A);

        if (bitMask.get(4)) {
            addPartitionToProfileC(partitionA);
        }

        Partition partitionB = station.findPartitionByCode(AlarmSource.PARTITION_B);

        if (bitMask.get(5)) {
            addPartitionToProfileC(partitionB);
        }
    }

    /**
     * Model 2 access mapping: entries 0-15 to partitions 1-16 and entries 0-3 also to A-D, so a
     * station holding both numbered and lettered partitions gets both from one entry.
     */
    private void applyPartitionFlags(final List<Boolean> bitMask) throws SQLException {
        loadPartitionFields();
        if (bitMask.get(0)) {
            addPartitionToProfileB(partition1);
        }
        if (bitMask.get(1)) {
            addPartitionToProfileB(partition2);
        }
        if (bitMask.get(2)) {
            addPartitionToProfileB(partition3);
        }
        if (bitMask.get(3)) {
            addPartitionToProfileB(partition4);
        }
        if (bitMask.get(4)) {
            addPartitionToProfileB(partition5);
        }
        if (bitMask.get(5)) {
            addPartitionToProfileB(partition6);
        }
        if (bitMask.get(6)) {
            addPartitionToProfileB(partition7);
        }
        if (bitMask.get(7)) {
            addPartitionToProfileB(partition8);
        }
        if (bitMask.get(8)) {
            addPartitionToProfileB(partition9);
        }
        if (bitMask.get(9)) {
            addPartitionToProfileB(partition10);
        }
        if (bitMask.get(10)) {
            addPartitionToProfileB(partition11);
        }
        if (bitMask.get(11)) {
            addPartitionToProfileB(partition12);
        }
        if (bitMask.get(12)) {
            addPartitionToProfileB(partition13);
        }
        if (bitMask.get(13)) {
            addPartitionToProfileB(partition14);
        }
        if (bitMask.get(14)) {
            addPartitionToProfileB(partition15);
        }
        if (bitMask.get(15)) {
            addPartitionToProfileB(partition16);
        }
        if (bitMask.get(0)) {
            addPartitionToProfileB(partitionA);
        }
        if (bitMask.get(1)) {
            addPartitionToProfileB(partitionB);
        }
        if (bitMask.get(2)) {
            addPartitionToProfileB(partitionC);
        }
        if (bitMask.get(3)) {
            addPartitionToProfileB(partitionD);
        }
    }

    /**
     * Chooses the access mapping by model code; any code besides 1 and 2 falls to the
     * single-partition case.
     */
    private void applyPartitionActivationFlags(final List<Boolean> bitMask) throws SQLException {
        int modelCode = StationModelMapper.getModelCode(station);

        if (modelCode == 1) {
            applyPartitionABFlags(bitMask);
        } else if (modelCode == 2) {
            applyPartitionFlags(bitMask);
        } else {
            applyPartitionFlagsSingle(bitMask);
        }
    }

    /**
     * Sets ready states straight from the list. ACTIVE_20_BUS uses entries 0 and 1 for partitions
     * A and B; other models use entries 0-15 for partitions 1-16, all of which must exist. Entry
     * 16 is always the electrifier, so the list needs 17 entries.
     */
    private void applyPartitionReadyFlags(final List<Boolean> bitMask) {
        loadPartitionFields();

        if (station.getModel() == DeviceModel.ACTIVE_20_BUS) {
            partitionA.setReady(bitMask.get(0));
            partitionB.setReady(bitMask.get(1));
        } else {
            partition1.setReady(bitMask.get(0));
            partition2.setReady(bitMask.get(1));
            partition3.setReady(bitMask.get(2));
            partition4.setReady(bitMask.get(3));
            partition5.setReady(bitMask.get(4));
            partition6.setReady(bitMask.get(5));
            partition7.setReady(bitMask.get(6));
            partition8.setReady(bitMask.get(7));
            partition9.setReady(bitMask.get(8));
            partition10.setReady(bitMask.get(9));
            partition11.setReady(bitMask.get(10));
            partition12.setReady(bitMask.get(11));
            partition13.setReady(bitMask.get(12));
            partition14.setReady(bitMask.get(13));
            partition15.setReady(bitMask.get(14));
            partition16.setReady(bitMask.get(15));
        }

        station.findPartitionByCode(AlarmSource.PARTITION_ELECTRIFIER).setReady(bitMask.get(16));
    }

    /**
     * Only partition 1 is renamed: to the string resource alarm when the electrifier is active,
     * and to alarm_and_chock otherwise. Other partitions keep their names.
     */
    private void updateAlarmPartitionName(final Collection<Partition> partitions, boolean electrifierActive) {
        for (Partition partition : partitions) {
            if (partition.getCode() == AlarmSource.PARTITION_1) {
                if (electrifierActive) {
                    partition.setName(JCAMApplication.getAppContext().getString(R.string.alarm));
                } else {
                    partition.setName(JCAMApplication.getAppContext().getString(R.string.alarm_and_chock));
                }
            }
        }
    }

    /**
     * PGMs 1-4 come from entries 0-3 on every model; PGMs the station lacks are skipped by
     * addPgmToProfile.
     */
    private void applyPgmFlags(final List<Boolean> bitMask) throws SQLException {
        Pgm pgm1 = station.findPgmByCode(AlarmSource.PGM_1);

        if (bitMask.get(0)) {
            addPgmToProfile(pgm1);
        }

        Pgm pgm2 = station.findPgmByCode(AlarmSource.PGM_2);

        if (bitMask.get(1)) {
            addPgmToProfile(pgm2);
        }

        Pgm pgm3 = station.findPgmByCode(AlarmSource.PGM_3);

        if (bitMask.get(2)) {
            addPgmToProfile(pgm3);
        }

        Pgm pgm4 = station.findPgmByCode(AlarmSource.PGM_4);

        if (bitMask.get(3)) {
            addPgmToProfile(pgm4);
        }

        // PGMs 5-16 are read only for ACTIVE_20_BUS, or for ACTIVE_100_BUS when
        // VersionHelper.isVersionAtLeastFiveFour accepts its version. Every other station returns
        // here, so a four-entry list is enough for them.
        if (station.getModel() != DeviceModel.ACTIVE_20_BUS && (station.getModel() != DeviceModel.ACTIVE_100_BUS
                || !VersionHelper.isVersionAtLeastFiveFour(station.getVersion()))) {
            return;
        }

        Pgm pgm5 = station.findPgmByCode(AlarmSource.PGM_5);

        if (bitMask.get(4)) {
            addPgmToProfile(pgm5);
        }

        Pgm pgm6 = station.findPgmByCode(AlarmSource.PGM_6);

        if (bitMask.get(5)) {
            addPgmToProfile(pgm6);
        }

        Pgm pgm7 = station.findPgmByCode(AlarmSource.PGM_7);

        if (bitMask.get(6)) {
            addPgmToProfile(pgm7);
        }

        Pgm pgm8 = station.findPgmByCode(AlarmSource.PGM_8);

        if (bitMask.get(7)) {
            addPgmToProfile(pgm8);
        }

        Pgm pgm9 = station.findPgmByCode(AlarmSource.PGM_9);

        if (bitMask.get(8)) {
            addPgmToProfile(pgm9);
        }

        Pgm pgm10 = station.findPgmByCode(AlarmSource.PGM_10);

        if (bitMask.get(9)) {
            addPgmToProfile(pgm10);
        }

        Pgm pgm11 = station.findPgmByCode(AlarmSource.PGM_11);

        if (bitMask.get(10)) {
            addPgmToProfile(pgm11);
        }

        Pgm pgm12 = station.findPgmByCode(AlarmSource.PGM_12);

        if (bitMask.get(11)) {
            addPgmToProfile(pgm12);
        }

        Pgm pgm13 = station.findPgmByCode(AlarmSource.PGM_13);

        if (bitMask.get(12)) {
            addPgmToProfile(pgm13);
        }

        Pgm pgm14 = station.findPgmByCode(AlarmSource.PGM_14);

        if (bitMask.get(13)) {
            addPgmToProfile(pgm14);
        }

        Pgm pgm15 = station.findPgmByCode(AlarmSource.PGM_15);

        if (bitMask.get(14)) {
            addPgmToProfile(pgm15);
        }

        Pgm pgm16 = station.findPgmByCode(AlarmSource.PGM_16);

        if (bitMask.get(15)) {
            addPgmToProfile(pgm16);
        }
    }

    /**
     * Adds to the profile's PGM list; null is ignored.
     */
    private void addPgmToProfile(Pgm pgm) {
        if (pgm != null) {
            station.getUserProfile().getPgms().add(pgm);
        }
    }

    /**
     * Arm-list mapping: model 1 uses entries 4 and 5 for A and B, other models use the 16-entry
     * mapping in addPartitionsToProfileC.
     */
    private void applyPgmOrPartitionFlags(final List<Boolean> bitMask) throws SQLException {
        if (StationModelMapper.getModelCode(station) == 1) {
            applyPartitionABActiveFlags(bitMask);
        } else {
            addPartitionsToProfileC(bitMask);
        }
    }

    /**
     * All-access is on only for exactly 1; 0x00, 0x02 and 0xFF all turn it off.
     */
    private void applyAlarmFlag(final byte alarmFlag) throws SQLException {
        station.getUserProfile().setAllAccess(alarmFlag == 1);
    }

    /**
     * Builds the zone selection command for one partition. Model 1 uses a type 5 frame with the
     * bitmask in bytes 3-6 and a checksum in byte 8. Model 2 uses a type 82 frame, packed with
     * PacketPacker.pack2 for IOT_SMART_CLOUD_18 and FrameCodec.encode otherwise. Any other model
     * code returns null.
     */
    byte[] buildPartitionZoneCommand(final Partition partition, final List<Zone> zones) throws SQLException {
        byte[] command = null;
        AlarmStation alarmStation = station;
        int modelCode = StationModelMapper.getModelCode(alarmStation);

        if (modelCode == 1) {
            command = createCommandFrame((byte) 5);
            fillZoneBitmask(partition, zones, command);

            if (command != null) {
                // The checksum is written last because it is computed from the frame, so every
                // payload byte must already be in place.
                command[8] = StationCommand.computeChecksum(command);
            }
        } else if (modelCode == 2) {
            command = createCommandFrame((byte) 82);
            fillZoneBitmask(partition, zones, command);

            if (alarmStation.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                PacketPacker packer = new PacketPacker();
                command = PacketPacker.pack2(command);
            } else {
                FrameCodec frameCodec = new FrameCodec();
                command = frameCodec.encode(command);
            }
        }

        return command;
    }

    /**
     * Sets one bit per flagged zone, going over every zone of the station rather than only the
     * given list, and writes the bitmask bytes into command.
     */
    private void fillZoneBitmask(final Partition partition, final List<Zone> zones, byte[] command) throws SQLException {
        List<AlarmSource> selectedCodes = collectZoneCodes(zones);
        byte zoneBits1 = 0;
        byte zoneBits2 = 0;
        byte zoneBits3 = 0;
        byte zoneBits4 = 0;
        byte zoneBits5 = 0;
        byte zoneBits6 = 0;
        byte zoneBits7 = 0;
        byte zoneBits8 = 0;
        byte zoneBits9 = 0;
        byte zoneBits10 = 0;
        byte zoneBits11 = 0;
        byte zoneBits12 = 0;
        byte zoneBits13 = 0;

        for (Zone zone : station.getZones()) {
            // A zone is flagged when it is inhibited outside the partition, selected within the partition,
            // or inhibited without being allowed to be inhibited
            if ((partition.getZones().contains(zone) || zone.getStatus() != ZoneStatus.INHIBITED)
                    && ((!partition.getZones().contains(zone) || !selectedCodes.contains(zone.getCode()))
                    && (zone.getAllowInhibit() || zone.getStatus() != ZoneStatus.INHIBITED))) {
                continue;
            }

            // Model 1 covers zones 1-32 with zone 1 in the lowest bit of the first byte; zones 1
            // and 10 give 0x01 and 0x02. Zones above 32 set nothing.
            if (StationModelMapper.getModelCode(station) == 1) {
                if (zone.getCode() == AlarmSource.ZONE_1) {
                    zoneBits1 = setBitInByte(zoneBits1, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_2) {
                    zoneBits1 = setBitInByte(zoneBits1, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_3) {
                    zoneBits1 = setBitInByte(zoneBits1, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_4) {
                    zoneBits1 = setBitInByte(zoneBits1, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_5) {
                    zoneBits1 = setBitInByte(zoneBits1, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_6) {
                    zoneBits1 = setBitInByte(zoneBits1, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_7) {
                    zoneBits1 = setBitInByte(zoneBits1, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_8) {
                    zoneBits1 = setBitInByte(zoneBits1, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_9) {
                    zoneBits2 = setBitInByte(zoneBits2, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_10) {
                    zoneBits2 = setBitInByte(zoneBits2, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_11) {
                    zoneBits2 = setBitInByte(zoneBits2, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_12) {
                    zoneBits2 = setBitInByte(zoneBits2, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_13) {
                    zoneBits2 = setBitInByte(zoneBits2, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_14) {
                    zoneBits2 = setBitInByte(zoneBits2, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_15) {
                    zoneBits2 = setBitInByte(zoneBits2, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_16) {
                    zoneBits2 = setBitInByte(zoneBits2, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_17) {
                    zoneBits3 = setBitInByte(zoneBits3, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_18) {
                    zoneBits3 = setBitInByte(zoneBits3, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_19) {
                    zoneBits3 = setBitInByte(zoneBits3, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_20) {
                    zoneBits3 = setBitInByte(zoneBits3, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_21) {
                    zoneBits3 = setBitInByte(zoneBits3, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_22) {
                    zoneBits3 = setBitInByte(zoneBits3, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_23) {
                    zoneBits3 = setBitInByte(zoneBits3, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_24) {
                    zoneBits3 = setBitInByte(zoneBits3, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_25) {
                    zoneBits4 = setBitInByte(zoneBits4, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_26) {
                    zoneBits4 = setBitInByte(zoneBits4, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_27) {
                    zoneBits4 = setBitInByte(zoneBits4, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_28) {
                    zoneBits4 = setBitInByte(zoneBits4, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_29) {
                    zoneBits4 = setBitInByte(zoneBits4, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_30) {
                    zoneBits4 = setBitInByte(zoneBits4, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_31) {
                    zoneBits4 = setBitInByte(zoneBits4, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_32) {
                    zoneBits4 = setBitInByte(zoneBits4, 7);
                }
            } else {
                // Other models cover zones 1-99 with zone 1 in the highest bit; zones 1 and 10
                // give 0x80 and 0x40. Zone 99 sets bit 5 of the thirteenth byte, so the five low
                // bits of that byte stay zero.
                if (zone.getCode() == AlarmSource.ZONE_1) {
                    zoneBits1 = setBitInByte(zoneBits1, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_2) {
                    zoneBits1 = setBitInByte(zoneBits1, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_3) {
                    zoneBits1 = setBitInByte(zoneBits1, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_4) {
                    zoneBits1 = setBitInByte(zoneBits1, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_5) {
                    zoneBits1 = setBitInByte(zoneBits1, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_6) {
                    zoneBits1 = setBitInByte(zoneBits1, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_7) {
                    zoneBits1 = setBitInByte(zoneBits1, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_8) {
                    zoneBits1 = setBitInByte(zoneBits1, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_9) {
                    zoneBits2 = setBitInByte(zoneBits2, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_10) {
                    zoneBits2 = setBitInByte(zoneBits2, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_11) {
                    zoneBits2 = setBitInByte(zoneBits2, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_12) {
                    zoneBits2 = setBitInByte(zoneBits2, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_13) {
                    zoneBits2 = setBitInByte(zoneBits2, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_14) {
                    zoneBits2 = setBitInByte(zoneBits2, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_15) {
                    zoneBits2 = setBitInByte(zoneBits2, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_16) {
                    zoneBits2 = setBitInByte(zoneBits2, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_17) {
                    zoneBits3 = setBitInByte(zoneBits3, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_18) {
                    zoneBits3 = setBitInByte(zoneBits3, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_19) {
                    zoneBits3 = setBitInByte(zoneBits3, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_20) {
                    zoneBits3 = setBitInByte(zoneBits3, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_21) {
                    zoneBits3 = setBitInByte(zoneBits3, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_22) {
                    zoneBits3 = setBitInByte(zoneBits3, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_23) {
                    zoneBits3 = setBitInByte(zoneBits3, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_24) {
                    zoneBits3 = setBitInByte(zoneBits3, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_25) {
                    zoneBits4 = setBitInByte(zoneBits4, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_26) {
                    zoneBits4 = setBitInByte(zoneBits4, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_27) {
                    zoneBits4 = setBitInByte(zoneBits4, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_28) {
                    zoneBits4 = setBitInByte(zoneBits4, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_29) {
                    zoneBits4 = setBitInByte(zoneBits4, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_30) {
                    zoneBits4 = setBitInByte(zoneBits4, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_31) {
                    zoneBits4 = setBitInByte(zoneBits4, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_32) {
                    zoneBits4 = setBitInByte(zoneBits4, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_33) {
                    zoneBits5 = setBitInByte(zoneBits5, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_34) {
                    zoneBits5 = setBitInByte(zoneBits5, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_35) {
                    zoneBits5 = setBitInByte(zoneBits5, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_36) {
                    zoneBits5 = setBitInByte(zoneBits5, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_37) {
                    zoneBits5 = setBitInByte(zoneBits5, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_38) {
                    zoneBits5 = setBitInByte(zoneBits5, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_39) {
                    zoneBits5 = setBitInByte(zoneBits5, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_40) {
                    zoneBits5 = setBitInByte(zoneBits5, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_41) {
                    zoneBits6 = setBitInByte(zoneBits6, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_42) {
                    zoneBits6 = setBitInByte(zoneBits6, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_43) {
                    zoneBits6 = setBitInByte(zoneBits6, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_44) {
                    zoneBits6 = setBitInByte(zoneBits6, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_45) {
                    zoneBits6 = setBitInByte(zoneBits6, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_46) {
                    zoneBits6 = setBitInByte(zoneBits6, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_47) {
                    zoneBits6 = setBitInByte(zoneBits6, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_48) {
                    zoneBits6 = setBitInByte(zoneBits6, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_49) {
                    zoneBits7 = setBitInByte(zoneBits7, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_50) {
                    zoneBits7 = setBitInByte(zoneBits7, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_51) {
                    zoneBits7 = setBitInByte(zoneBits7, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_52) {
                    zoneBits7 = setBitInByte(zoneBits7, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_53) {
                    zoneBits7 = setBitInByte(zoneBits7, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_54) {
                    zoneBits7 = setBitInByte(zoneBits7, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_55) {
                    zoneBits7 = setBitInByte(zoneBits7, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_56) {
                    zoneBits7 = setBitInByte(zoneBits7, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_57) {
                    zoneBits8 = setBitInByte(zoneBits8, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_58) {
                    zoneBits8 = setBitInByte(zoneBits8, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_59) {
                    zoneBits8 = setBitInByte(zoneBits8, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_60) {
                    zoneBits8 = setBitInByte(zoneBits8, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_61) {
                    zoneBits8 = setBitInByte(zoneBits8, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_62) {
                    zoneBits8 = setBitInByte(zoneBits8, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_63) {
                    zoneBits8 = setBitInByte(zoneBits8, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_64) {
                    zoneBits8 = setBitInByte(zoneBits8, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_65) {
                    zoneBits9 = setBitInByte(zoneBits9, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_66) {
                    zoneBits9 = setBitInByte(zoneBits9, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_67) {
                    zoneBits9 = setBitInByte(zoneBits9, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_68) {
                    zoneBits9 = setBitInByte(zoneBits9, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_69) {
                    zoneBits9 = setBitInByte(zoneBits9, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_70) {
                    zoneBits9 = setBitInByte(zoneBits9, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_71) {
                    zoneBits9 = setBitInByte(zoneBits9, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_72) {
                    zoneBits9 = setBitInByte(zoneBits9, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_73) {
                    zoneBits10 = setBitInByte(zoneBits10, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_74) {
                    zoneBits10 = setBitInByte(zoneBits10, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_75) {
                    zoneBits10 = setBitInByte(zoneBits10, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_76) {
                    zoneBits10 = setBitInByte(zoneBits10, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_77) {
                    zoneBits10 = setBitInByte(zoneBits10, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_78) {
                    zoneBits10 = setBitInByte(zoneBits10, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_79) {
                    zoneBits10 = setBitInByte(zoneBits10, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_80) {
                    zoneBits10 = setBitInByte(zoneBits10, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_81) {
                    zoneBits11 = setBitInByte(zoneBits11, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_82) {
                    zoneBits11 = setBitInByte(zoneBits11, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_83) {
                    zoneBits11 = setBitInByte(zoneBits11, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_84) {
                    zoneBits11 = setBitInByte(zoneBits11, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_85) {
                    zoneBits11 = setBitInByte(zoneBits11, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_86) {
                    zoneBits11 = setBitInByte(zoneBits11, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_87) {
                    zoneBits11 = setBitInByte(zoneBits11, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_88) {
                    zoneBits11 = setBitInByte(zoneBits11, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_89) {
                    zoneBits12 = setBitInByte(zoneBits12, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_90) {
                    zoneBits12 = setBitInByte(zoneBits12, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_91) {
                    zoneBits12 = setBitInByte(zoneBits12, 5);
                }
                if (zone.getCode() == AlarmSource.ZONE_92) {
                    zoneBits12 = setBitInByte(zoneBits12, 4);
                }
                if (zone.getCode() == AlarmSource.ZONE_93) {
                    zoneBits12 = setBitInByte(zoneBits12, 3);
                }
                if (zone.getCode() == AlarmSource.ZONE_94) {
                    zoneBits12 = setBitInByte(zoneBits12, 2);
                }
                if (zone.getCode() == AlarmSource.ZONE_95) {
                    zoneBits12 = setBitInByte(zoneBits12, 1);
                }
                if (zone.getCode() == AlarmSource.ZONE_96) {
                    zoneBits12 = setBitInByte(zoneBits12, 0);
                }
                if (zone.getCode() == AlarmSource.ZONE_97) {
                    zoneBits13 = setBitInByte(zoneBits13, 7);
                }
                if (zone.getCode() == AlarmSource.ZONE_98) {
                    zoneBits13 = setBitInByte(zoneBits13, 6);
                }
                if (zone.getCode() == AlarmSource.ZONE_99) {
                    zoneBits13 = setBitInByte(zoneBits13, 5);
                }
            }
        }

        // The model 1 payload sits after the three header bytes, at positions 3-6; other models
        // start at position 1, right after the type byte.
        if (StationModelMapper.getModelCode(station) == 1) {
            command[3] = zoneBits1;
            command[4] = zoneBits2;
            command[5] = zoneBits3;
            command[6] = zoneBits4;
        } else {
            command[1] = zoneBits1;
            command[2] = zoneBits2;
            command[3] = zoneBits3;

            // IOT_SMART_CLOUD_18 frames are only four bytes long, so just the first three bitmask
            // bytes fit and zones above 24 are not sent.
            if (!station.getModel().equals(DeviceModel.IOT_SMART_CLOUD_18)) {
                command[4] = zoneBits4;
                command[5] = zoneBits5;
                command[6] = zoneBits6;
                command[7] = zoneBits7;
                command[8] = zoneBits8;
                command[9] = zoneBits9;
                command[10] = zoneBits10;
                command[11] = zoneBits11;
                command[12] = zoneBits12;
                command[13] = zoneBits13;
            }
        }
    }

    /**
     * Status command for one partition: type 7 for model 1 with the target in byte 3, type 84 for
     * model 2 with the target in byte 1, and null for other model codes.
     */
    byte[] buildPartitionStatusCommand(final Partition partition) {
        byte[] command = null;

        AlarmStation alarmStation = station;
        int modelCode = StationModelMapper.getModelCode(alarmStation);

        if (modelCode == 1) {
            command = createCommandFrame((byte) 7);
            fillPartitionArmBytes(partition, command);

            if (command != null) {
                command[8] = StationCommand.computeChecksum(command);
            }
        } else if (modelCode == 2) {
            command = createCommandFrame((byte) 84);
            fillPartitionCodeBytes(partition, command);

            if (alarmStation.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                PacketPacker packer = new PacketPacker();
                command = PacketPacker.pack2(command);
            } else {
                FrameCodec frameCodec = new FrameCodec();
                command = frameCodec.encode(command);
            }
        }

        return command;
    }

    /**
     * Model 1 partition number in byte 3: A-D as 1-4 and the electrifier as 99. Any other code
     * leaves 0.
     */
    private void fillPartitionArmBytes(Partition partition, byte[] command) {
        if (partition.getCode() == AlarmSource.PARTITION_A) {
            command[3] = 1;
        } else if (partition.getCode() == AlarmSource.PARTITION_B) {
            command[3] = 2;
        } else if (partition.getCode() == AlarmSource.PARTITION_C) {
            command[3] = 3;
        } else if (partition.getCode() == AlarmSource.PARTITION_D) {
            command[3] = 4;
        } else if (partition.getCode() == AlarmSource.PARTITION_ELECTRIFIER) {
            command[3] = 99;
        }
    }

    /**
     * Model 1 PGM number in byte 3, for PGMs 1-4 only; other codes leave 0.
     */
    private void fillPgmArmBytes(Pgm pgm, byte[] command) {
        if (pgm.getCode() == AlarmSource.PGM_1) {
            command[3] = 1;
        } else if (pgm.getCode() == AlarmSource.PGM_2) {
            command[3] = 2;
        } else if (pgm.getCode() == AlarmSource.PGM_3) {
            command[3] = 3;
        } else if (pgm.getCode() == AlarmSource.PGM_4) {
            command[3] = 4;
        }
    }

    /**
     * Model 2 partition number in byte 1. Numbered partitions map to their own number and the
     * electrifier to 99, while A-D reuse 1-4, so partition A and partition 1 encode alike.
     */
    private void fillPartitionCodeBytes(Partition partition, byte[] command) {
        if (partition.getCode() == AlarmSource.PARTITION_1) {
            command[1] = 1;
        } else if (partition.getCode() == AlarmSource.PARTITION_2) {
            command[1] = 2;
        } else if (partition.getCode() == AlarmSource.PARTITION_3) {
            command[1] = 3;
        } else if (partition.getCode() == AlarmSource.PARTITION_4) {
            command[1] = 4;
        } else if (partition.getCode() == AlarmSource.PARTITION_5) {
            command[1] = 5;
        } else if (partition.getCode() == AlarmSource.PARTITION_6) {
            command[1] = 6;
        } else if (partition.getCode() == AlarmSource.PARTITION_7) {
            command[1] = 7;
        } else if (partition.getCode() == AlarmSource.PARTITION_8) {
            command[1] = 8;
        } else if (partition.getCode() == AlarmSource.PARTITION_9) {
            command[1] = 9;
        } else if (partition.getCode() == AlarmSource.PARTITION_10) {
            command[1] = 10;
        } else if (partition.getCode() == AlarmSource.PARTITION_11) {
            command[1] = 11;
        } else if (partition.getCode() == AlarmSource.PARTITION_12) {
            command[1] = 12;
        } else if (partition.getCode() == AlarmSource.PARTITION_13) {
            command[1] = 13;
        } else if (partition.getCode() == AlarmSource.PARTITION_14) {
            command[1] = 14;
        } else if (partition.getCode() == AlarmSource.PARTITION_15) {
            command[1] = 15;
        } else if (partition.getCode() == AlarmSource.PARTITION_16) {
            command[1] = 16;
        } else if (partition.getCode() == AlarmSource.PARTITION_ELECTRIFIER) {
            command[1] = 99;
        } else if (partition.getCode() == AlarmSource.PARTITION_A) {
            command[1] = 1;
        } else if (partition.getCode() == AlarmSource.PARTITION_B) {
            command[1] = 2;
        } else if (partition.getCode() == AlarmSource.PARTITION_C) {
            command[1] = 3;
        } else if (partition.getCode() == AlarmSource.PARTITION_D) {
            command[1] = 4;
        }
    }

    /**
     * Model 2 PGM number in byte 1; PGM_1A shares 1 with PGM_1, and unlisted codes leave 0.
     */
    private void fillPgmCodeBytes(Pgm pgm, byte[] command) {
        if (pgm.getCode() == AlarmSource.PGM_1 || pgm.getCode() == AlarmSource.PGM_1A) {
            command[1] = 1;
        } else if (pgm.getCode() == AlarmSource.PGM_2) {
            command[1] = 2;
        } else if (pgm.getCode() == AlarmSource.PGM_3) {
            command[1] = 3;
        } else if (pgm.getCode() == AlarmSource.PGM_4) {
            command[1] = 4;
        } else if (pgm.getCode() == AlarmSource.PGM_5) {
            command[1] = 5;
        } else if (pgm.getCode() == AlarmSource.PGM_6) {
            command[1] = 6;
        } else if (pgm.getCode() == AlarmSource.PGM_7) {
            command[1] = 7;
        } else if (pgm.getCode() == AlarmSource.PGM_8) {
            command[1] = 8;
        } else if (pgm.getCode() == AlarmSource.PGM_9) {
            command[1] = 9;
        } else if (pgm.getCode() == AlarmSource.PGM_10) {
            command[1] = 10;
        } else if (pgm.getCode() == AlarmSource.PGM_11) {
            command[1] = 11;
        } else if (pgm.getCode() == AlarmSource.PGM_12) {
            command[1] = 12;
        } else if (pgm.getCode() == AlarmSource.PGM_13) {
            command[1] = 13;
        } else if (pgm.getCode() == AlarmSource.PGM_14) {
            command[1] = 14;
        } else if (pgm.getCode() == AlarmSource.PGM_15) {
            command[1] = 15;
        } else if (pgm.getCode() == AlarmSource.PGM_16) {
            command[1] = 16;
        }
    }

    /**
     * Model 3 target in byte 1: partition 1 is 1, the electrifier is 2, anything else leaves 0.
     */
    private void fillPartitionSubtypeC(final Partition partition, byte[] command) {
        if (partition.getCode() == AlarmSource.PARTITION_1) {
            command[1] = 1;
        } else if (partition.getCode() == AlarmSource.PARTITION_ELECTRIFIER) {
            command[1] = 2;
        }
    }

    /**
     * Type 1 for model 1, type 78 for models 2 and 3. Each model fills its own target byte and
     * wrapping; model 3 is packed with PacketCodec.pack3. Other model codes return null.
     */
    byte[] buildPartitionArmCommand(final Partition partition) {
        byte[] command = null;
        int modelCode = StationModelMapper.getModelCode(station);

        if (modelCode == 1) {
            command = createCommandFrame((byte) 1);
            fillPartitionArmBytes(partition, command);

            if (command != null) {
                command[8] = StationCommand.computeChecksum(command);
            }
        } else if (modelCode == 2) {
            command = createCommandFrame((byte) 78);
            fillPartitionCodeBytes(partition, command);

            if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                PacketPacker packer = new PacketPacker();
                command = PacketPacker.pack2(command);
            } else {
                FrameCodec frameCodec = new FrameCodec();
                command = frameCodec.encode(command);
            }
        } else if (modelCode == 3) {
            command = createCommandFrame((byte) 78);
            fillPartitionSubtypeC(partition, command);
            command = PacketCodec.pack3(command);
        }

        return command;
    }

    /**
     * Type 6 for model 1 and type 83 for model 2; model 3 and other model codes return null.
     */
    byte[] buildPartitionDisarmCommand(final Partition partition) {
        byte[] command = null;
        int modelCode = StationModelMapper.getModelCode(station);

        if (modelCode == 1) {
            command = createCommandFrame((byte) 6);
            fillPartitionArmBytes(partition, command);

            if (command != null) {
                command[8] = StationCommand.computeChecksum(command);
            }
        } else if (modelCode == 2) {
            command = createCommandFrame((byte) 83);
            fillPartitionCodeBytes(partition, command);

            if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                PacketPacker packer = new PacketPacker();
                command = PacketPacker.pack2(command);
            } else {
                FrameCodec frameCodec = new FrameCodec();
                command = frameCodec.encode(command);
            }
        }

        return command;
    }

    /**
     * Type 2 for model 1 and type 79 for models 2 and 3. The model 1 branch returns directly,
     * which gives the same result as falling through to the final return.
     */
    byte[] buildPartitionStatusRequest(final Partition partition) {
        byte[] command = null;
        int modelCode = StationModelMapper.getModelCode(station);

        if (modelCode == 1) {
            command = createCommandFrame((byte) 2);
            fillPartitionArmBytes(partition, command);

            if (command != null) {
                command[8] = StationCommand.computeChecksum(command);
            }

            return command;
        } else if (modelCode == 2) {
            command = createCommandFrame((byte) 79);
            fillPartitionCodeBytes(partition, command);

            if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                PacketPacker packer = new PacketPacker();
                command = PacketPacker.pack2(command);
            } else {
                FrameCodec frameCodec = new FrameCodec();
                command = frameCodec.encode(command);
            }
        } else if (modelCode == 3) {
            command = createCommandFrame((byte) 79);
            fillPartitionSubtypeC(partition, command);
            command = PacketCodec.pack3(command);
        }

        return command;
    }

    /**
     * Type 3 for model 1 with the PGM in byte 3, type 80 for model 2 with the PGM in byte 1; other
     * model codes return null.
     */
    byte[] buildPgmCommand(final Pgm pgm) {
        byte[] command = null;
        int modelCode = StationModelMapper.getModelCode(station);

        if (modelCode == 1) {
            command = createCommandFrame((byte) 3);
            fillPgmArmBytes(pgm, command);

            if (command != null) {
                command[8] = StationCommand.computeChecksum(command);
            }
        } else if (modelCode == 2) {
            command = createCommandFrame((byte) 80);
            fillPgmCodeBytes(pgm, command);

            if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                PacketPacker packer = new PacketPacker();
                command = PacketPacker.pack2(command);
            } else {
                FrameCodec frameCodec = new FrameCodec();
                command = frameCodec.encode(command);
            }
        }

        return command;
    }

    /**
     * Type 4 for model 1 and type 81 for model 2, with the same target bytes as buildPgmCommand;
     * other model codes return null.
     */
    byte[] buildPgmStatusCommand(final Pgm pgm) {
        byte[] command = null;
        int modelCode = StationModelMapper.getModelCode(station);

        if (modelCode == 1) {
            command = createCommandFrame((byte) 4);
            fillPgmArmBytes(pgm, command);

            if (command != null) {
                command[8] = StationCommand.computeChecksum(command);
            }
        } else if (modelCode == 2) {
            command = createCommandFrame((byte) 81);
            fillPgmCodeBytes(pgm, command);

            if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                PacketPacker packer = new PacketPacker();
                command = PacketPacker.pack2(command);
            } else {
                FrameCodec frameCodec = new FrameCodec();
                command = frameCodec.encode(command);
            }
        }

        return command;
    }

    /**
     * Request with no target: type 24 for model 1, carrying only the header and checksum, and type
     * 77 for models 2 and 3, wrapped like the other commands of each model. Models 2 and 3 return
     * from inside their branch.
     */
    byte[] buildStatusRequestCommand() {
        byte[] command = null;
        int modelCode = StationModelMapper.getModelCode(station);

        if (modelCode == 1) {
            command = createCommandFrame((byte) 24);

            if (command != null) {
                command[8] = StationCommand.computeChecksum(command);
            }
        } else if (modelCode == 2) {
            if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                PacketPacker packer = new PacketPacker();
                return PacketPacker.pack2(createCommandFrame((byte) 77));
            } else {
                FrameCodec frameCodec = new FrameCodec();
                return frameCodec.encode(createCommandFrame((byte) 77));
            }
        } else if (modelCode == 3) {
            return PacketCodec.pack3(createCommandFrame((byte) 77));
        }

        return command;
    }

    /**
     * Decodes one reply into the station. The steps shared by every protocol run first, in an
     * order later steps rely on: the electrifier partition is ensured before anything looks it up,
     * and the electrifier function flag is set before any profile reset. numberProtocol then picks
     * the decoder: 1 and 2 also store the CRC read from the reply, 3 does not, and any other value
     * runs only the shared steps.
     */
    public void processResponse(final byte[] response, Integer numberProtocol) throws SQLException {
        Log.d("BaseFunctionalityComman", "processResponse() called with: response = [" + response + "], numberProtocol = [" + numberProtocol + "]");
        ensureElectrifierPartition();
        applyZoneStatuses(response);
        applyPartitionActiveStates(response);
        applyPartitionStatuses(response);
        applyElectrifierFunctionFlag(response);
        clearProblems();
        applyDiagnosticFrame(response);

        // numberProtocol is unboxed for each comparison, so a null value throws
        // NullPointerException here.
        if (numberProtocol == 0x01) {
            applyFullStatusResponse(response);
            applyPartitionReadyBitmask(response);
            helper.setMessageCrc(readCrcFromResponse(response));
            applyZoneStatusFrame(response);
        } else if (numberProtocol == 0x02) {
            applyCombinedStatusResponse(response);
            helper.setMessageCrc(readCrcFromResponse(response));
            applyZoneStatusFrame(response);
        } else if (numberProtocol == 0x03) {
            applyPartitionReadiness(response);
            applyZoneStatusFrame(response);
        }

        // Last step for every protocol number, so it sees the zone statuses set earlier in this
        // call.
        station.syncZoneStatuses();
    }

    /**
     * The panel's programming CRC: the byte at getZoneFlagsIndex is the high byte and the byte at
     * getPgmFlagsIndex the low byte.
     */
    private int readCrcFromResponse(final byte[] response) {
        byte highByte = response[getZoneFlagsIndex()];
        byte lowByte = response[getPgmFlagsIndex()];
        return ByteUtils.combineBytes(highByte, lowByte);
    }

    /**
     * Appends a new problem whose name is the type's description. The same type added twice gives
     * two entries.
     */
    void addProblem(ProblemType problemType) throws SQLException {
        Problem problem = new Problem();
        problem.setCode(problemType);
        problem.setName(problemType.getDescription());
        station.getProblems().add(problem);
    }

    /**
     * Builds a programming command for one user, chosen by authType. Deleting the administrator
     * writes the default admin password bytes instead of clearing a name record. Every variant is
     * wrapped by PacketPacker.pack2, whatever the station model.
     */
    byte[] buildUserCommand(AlarmStationUser user, UserAuthType authType) {
        byte[] command = null;

        switch (authType) {
            case ADM_PASSWORD:
                command = buildAdminPasswordCommand(user);
                break;
            case USER_NAME_AND_PASSWORD:
                command = buildUserNameAndPasswordCommand(user);
                break;
            case USER_COMPLETE:
                command = buildUserCompleteCommand(user);
                break;
            case DELETE_USER:
                if (user.getCode() == AlarmSource.ADMINISTRATOR) {
                    command = buildDefaultAdminCommand();
                } else {
                    command = buildDeleteUserCommand(user);
                }
                break;
        }

        PacketPacker packer = new PacketPacker();
        command = PacketPacker.pack2(command);

        return command;
    }

    /**
     * 16 bytes: 0x45, the two address bytes of the user's name record, 0x0C, eleven 0xFF bytes at
     * positions 4-14, and 0x3F at position 15.
     */
    private byte[] buildDeleteUserCommand(AlarmStationUser user) {
        int commandLength = 16;
        byte[] command = new byte[commandLength];
        int index = 0;

        command[index++] = 0x45;

        IndexPair addressPair = AbstractStationProgrammer.getAddress(InfoField.USER_NAME, user.getCode());
        byte[] encodedAddress = encodeAddress(addressPair);
        command[index++] = encodedAddress[0];
        command[index++] = encodedAddress[1];
        command[index++] = 0x0C;

        while (index < commandLength - 1) {
            command[index++] = -1;
        }

        command[index++] = 0x3F;

        return command;
    }

    /**
     * 6 bytes: 0x45, the two address bytes of the administrator's password record, 0x02, and two
     * 0xFF bytes.
     */
    private byte[] buildDefaultAdminCommand() {
        int commandLength = 6;
        byte[] command = new byte[commandLength];
        int index = 0;

        command[index++] = 0x45;

        IndexPair addressPair = AbstractStationProgrammer.getAddress(InfoField.USER_PASSWORD, AlarmSource.ADMINISTRATOR);
        byte[] encodedAddress = encodeAddress(addressPair);
        command[index++] = encodedAddress[0];
        command[index++] = encodedAddress[1];
        command[index++] = 0x02;
        command[index++] = -1;
        command[index++] = -1;

        return command;
    }

    /**
     * Same layout as the default admin command, with the password in place of the 0xFF bytes.
     */
    private byte[] buildAdminPasswordCommand(AlarmStationUser user) {
        int commandLength = 6;
        byte[] command = new byte[commandLength];
        int index = 0;

        command[index++] = 0x45;

        IndexPair addressPair = AbstractStationProgrammer.getAddress(InfoField.USER_PASSWORD, AlarmSource.ADMINISTRATOR);
        byte[] encodedAddress = encodeAddress(addressPair);
        command[index++] = encodedAddress[0];
        command[index++] = encodedAddress[1];
        command[index++] = 0x02;

        String password = user.getPass();
        // The password's first four characters are read as two hex pairs, so "1234" gives 0x12 and
        // 0x34. A password shorter than four characters makes substring throw, and a non-hex
        // character makes parseInt throw.
        command[index++] = (byte) Integer.parseInt(password.substring(0, 2), 16);
        command[index++] = (byte) Integer.parseInt(password.substring(2, 4), 16);

        return command;
    }

    /**
     * 15 bytes: 0x45, the name record address, 0x0B, nine name bytes and two password bytes.
     */
    private byte[] buildUserNameAndPasswordCommand(final AlarmStationUser user) {
        int commandLength = 15;
        byte[] command = new byte[commandLength];
        int index = 0;

        command[index++] = 0x45;

        IndexPair addressPair = AbstractStationProgrammer.getAddress(InfoField.USER_NAME, user.getCode());
        byte[] encodedAddress = encodeAddress(addressPair);
        command[index++] = encodedAddress[0];
        command[index++] = encodedAddress[1];
        command[index++] = 0x0B;

        String name = user.getName();
        int i = 0;

        // Nine name slots. Each character is cast to a byte, keeping only its low 8 bits, and
        // unused slots are 0xFF; "ANA" gives 'A', 'N', 'A' and six 0xFF. Names longer than nine
        // characters are cut.
        while (i < 9) {
            if (i < name.length()) {
                command[index++] = (byte) name.charAt(i);
            } else {
                command[index++] = -1;
            }
            i++;
        }

        String password = user.getPass();
        command[index++] = (byte) Integer.parseInt(password.substring(0, 2), 16);
        command[index++] = (byte) Integer.parseInt(password.substring(2, 4), 16);

        return command;
    }

    /**
     * 16 bytes: the same layout as the name-and-password record, but with 0x0C and a trailing
     * permission byte from computeUserFlagsByte.
     */
    private byte[] buildUserCompleteCommand(AlarmStationUser user) {
        int commandLength = 16;
        byte[] command = new byte[commandLength];
        int index = 0;

        command[index++] = 0x45;

        IndexPair addressPair = AbstractStationProgrammer.getAddress(InfoField.USER_NAME, user.getCode());
        byte[] encodedAddress = encodeAddress(addressPair);
        command[index++] = encodedAddress[0];
        command[index++] = encodedAddress[1];
        command[index++] = 0x0C;

        String name = user.getName();
        int i = 0;

        while (i < 9) {
            if (i < name.length()) {
                command[index++] = (byte) name.charAt(i);
            } else {
                command[index++] = -1;
            }
            i++;
        }

        String password = user.getPass();
        command[index++] = (byte) Integer.parseInt(password.substring(0, 2), 16);
        command[index++] = (byte) Integer.parseInt(password.substring(2, 4), 16);
        command[index++] = computeUserFlagsByte(user);

        return command;
    }

    /**
     * One bit per permission: arm 1, disarm 2, inhibit 4, notification 8, activate PGM 16,
     * deactivate PGM 32 and connection 64; bit 7 is never set. Arm, inhibit and connection give 1
     * | 4 | 64 = 69.
     */
    private byte computeUserFlagsByte(final AlarmStationUser user) {
        byte flags = 0;

        if (user.getHasArmPermission()) {
            // Assigning instead of OR-ing gives the same result here, because flags is still 0.
            flags = 1;
        }

        if (user.getHasDisarmPermission()) {
            flags = (byte) (flags | 2);
        }

        if (user.getHasInhibitPermission()) {
            flags = (byte) (flags | 4);
        }

        if (user.getHasNotificationPermission()) {
            flags = (byte) (flags | 8);
        }

        if (user.getHasActivatePgmPermission()) {
            flags = (byte) (flags | 16);
        }

        if (user.getHasDeactivatePgmPermission()) {
            flags = (byte) (flags | 32);
        }

        if (user.getHasConnectionPermission()) {
            flags = (byte) (flags | 64);
        }

        return flags;
    }

    /**
     * Allocates the frame for a command type and writes the type. Model 1 frames are 9 bytes:
     * fixed bytes 0 and 1, the type in byte 2, payload bytes 3-6, a sequence number in byte 7, and
     * byte 8 left for the caller's checksum. Models 2 and 3 put the type in byte 0, and their
     * length depends on the type.
     */
    private byte[] createCommandFrame(byte commandType) {
        byte[] frame = null;
        int modelCode = StationModelMapper.getModelCode(station);

        if (modelCode == 1) {
            frame = new byte[9];
            frame[0] = -77;
            frame[1] = 70;
            frame[2] = commandType;
            // SequenceCounter.next() is called once for each model 1 frame built.
            frame[7] = SequenceCounter.next();
        } else if (modelCode == 2) {
            // Types 77-81, 83 and 84 get two bytes. Type 82 gets room for the zone bitmask: 4
            // bytes for IOT_SMART_CLOUD_18 and 14 otherwise. Any other type leaves frame null.
            switch (commandType) {
                case 77:
                case 78:
                case 79:
                case 80:
                case 81:
                case 83:
                case 84:
                    frame = new byte[2];
                    break;
                case 82:
                    if (station.getModel().equals(DeviceModel.IOT_SMART_CLOUD_18)) {
                        frame = new byte[4];
                    } else {
                        frame = new byte[14];
                    }
                    break;
            }

            if (frame != null) {
                frame[0] = commandType;
            }
        } else if (modelCode == 3) {
            // Model 3 knows only type 77, with one byte, and types 78 and 79, with two bytes. Any
            // other type, and any model code other than 1, 2 or 3, returns null.
            switch (commandType) {
                case 78:
                case 79:
                    frame = new byte[2];
                    break;
                case 77:
                    frame = new byte[1];
                    break;
            }

            if (frame != null) {
                frame[0] = commandType;
            }
        }

        return frame;
    }
}
