package br.com.brisaro.am.iot.communication.message;

import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Turns relay messages into the UTF-8 JSON bytes sent over the SSS link and back.
 */
public class MessageCodec {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static byte[] toBytes(RelayMessage message) {
        return message.toJson().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * @return the message, or null when the bytes are no message
     */
    public static RelayMessage fromBytes(byte[] bytes) {
        try {
            return MAPPER.readValue(bytes, RelayMessage.class);
        } catch (IOException e) {
            Log.e("MessageCodec", "fromBytes: " + e.getMessage());
            return null;
        }
    }
}
