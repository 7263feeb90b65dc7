package app.protocol.smartcloud;

import app.protocol.api.SmartCloudMessage;
import app.protocol.util.ByteUtils;

import java.io.Serializable;
import java.util.Arrays;

/**
 * Wire layout: 0x7c, sender, receiver, command, payload, then one XOR checksum over all preceding
 * bytes. Length is payload length plus 5.
 */
public class SmartCloudFrame implements SmartCloudMessage, Serializable {

    private byte sender;
    private byte receiver;
    private byte command;
    private byte[] payload;

    public SmartCloudFrame() {}

    /**
     * Gives the full frame length truncated to a byte, so a 3-byte payload gives 8.
     */
    private static synchronized byte calculateFrameLength(byte[] data) {
        return (byte) (5 + (data.length == 0 ? 0 : data.length));
    }

    /**
     * Covers every byte except the last, so it equals the trailing byte of toBytes.
     */
    public byte computeChecksum(){
        byte[] frame = toBytes();
        return calculateChecksum(Arrays.copyOfRange(frame,0, frame.length -1),0);
    }

    public byte getCommand() {
        return command;
    }

    /**
     * Returns the stored array itself, so changes to it alter later toBytes output.
     */
    public byte[] getPayload() {
        return payload;
    }

    public String toHexString() {
        return ByteUtils.toHexString(toBytes());
    }

    public byte[] toBytes() {
        int offset = 0;
        // A null payload throws NullPointerException here and in both constructors.
        byte[] result = new byte[payload.length + 5];

        result[offset] = (byte) 0x7c;
        result[++offset] = this.sender;
        result[++offset] = this.receiver;
        result[++offset] = this.command;

        for (int i = 0; i < payload.length; i++) {
            result[++offset] = payload[i];
        }

        // Checksum over bytes 0 to length-2; mode 0 selects XOR.
        result[++offset] = calculateChecksum(Arrays.copyOfRange(result,0, result.length -1),0);

        return result;
    }

    /**
     * Gera a checksum de um conjunto de dados.
     * @param data Dados usados na checksum
     * @param  mode Modo de cálculo: soma (1) ou XOR (demais valores)
     * @return Checksum calculada
     */
    public static synchronized byte calculateChecksum(byte[] data,  int mode) {
        byte result = 0;
        int  i = 0;

        // Empty data yields 0 in both modes.
        if (data.length == 0) {
            return result;
        }

        if (mode == 1) {
            for (i = 0; i < data.length; i++) {
                // Byte addition wraps modulo 256.
                result += data[i];
            }

            return result;
        }

        // Seeding with the first byte gives the same result as XOR from 0.
        result = data[0];
        for (i = 1; i < data.length; i++) {
            result ^= data[i];
        }

        return result;
    }

    /**
     * Inicializa uma nova instância; o primeiro byte após o cabeçalho é derivado do tamanho do payload.
     * @param receiver Segundo byte após o cabeçalho
     * @param command Determina o comando a ser executado
     * @param payload Dados do frame da Smart Cloud 18
     */
    public SmartCloudFrame(byte receiver, byte command, byte[] payload) {
        // The sender byte becomes payload length plus 5.
        this(calculateFrameLength(payload), receiver, command, payload);
    }

    /**
     * Inicializa uma nova instância.
     * @param sender Primeiro byte após o cabeçalho
     * @param receiver Segundo byte após o cabeçalho
     * @param command Determina o comando a ser executado
     * @param payload Dados do frame da Smart Cloud 18
     */
    public SmartCloudFrame(byte sender, byte receiver, byte command, byte[] payload) {
        this.sender = sender;
        this.receiver = receiver;
        this.command = command;
        this.payload = payload;
        computeChecksum();
    }
}
