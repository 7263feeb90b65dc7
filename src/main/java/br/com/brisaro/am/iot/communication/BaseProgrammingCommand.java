/*
 * Downloads a station's programming data line by line over the socket connection, with the
 * framing, line layout and size chosen by the model code from StationModelMapper.
 * updateStationData starts a round. A valid stored CRC ends it at once, a CRC mismatch re-requests
 * lines one at a time on top of the stored buffer, and a missing CRC or buffer triggers a full
 * restart that reserves every line. Each reply enters through onDataReceived, is copied into the
 * station's flat programming buffer and into lineData, and verifyLineResponse then finishes,
 * requests the next pending line or restarts. The updating flag, pendingLines and lineData are
 * shared by these calls, and subclasses supply the line list, the line sizes and the store that
 * unpacks lineData.
 */
package br.com.brisaro.am.iot.communication;

import android.util.Log;

import br.com.brisaro.am.iot.communication.socket.ConnectionManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.utils.ByteUtils;
import br.com.brisaro.am.iot.utils.FrameCodec;
import br.com.brisaro.am.iot.utils.PacketPacker;
import br.com.brisaro.am.iot.utils.StationModelMapper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

abstract class BaseProgrammingCommand extends StationCommand implements TypedMarker<Integer> {
    /**
     * Lines still to be received in the current round; the head of the list is always the next one
     * requested.
     */
    private List<Integer> pendingLines;
    /**
     * Keyed by line id for model 1 and by line code divided by 16 (one 16-byte block) for model 2;
     * a null value marks a reserved entry not yet received, which allLinesReceived relies on.
     */
    private LinkedHashMap<Integer, byte[]> lineData = new LinkedHashMap<>();
    protected List<Integer> lineIds;
    /**
     * Field initializers run after the superclass constructor, so mapLineSizes sees the station
     * the superclass stored, but before any subclass field initializers.
     */
    Map<Integer, Integer> lineSizes = mapLineSizes(station);
    /**
     * True for a full download that waits for every reserved entry; false for the incremental mode
     * that checks the CRC after each line.
     */
    private boolean programmingRestart;
    protected AbstractStationProgrammer stationStore;
    /**
     * Set by markUpdating and cleared by finishUpdate or resetUpdating; while false, replies are
     * ignored.
     */
    private boolean updating = false;

    BaseProgrammingCommand(AlarmStation st) {
        super(st);
        this.stationStore = createDataStore(st);
    }

    /**
     * Marks a line's entries as awaited. Model 1 uses one entry per line; model 2 uses consecutive
     * blocks starting at lineId / 16.
     */
    private void reserveLine(int lineId) {
        int modelCode = StationModelMapper.getModelCode(station);
        if (modelCode == 1) {
            lineData.put(lineId, null);
        } else if (modelCode == 2) {
            int lineSize = lineSizes.get(lineId);

            int currPart = lineId / 16;
            lineData.put(currPart, null);
            // i advances by 17 per pass. For a size of 32 one extra block is reserved (two in
            // all); for 48, two extra (three in all).
            for (int i = 16; i < lineSize - 1; i += 16, i++) {
                lineData.put(++currPart, null);
            }
        }
    }

    /**
     * Rebuilds lineData from a stored buffer. Model 1 slices fixed 24-byte lines in list order;
     * model 2 cuts each line at its offset and splits it into 16-byte blocks.
     */
    private void fillLinesFromData(byte[] data) {
        List<Integer> lines = listLines(station);

        for (int i = 0; i < lines.size(); i++) {
            int modelCode = StationModelMapper.getModelCode(station);
            if (modelCode == 1) {
                lineData.put(lines.get(i), Arrays.copyOfRange(data, i * 24, i * 24 + 24));
            } else if (modelCode == 2) {
                int lineId = lines.get(i);
                int high = ByteUtils.toUnsigned(ByteUtils.highByte(lines.get(i)));
                int low = ByteUtils.toUnsigned(ByteUtils.lowByte(lines.get(i)));
                // The code is split into two bytes and recombined inside offsetOf as high * 256 +
                // low.
                int aux = offsetOf(high, low);
                // Throws if the buffer is shorter than offset plus line size, so the buffer must
                // match totalSize.
                byte[] partialData = Arrays.copyOfRange(data, aux, lineSizes.get(lineId) + aux);

                splitIntoBlocks(partialData, lines.get(i), partialData.length);
            }
        }
    }

    /**
     * Starts a fresh pending list from lineIds; it throws if lineIds is empty, because
     * nextPendingLine reads index 0.
     */
    private Integer prepareNextLine() {
        pendingLines = new ArrayList<>(lineIds);
        return nextPendingLine();
    }

    private Integer nextPendingLine() {
        return pendingLines.get(0);
    }

    private void requestProgramming() {
        Log.d("BaseProgrammingCommand", "getProgramming() called");
        if (StationModelMapper.getModelCode(station) == 3) {
            station.setProgrammingData(new byte[0]);
        } else {
            lineIds = listLines(station);
            // An existing buffer is kept across restarts, so replies overwrite it in place rather
            // than starting from zeros.
            if (station.getProgrammingData() == null) {
                int modelCode = StationModelMapper.getModelCode(station);
                if (modelCode == 1) {
                    station.setProgrammingData(new byte[lineIds.size()*24]);
                } else if (modelCode == 2) {
                    station.setProgrammingData(new byte[totalSize(lineIds)]);
                }
            }

            Integer lineId = prepareNextLine();

            // A restart reserves every line, so all of them must arrive. Otherwise only the first
            // pending line is reserved, and lineData was prefilled from the stored buffer in
            // updateStationData.
            if (programmingRestart) {
                reserveAllLines();
            } else {
                reserveLine(nextPendingLine());
            }

            // Only the first line is sent here; later requests are driven by replies through
            // verifyLineResponse.
            sendRequest(lineId);
        }
    }

    private boolean allLinesReceived() {
        return !lineData.containsValue(null);
    }

    private boolean hasPendingLines() {
        return pendingLines.size() != 0;
    }

    /**
     * Clearing first drops blocks from an earlier attempt so they cannot count as received.
     */
    private void reserveAllLines() {
        lineData.clear();
        for (Integer lineId : lineIds) {
            reserveLine(lineId);
        }
    }

    private void saveProgrammingData() throws SQLException {
        stationStore.unpack(station, lineData);
    }

    /**
     * Returns null for any model code other than 1 or 2.
     */
    public byte[] buildLineRequest(Integer lineId, AlarmStation station) {
        int modelCode = StationModelMapper.getModelCode(station);
        if (modelCode == 1) {
            return buildCommandFrame(lineId);
        } else if (modelCode == 2){
            return buildLineMessage(lineId);
        }
        return null;
    }

    protected void notifyDataReady() {
        if (listener != null) {
            listener.notifyDataReady();
        }
    }

    /**
     * Does nothing while a round is already running.
     */
    void updateStationData() throws SQLException {
        Log.d("BaseProgrammingCommand", "updateStationData() called");
        if (StationModelMapper.getModelCode(station) == 3) {
            handleEmptyProgramming();
        } else {
            if (!updating) {
                // A stored CRC that matches the current buffer ends the round without sending any
                // request.
                if (helper.hasProfileCrc() && station.getProgrammingData() != null) {
                    if (helper.isCrcValid()) {
                        finishUpdate();
                    } else {
                        markUpdating();
                        // Prefilling lineData from the stored buffer lets the incremental mode
                        // finish as soon as the recomputed CRC matches.
                        fillLinesFromData(station.getProgrammingData());
                        this.programmingRestart = false;
                        this.requestProgramming();
                    }
                } else {
                    this.programmingRestart = true;
                    markUpdating();
                    this.requestProgramming();
                }
            }
        }
    }

    /**
     * Model 3 has no lines, so an empty buffer stands for its programming.
     */
    void handleEmptyProgramming() throws SQLException {
        if (!this.updating) {
            if (this.station.getProgrammingData() == null) {
                this.station.setProgrammingData(new byte[0]);
            }

            this.finishUpdate();
        }
    }

    /**
     * Model 1 carries an 8-bit line number in byte 1; model 2 carries a big-endian 16-bit code in
     * bytes 2 and 3. Other models yield 0.
     */
    private Integer parseLineNumber(byte[] message) {
        int modelCode = StationModelMapper.getModelCode(station);
        if (modelCode == 1) {
            return ByteUtils.toUnsigned(message[1]);
        } else if (modelCode == 2) {
            return ByteUtils.toUnsigned(message[2]) * 256 + ByteUtils.toUnsigned(message[3]);
        }
        return 0;
    }

    /**
     * Only the low 8 bits of line fit in byte 2; bytes 3 to 6 stay zero.
     */
    private byte[] buildCommandFrame(int line) {
        byte[] frame = new byte[8];
        frame[0] = (byte) 0xB3;
        frame[1] = (byte) 0x88;
        frame[2] = (byte) line;
        frame[3] = (byte) 0;
        frame[4] = (byte) 0;
        frame[5] = (byte) 0;
        frame[6] = (byte) 0;
        // The checksum is computed while the last byte is still zero, then stored there.
        frame[frame.length - 1] = StationCommand.computeChecksum(frame);

        return frame;
    }

    private byte[] buildLineMessage(Integer lineId) {
        // Only the low byte of the line size is sent, so the size travels in one byte.
        byte[] message = new byte[] { (byte) 0x44, ByteUtils.highByte(lineId), ByteUtils.lowByte(lineId), ByteUtils.lowByte(lineSizes.get(lineId)) };

        byte[] answer;
        if (this.station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
            PacketPacker packer = new PacketPacker();
            answer = packer.pack2(message);
        } else {
            FrameCodec packer = new FrameCodec();
            answer = packer.encode(message);
        }

        return answer;
    }

    private void sendRequest(Integer lineId) {
        // Cria a frame com o código da linha solicitada
        byte[] message = this.buildLineRequest(lineId, station);

        // Realiza o envio do comando
        ConnectionManager.getInstance().dispatchCommand(message);
    }

    /**
     * Clearing updating after notifying lets a later updateStationData start a new round.
     */
    protected void finishUpdate() throws SQLException {
        if (listener != null) {
            listener.onUpdateDataCompleted();
        }

        this.updating = false;
    }

    /**
     * Restart mode waits until no null remains in lineData, then stores the CRC of the new buffer
     * in the profile. Incremental mode compares the CRC after every reply and stops at the first
     * match, even with lines still pending.
     */
    private void verifyLineResponse(Integer lineCode, byte[] message) throws SQLException {
        if (StationModelMapper.getModelCode(station) == 3) {
            saveProgrammingData();
            finishUpdate();
        } else {
            if (programmingRestart) {
                if (allLinesReceived()) {
                    saveProgrammingData();

                    listener.refresh();
                    int crc = this.helper.computeCrc(station.getProgrammingData());
                    this.helper.setMessageCrc(crc);
                    this.helper.saveProfile();
                    notifyDataReady();
                    finishUpdate();
                } else {
                    // Requests the head of pendingLines without reserving it; those entries were
                    // reserved by reserveAllLines.
                    resendNextLine(nextPendingLine());
                }
            } else {
                // The CRC covers the whole flat buffer, which copyIntoProgrammingData updated just
                // before this call.
                int crc = this.helper.computeCrc(station.getProgrammingData());
                Log.i("CRC per line", "Linha: " + Integer.toHexString(lineCode) + " - Calculated CRC: " + crc + " / Message CRC: " + this.helper.getMessageCrc() + " / Match: " + this.helper.isMessageCrc(crc));

                if (this.helper.isMessageCrc(crc)) {
                    this.saveProgrammingData();

                    this.helper.saveProfile();

                    notifyDataReady();

                    this.finishUpdate();
                } else if (this.hasPendingLines()) {
                    Integer currentLine = this.nextPendingLine();
                    this.reserveLine(currentLine);

                    this.resendNextLine(currentLine);
                } else {
                    Log.i("Received line", "Reiniciado o pedido de programação");
                    // Having run out of lines without a match, the code falls back to a full
                    // download of every line.
                    this.programmingRestart = true;

                    this.requestProgramming();
                }
            }
        }
    }

    /**
     * Each listed line must have an entry in lineSizes, or unboxing the null throws.
     */
    private int totalSize(List<Integer> lines) {
        int total = 0;
        for (int i = 0; i < lines.size(); i++) {
            int lineId = lines.get(i);
            total += lineSizes.get(lineId);
        }
        return total;
    }

    /**
     * Model 1 replies hold two consecutive lines of lineIds; model 2 replies hold one
     * variable-length line. secondLineCode stays 0 when there is no second line.
     */
    private void storeReceivedLine(Integer lineCode, byte[] message) {
        Integer secondLineCode = 0;

        int modelCode = StationModelMapper.getModelCode(station);
        if (modelCode == 1) {
            // Bytes 2 to 25 are the requested line and bytes 26 to 49 the next one in lineIds
            // order.
            this.lineData.put(lineCode, Arrays.copyOfRange(message, 2, 26));
            int idx = lineIds.indexOf(lineCode);
            if (idx + 1 < lineIds.size()) {
                secondLineCode = lineIds.get(idx + 1);
                this.lineData.put(secondLineCode, Arrays.copyOfRange(message, 26, 50));
            }
        } else if (modelCode == 2) {
            // Byte 4 gives the payload length, and the payload starts after a 7-byte header.
            byte[] partialData = Arrays.copyOfRange(message, 7, 7 + ByteUtils.toUnsigned(message[4]));
            splitIntoBlocks(partialData, lineCode, partialData.length);
        }

        // Both codes leave the pending list, so the next request skips a line already delivered in
        // the same reply.
        removePending(lineCode, secondLineCode);
    }

    /**
     * Stores each received line and then checks the CRC of the programming data.
     * @param message the received message
     */
    public void onDataReceived(byte[] message, Integer ignored) throws SQLException {
        // Model 3 skips frame checks and the updating flag, and saves and finishes at once.
        if (StationModelMapper.getModelCode(station) == 3) {
            verifyLineResponse(-1, message);
        } else {
            if (updating) {
                // Short frames are dropped without a reply, so no further request is sent for
                // them.
                if (!isCompleteFrame(message)) {
                    return;
                }

                Integer lineCode = parseLineNumber(message);

                // The flat buffer is updated before verifyLineResponse runs, because that method
                // computes the CRC from it.
                copyIntoProgrammingData(lineCode, message);

                storeReceivedLine(lineCode, message);

                verifyLineResponse(lineCode, message);
            }
        }
    }

    private void copyIntoProgrammingData(Integer lineCode, byte[] message) {
        if (station != null && lineIds != null) {
            byte[] programmingData = station.getProgrammingData();
            int idx = lineIds.indexOf(lineCode);
            if (idx >= 0 && programmingData != null) {
                int modelCode = StationModelMapper.getModelCode(station);
                if (modelCode == 1) {
                    // Copies the line, and the next 24-byte line too when it fits in the buffer.
                    if (idx * 24 + 24 <= programmingData.length) {
                        // For a 72-byte buffer and idx 2, 72 - 48 = 24, so only one line is
                        // copied.
                        System.arraycopy(message, 2, programmingData, idx*24, Math.min(48, programmingData.length - idx*24));
                    }
                } else if (modelCode == 2) {
                    // The offset is rebuilt from the code in bytes 2 and 3, and the copy is
                    // skipped if it would overrun the buffer.
                    int offset = offsetOf(ByteUtils.toUnsigned(message[2]), ByteUtils.toUnsigned(message[3]));
                    int length = ByteUtils.toUnsigned(message[4]);
                    if (offset + length <= programmingData.length) {
                        System.arraycopy(message, 7, programmingData, offset, length);
                    }
                }
            }
        }
    }

    private boolean isCompleteFrame(byte[] message) {
        if (message == null) {
            return false;
        }
        int modelCode = StationModelMapper.getModelCode(station);
        if (modelCode == 1) {
            return message.length >= 50;
        } else if (modelCode == 2) {
            // The 7-byte check comes first, so byte 4 is only read when it exists.
            return message.length >= 7 && message.length >= 7 + ByteUtils.toUnsigned(message[4]);
        }
        return true;
    }

    private int offsetOf(int lineId, int fill) {
        int code = (lineId*256 + fill);
        List<Integer> lines = listLines(station);
        Collections.sort(lines);

        int offset = 0;
        int i = 0;
        while (i < lines.size() && code > lines.get(i)) {
            offset += lineSizes.get(lines.get(i));
            i++;
        }

        return offset;
    }

    /**
     * Splits the received line data into 16 byte blocks.
     * If necessary, it fills the last block with 0xFF to complete the 16 bytes.
     * @param data message part
     * @param lineCode device internal code of the first part of the line
     * @param frameSize frame size
     */
    private void splitIntoBlocks(byte[] data, int lineCode, int frameSize) {
        int cFrameSize;

        if (frameSize >= 16) {
            lineData.put(lineCode / 16, padBlock(Arrays.copyOfRange(data, 0, 16), 16));
            cFrameSize = frameSize - 16;
        } else {
            lineData.put(lineCode / 16, padBlock(Arrays.copyOfRange(data, 0, 16), frameSize));
            cFrameSize = frameSize;
        }

        Integer j = lineCode / 16;

        // For frameSize 40: block 0 takes bytes 0 to 15 (24 left), block 1 bytes 16 to 31 (8
        // left), and block 2 bytes 32 to 47 with its last 8 bytes set to 0xFF.
        for (int i = 16; i < frameSize; i += 16) {
            if (cFrameSize >= 16) {
                lineData.put(++j, padBlock(Arrays.copyOfRange(data, i, i + 16), 16));
                cFrameSize -= 16;
            } else {
                lineData.put(++j, padBlock(Arrays.copyOfRange(data, i, i + 16), cFrameSize));
            }
        }
    }

    /**
     * Fills the missing area of 16 bytes part of a line with 0xFF.
     * @param data block data
     * @param frameSize the amount of bytes present in the block
     * @return block data filled with 0xFF when necessary
     */
    private byte[] padBlock(byte[] data, int frameSize) {
        // Working on a copy leaves the caller's array unchanged, and a short input is widened to
        // 16 bytes.
        byte[] part = Arrays.copyOf(data, 16);

        for (int i = frameSize; i < 16; i++) {
            part[i] = (byte) 0xFF;
        }

        return part;
    }

    public void markUpdating() {
        Log.d("BaseProgrammingCommand", "notifyDataUpdatingPerformed() called");
        if (this.listener != null) {
            this.listener.startReceiving();
        }
        // While true, onDataReceived processes frames and updateStationData is blocked.
        this.updating = true;
    }

    /**
     * Removing by index removes the element, not the Integer passed as an index.
     */
    private void removePending(Integer lineCode, Integer secondLineCode) {
        if (pendingLines.contains(lineCode)) {
            pendingLines.remove(pendingLines.indexOf(lineCode));
        }
        if (pendingLines.contains(secondLineCode)) {
            pendingLines.remove(pendingLines.indexOf(secondLineCode));
        }
    }

    /**
     * Requests whichever line heads the pending list.
     */
    private void resendNextLine(Integer lineId) {
        this.sendRequest(nextPendingLine());
    }

    /**
     * Unlike finishUpdate, this does not notify the listener; later replies are ignored until
     * markUpdating runs again.
     */
    public void resetUpdating() {
        this.updating = false;
    }

    protected abstract AbstractStationProgrammer createDataStore(AlarmStation station);

    protected abstract List<Integer> listLines(AlarmStation station);

    /**
     * Called from a field initializer, before this class's constructor body and any subclass field
     * initializers run.
     */
    protected abstract Map<Integer,Integer> mapLineSizes(AlarmStation st);
}
