/*
 * Sends a push registration id to the alarm station as a chain of packets. sendRegistrationId
 * splits the id with splitRegistrationId, whose bytes per packet depend on the station model, and
 * sends the first packet. Each onPacketSent call drops the acknowledged head and sends the next
 * packet until the queue is empty, then notifies the listener. createPacket picks the frame
 * layout: a fixed 254-byte checksummed frame for model code 1, a frame with a 37-byte header for
 * model code 3 or IOT_SMART_CLOUD_18, and a frame with a 2-byte header for the rest.
 */
package br.com.brisaro.am.iot.communication;

import android.util.Log;

import br.com.brisaro.am.iot.communication.socket.ConnectionManager;
import br.com.brisaro.am.iot.domain.AlarmStation;
import br.com.brisaro.am.iot.domain.DeviceModel;
import br.com.brisaro.am.iot.firebase.messaging.FcmManager;
import br.com.brisaro.am.iot.utils.FrameCodec;
import br.com.brisaro.am.iot.utils.JCAMApplication;
import br.com.brisaro.am.iot.utils.PacketCodec;
import br.com.brisaro.am.iot.utils.PacketPacker;
import br.com.brisaro.am.iot.utils.PreferencesManager;
import br.com.brisaro.am.iot.utils.StationModelMapper;

import java.sql.SQLException;
import java.util.LinkedList;
import java.util.List;

public class PushPacketSender extends StationCommand {

    /**
     * Null until sendRegistrationId; the head is the packet awaiting acknowledgement and is
     * removed in onPacketSent.
     */
    private List<byte[]> pendingPackets = null;

    public PushPacketSender(AlarmStation station) {
        super(station);
    }

    /**
     * Passes its arguments unchanged to buildSmartCloudPacket.
     */
    private byte[] buildPacket(byte[] regIdAsByteArray, int currentPacket) {
        return buildSmartCloudPacket(regIdAsByteArray, currentPacket);
    }

    private byte[] buildSmartCloudPacket(byte[] regIdAsByteArray, int currentPacket) {
        final int idBytesPerPacket = 200;
        final int HEADER = 37;
        final int totalBytes = regIdAsByteArray.length;
        // Example with a 300-byte id: packet 0 gives 337 and becomes a 237-byte buffer carrying id
        // bytes 0..199; packet 1 gives 137, and id bytes 200..299 fill positions 37..136.
        final int packetSize = HEADER + totalBytes - currentPacket * idBytesPerPacket;
        // Any size above 200 is raised to the full 237, so when the tail is short the unused bytes
        // stay zero.
        final int dataSize = packetSize > 200 ? 237 : packetSize;
        byte[] buffer = new byte[dataSize];
        buffer[0] = (byte) 0x57;
        buffer[1] = (byte) currentPacket;
        buffer[2] = (byte) 0x01;
        if (FcmManager.getInstance().isEnabled()) {
            //Ativa o FCM Push
            buffer[3] = (byte) 0x54;
        } else {
            //Mantém o Connect Push Local
            buffer[3] = (byte) 0x46;
        }
        String userId = PreferencesManager.getUserId(JCAMApplication.getAppContext());
        // The user id is limited to bytes 4 to 12 and the place name to bytes 13 to 36; longer
        // values are truncated.
        for (int i = 0; i < userId.length() && i < 9; i++) {
            // Each char is narrowed to its low 8 bits.
            buffer[i + 4] = (byte) userId.charAt(i);
        }
        String placeName = station.getPlaceName();
        for (int i = 0; i < placeName.length() && i < 24; i++) {
            buffer[9 + 4 + i] = (byte) placeName.charAt(i);
        }
        for (int i = HEADER; i < dataSize; i++) {
            int position = i - HEADER + currentPacket * idBytesPerPacket;
            if (position >= regIdAsByteArray.length) {
                break;
            }
            buffer[i] = regIdAsByteArray[position];
        }
        return PacketCodec.pack3(buffer);
    }

    public List<byte[]> splitRegistrationId(String registrationId) {
        Log.d("PushNotificationCommand", "getPackets() called with: regId = [" + registrationId + "]");
        List<byte[]> result = new LinkedList<>();
        byte[] regIdAsByteArray = registrationId.getBytes();
        int factor;
        // factor must equal the id bytes per packet used by createPacket: 200 for the
        // 37-byte-header layout, and 250 otherwise, model code 1 included.
        if (StationModelMapper.getModelCode(station) == 3 || station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
            factor = 200;
        } else {
            factor = 250;
        }
        // factor is the number of id bytes a packet carries. Always at least one packet, even
        // for an empty id; 400 characters with factor 200 give 2 packets, 401 give 3.
        int packetsToSend = Math.max(1, (registrationId.length() + factor - 1) / factor);
        // The index i is written into the packet, at byte 2 for model code 1 and at byte 1
        // otherwise.
        for (int i = 0; i < packetsToSend; i++) {
            byte[] packet = createPacket(regIdAsByteArray, i);
            result.add(packet);
        }
        return result;
    }

    public void sendRegistrationId(String registrationId) {
        Log.d("PushNotificationCommand", "sendRegistrationId() called with: registrationId = [" + registrationId + "]");
        // A new call replaces any queue that is still pending.
        pendingPackets = splitRegistrationId(registrationId);

        if (pendingPackets.size() > 0) {
            sendPacket(pendingPackets.get(0));
        } else {
            listener.onRegistrationIdSent();
        }
    }

    private byte[] createPacket(byte[] regIdAsByteArray, int currentPacket) {
        Log.d("PushNotificationCommand", "createPacket() called with: regIdAsByteArray = [" + regIdAsByteArray + "], currentPacket = [" + currentPacket + "]");
        if (StationModelMapper.getModelCode(station) == 1) {
            byte[] result = new byte[254];
            //Push
            result[0] = (byte) 0xB3;
            //Registration Id
            result[1] = (byte) 0x50;
            //Packet
            result[2] = (byte) currentPacket;
            //Register Id byte length may vary
            for (int i = 3; i < 253; i++) {
                // Example with a 300-byte id: packet 1 puts bytes 250..299 at positions 3..52 and
                // fills 53..252 with 0xFF.
                int position = (i - 3) + currentPacket * 250;
                if (position < regIdAsByteArray.length) {
                    result[i] = regIdAsByteArray[position];
                } else {
                    result[i] = (byte) 0xFF;
                }
            }
            //CheckSum
            byte checksum = StationCommand.computeChecksum(result);
            result[253] = checksum;
            return result;
        } else {
            // Model code 3 is tested before the model itself, so it gets this layout whatever its
            // model.
            if (StationModelMapper.getModelCode(station) == 3) {
                return buildSmartCloudPacket(regIdAsByteArray, currentPacket);
            }
            if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                return buildPacket(regIdAsByteArray, currentPacket);
            }

            final int idBytesPerPacket = 250;
            final int HEADER = 2;
            final int totalBytes = regIdAsByteArray.length;
            // Example with a 300-byte id: packet 0 gives 302, capped at 252 with 250 id bytes;
            // packet 1 gives 52 and carries the last 50 id bytes.
            final int packetSize = HEADER + totalBytes - currentPacket * idBytesPerPacket;
            final int dataSize = packetSize > 250 ? 252 : packetSize;
            byte[] buffer = new byte[dataSize];
            buffer[0] = (byte) 0x57;
            buffer[1] = (byte) currentPacket;
            for (int i = HEADER; i < dataSize; i++) {
                int position = i - HEADER + currentPacket * idBytesPerPacket;
                if (position >= regIdAsByteArray.length) {
                    break;
                }
                buffer[i] = regIdAsByteArray[position];
            }
            if (station.getModel() == DeviceModel.IOT_SMART_CLOUD_18) {
                new PacketPacker();
                return PacketPacker.pack2(buffer);
            }
            else {
                return new FrameCodec().encode(buffer);
            }
        }
    }

    private void sendPacket(byte[] packet) {
        Log.d("PushNotificationCommand", "sendPacket() called with: packet = [" + packet + "]");
        // Returns without waiting; the next packet goes only after onPacketSent.
        ConnectionManager.getInstance().dispatchCommand(packet);
    }

    /**
     * Drops the acknowledged head and sends the next packet; once none remain, or nothing was
     * queued, the manager is told that the registration was sent.
     */
    public void onPacketSent(byte[] sent, Integer response) throws SQLException {
        if (pendingPackets != null) {
            // Neither the sent bytes nor the response are inspected, so any call moves the queue
            // on by one.
            pendingPackets.remove(0);
        }
        if (pendingPackets != null && pendingPackets.size() > 0) {
            sendPacket(pendingPackets.get(0));
        } else {
            listener.onRegistrationIdSent();
        }
    }
}
