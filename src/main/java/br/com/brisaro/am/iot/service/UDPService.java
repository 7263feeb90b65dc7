/*
 * Finds alarm panels on the local network for each incoming intent. It binds a UDP socket, sends
 * one discovery datagram to the broadcast address or a configured host, then reads replies until 5
 * s pass without one. Each reply naming a known model becomes a semicolon-separated string of five
 * fields, sent under the key ServiceTag to the ResultReceiver passed as the receiverTag extra.
 * Replies arrive either in a tagged multi-line format or as plain text. A timeout or I/O error
 * ends the search with a DialogDismiss message, and the socket is closed on every path.
 */
package br.com.brisaro.am.iot.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import br.com.brisaro.am.iot.domain.DeviceModel;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;

public class UDPService extends IntentService {

    private final String logTag = UDPService.class.getCanonicalName();

    /**
     * Discovery port of the panels (30303). Settings: security.host sends the request to that
     * host instead of the network's broadcast address, security.discovery.port changes the
     * panels' port and security.discovery.localPort the port bound here (default: the same).
     */
    private static final int DISCOVERY_PORT = Integer.getInteger("security.discovery.port", 30303);
    private static final int LOCAL_PORT = Integer.getInteger("security.discovery.localPort", DISCOVERY_PORT);

    public UDPService() {
        super("UDPService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        DatagramSocket client_socket = null;
        try {
            Log.e("GeneralError", "onHandleIntent");
            // Binds the local port, by default the same port the request targets. If another
            // socket holds it, the IOException is reported as "DialogDismiss".
            client_socket = new DatagramSocket(LOCAL_PORT);
            client_socket.setBroadcast(true);
            // Every receive waits at most 5000 ms. The reply loop has no other exit, so 5 s
            // without any packet ends the discovery.
            client_socket.setSoTimeout(5000);

            sendDiscoveryRequest(client_socket);

            listenForActiveResponses(client_socket, intent);
        } catch (IOException e) {
            Log.e("GeneralError", e.getMessage(), e);
            Bundle returnData = new Bundle();
            returnData.putString("ServiceTag", "DialogDismiss");
            final ResultReceiver receiver = intent.getParcelableExtra("receiverTag");
            receiver.send(0, returnData);
        } catch (Exception e) {
            Log.e(logTag, "onHandleIntent: ", e);
        } finally {
            // Closing on every path frees the local port for the next intent.
            if (client_socket != null) {
                client_socket.close();
            }
        }
    }

    private void sendDiscoveryRequest(DatagramSocket socket) throws IOException {
        String host = System.getProperty("security.host");
        // When security.host is set, it overrides the broadcast address; otherwise the Wi-Fi
        // network's broadcast address is computed from its DHCP data.
        InetAddress address = host != null ? InetAddress.getByName(host) : getBroadcastAddress();
        Log.d(logTag, "sendDiscoveryRequest: address: " + address);
        byte[] bufferSend = "Discovery: Who is out there?".getBytes();
        DatagramPacket packetSend = new DatagramPacket(bufferSend, bufferSend.length, address, DISCOVERY_PORT);
        socket.send(packetSend);
    }

    private InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        if (dhcp == null) {
            Log.d(logTag, "getBroadcastAddress: Could not get broadcast address");
            return null;
        }

        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~dhcp.netmask;
        byte[] quads = new byte[4];
        for (int k = 0; k < 4; k++)
            quads[k] = (byte) ((broadcast >> k * 8) & 0xFF);
        return InetAddress.getByAddress(quads);
    }

    private void listenForActiveResponses(DatagramSocket socket, final Intent intent) throws IOException {
        // One 2048-byte buffer serves every packet; getLength below limits decoding to the current
        // packet's bytes.
        byte[] bufferReceive = new byte[2048];
        DatagramPacket packetReceive;
        // The same receiver gets one message per recognised reply, then a final DialogDismiss.
        final ResultReceiver receiver = intent.getParcelableExtra("receiverTag");

        try {
            String reply;

            do {
                packetReceive = new DatagramPacket(bufferReceive, bufferReceive.length);

                socket.receive(packetReceive);

                reply = new String(packetReceive.getData(), 0, packetReceive.getLength());
                Log.e(logTag, "listenForActiveResponses: " + reply);

                String[] lines = reply.split("\n");
                String serial = "";
                // Default IP field: the sender's address without the leading '/' that
                // InetAddress.toString writes. A 0x04 line replaces it.
                String ipstatic = packetReceive.getAddress().toString().substring(1);
                String ssid = null;
                String batt = "";


                // A first byte of 0x01 selects the tagged format, where every line starts with a
                // tag byte followed by its value; anything else is read as plain text.
                byte nByte = lines[0].getBytes()[0];

                DeviceModel deviceModel = null;

                if (nByte == 0x01) {
                    for (String line : lines) {

                        // Empty lines get tag 0 and fall through to default. Values have carriage
                        // returns removed, and when a tag repeats, the last value wins.
                        nByte = line.isEmpty() ? 0 : line.getBytes()[0];

                        switch (nByte) {
                            case 0x01:
                                Log.d(logTag, "0x01::" + line.substring(1));
                                deviceModel = parseDeviceType(line.substring(1));
                                break;
                            case 0x02:
                                Log.d(logTag, "0x02::" + line.substring(1));
                                serial = line.substring(1).replaceAll("\r", "");
                                break;
                            case 0x03:
                                Log.d(logTag, "0x03::" + line.substring(1));
                                ssid = line.substring(1).replaceAll("\r", "");
                                break;
                            case 0x04:
                                Log.d(logTag, "0x04::" + line.substring(1));
                                ipstatic = line.substring(1).replaceAll("\r", "");
                                break;
                            case 0x05:
                                Log.d(logTag, "0x05::" + line.substring(1));
                                batt = line.substring(1).replaceAll("\r", "");
                                break;
                            default:
                                break;
                        }
                    }

                    // Acceptance checks the whole reply, not just the 0x01 line, so the model name
                    // may appear on any line.
                    if (isKnownStation(reply)) {
                        Bundle returnData = new Bundle();
                        Log.d(logTag, "UDPService::" + deviceModel);
                        returnData.putString("ServiceTag", (deviceModel != null ? deviceModel.toString() : "") + ";" + serial + ";" + ssid + ";" + ipstatic + ";" + batt);

                        receiver.send(0, returnData);
                    }
                } else {
                    // The plain format passes only its last line, in the ssid slot, plus the
                    // sender address; serial and battery stay empty.
                    String adjLine = "";
                    for (String line : lines) {
                        adjLine = line;
                    }

                    String dLocal = packetReceive.getAddress().toString().substring(1);

                    if (isKnownStation(reply)) {
                        Bundle returnData = new Bundle();
                        DeviceModel deviceType = parseDeviceType(reply);
                        returnData.putString("ServiceTag", (deviceType != null ? deviceType.toString() : "") + ";" + "" + ";" + adjLine + ";" + dLocal + ";" + "");

                        receiver.send(0, returnData);
                    }
                }
            } while (true);
        } catch (SocketTimeoutException e) {
            Log.e("GeneralError", e.getMessage(), e);
            Bundle returnData = new Bundle();
            returnData.putString("ServiceTag", "DialogDismiss");
            receiver.send(0, returnData);
        }
    }

    /**
     * Case-insensitive substring match on ten model markers, the same set that parseDeviceType
     * checks.
     */
    private boolean isKnownStation(String s) {
        return (s.toLowerCase().contains("active 20") || s.toLowerCase().contains("active-20") ||
                s.toLowerCase().contains("active 32") || s.toLowerCase().contains("active-32") ||
                s.toLowerCase().contains("active20e") || s.toLowerCase().contains("active100") ||
                s.toLowerCase().contains("ecr18i") || s.toLowerCase().contains("ecr18")||
                s.toLowerCase().contains("active20b") || s.toLowerCase().contains("sc18i"));
    }

    /**
     * The first match in this order wins. Every string accepted by isKnownStation matches some
     * branch here, so null comes back only for other text; 'ecr18' alone already covers 'ecr18i'.
     */
    private DeviceModel parseDeviceType(String s) {
        if (s.toLowerCase().contains("active 20") || s.toLowerCase().contains("active-20"))
            return DeviceModel.ACTIVE_20_ULTRA;
        else if (s.toLowerCase().contains("active 32") || s.toLowerCase().contains("active-32"))
            return DeviceModel.ACTIVE_32_DUO;
        else if (s.toLowerCase().contains("active20e"))
            return DeviceModel.ACTIVE_20_ULTRA;
        else if (s.toLowerCase().contains("active100"))
            return DeviceModel.ACTIVE_100_BUS;
        else if (s.toLowerCase().contains("active20b"))
            return DeviceModel.ACTIVE_20_BUS;
        else if (s.toLowerCase().contains("ecr18i") || s.toLowerCase().contains("ecr18"))
            return DeviceModel.ECR_18_CLOUD;
        else if (s.toLowerCase().contains("sc18i"))
            return DeviceModel.IOT_SMART_CLOUD_18;

        return null;
    }
}
