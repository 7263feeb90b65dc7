/*
 * Converts between hex strings and SmartCloudFrame objects: decode checks length and header and
 * splits out the fields, while encode builds a frame whose receiver byte is a shared rolling
 * sequence number.
 */
package app.protocol.smartcloud;

import app.protocol.api.FrameCodec;
import app.protocol.api.SmartCloudMessage;
import app.protocol.exception.ParseException;

import java.io.Serializable;
import java.util.Arrays;

import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

public class SmartCloudCodec implements FrameCodec, Serializable {

    private static byte sequence = 0;

    /**
     * Shared by every caller; the counter runs 1, 2, up to 126, then 0, and starts over, so it
     * never reaches 127 and stays non-negative.
     */
    private static synchronized byte nextSequence() {
        sequence++;
        if(sequence >= 127){
            sequence = 0;
        }

        return sequence;
    }

    public synchronized SmartCloudMessage decode(String hexMessage) throws ParseException {
        byte[] frame;

        try {
            frame = Hex.decodeHex(hexMessage.toCharArray());
        }
        catch (DecoderException e) {
            throw new ParseException("DecodeException : " + e.getMessage());
        }

        // A frame needs header, sender, receiver, command and checksum bytes, so at least 5 bytes.
        int size = frame.length;

        if (size < 5) {
            throw new ParseException("Invalid Smart Cloud 18 frame length.");
        }

        if (frame[0] != (byte) 0x7c) {
            throw new ParseException("Invalid Smart Cloud 18 header.");
        }

        byte sender = frame[1];
        byte receiver = frame[2];
        byte command = frame[3];
        // The last byte is the checksum and is left out; a 5-byte frame gives an empty payload and
        // a 7-byte frame gives two payload bytes.
        byte[] data = Arrays.copyOfRange(frame,4, size -1);

        return new SmartCloudFrame(sender, receiver, command, data);
    }

    public static String encode(byte command, byte[] payload){
        byte receiver = 0;
        byte sequence = nextSequence();
        // Sequence values 0 to 126 are already non-negative, so the unsigned conversion leaves
        // them unchanged; the three-argument frame constructor then sets the sender byte to 5 plus
        // the payload length.
        receiver = (byte) toUnsignedChar((byte) (sequence & 0xFF));
        return new SmartCloudFrame(receiver, command, payload).toHexString();
    }

    /**
     * Converte um inteiro representado como byte para um caractere sem sinal.
     * @param b Valor inteiro para converter.
     * @return Valor sem sinal como caractere
     */
    private static char toUnsignedChar(byte b) {
        int i = b;
        return (i < 0) ? (char) (i + 256) : (char) i;
    }

}
