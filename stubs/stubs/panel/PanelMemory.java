// Stand-in alarm panel's programming memory: the byte image each model family reads, with a small default programming and its CRC-16/XMODEM.
package stubs.panel;

import app.programming.Crc16;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.stream.IntStream;

/**
 * Addresses follow the app's address tables: a '{'/'|' panel is addressed by byte (block * 16 +
 * index), a model-1 panel by 24-byte line (line * 24 + index). The CRC covers the regions the app
 * reads, concatenated in the order the app stores them.
 */
final class PanelMemory {
    final byte[] image = new byte[8192];
    /** {address, size} of each region the app reads, in the order its image is laid out. */
    final int[][] regions;

    PanelMemory(String model, String password) {
        Arrays.fill(image, (byte) 0xFF);
        switch (model) {
            case "ACTIVE_100_BUS":
            case "ACTIVE_20_BUS":
                regions = new int[][]{{96, 160}, {448, 64}, {4096, 240}, {4336, 240}, {4576, 240}, {4816, 240},
                        {5056, 240}, {5296, 240}, {5536, 144}, {7424, 192}};
                name(112, "Casa", 9);
                name(121, "Loja", 9);
                name(448, "Portao", 9);
                name(464, "Luz", 9);
                for (int n = 1; n <= 4; n++) {
                    int record = 4096 + 16 * (n - 1);
                    name(record, "Zona " + n, 9);
                    image[record + 9] = 1;                              // zone type
                    if (model.equals("ACTIVE_100_BUS")) {
                        image[record + 10] = (byte) (n <= 2 ? 0 : 1);   // partition number - 1
                    } else {
                        image[record + 13] = (byte) (n <= 2 ? 1 : 2);   // bit 0 partition A, bit 1 B
                    }
                    image[record + 12] = 1;                             // may be bypassed
                }
                break;
            case "IOT_SMART_CLOUD_18":
                regions = new int[][]{{128, 64}, {192, 64}, {256, 64}, {320, 64}, {386, 14}, {400, 48}, {512, 64}, {576, 64}};
                name(136, "Portao", 8);
                name(144, "Luz", 8);
                image[186] = 1;                                         // PGM module present
                for (int n = 1; n <= 4; n++) {
                    name(192 + 10 * (n - 1), "Zona " + n, 8);
                    image[192 + 10 * (n - 1) + 8] = (byte) (n <= 2 ? 0x10 : 0x20); // area in the high nibble
                }
                System.arraycopy(hex(password), 0, image, 404, 2);     // administrator password
                name(512, "Maria", 9);                                  // user 1: name, password, permissions
                image[521] = 0x25;
                image[522] = (byte) 0x80;
                image[523] = 0x7F;
                break;
            case "ACTIVE_32_DUO":
            case "ACTIVE_20_ULTRA":
            case "ACTIVE_20_ETHERNET":
                int[] lines = model.equals("ACTIVE_32_DUO")
                        ? range(new int[][]{{28, 31}, {0x40, 0x47}, {0x50, 0x5B}})
                        : range(new int[][]{{20, 23}, {28, 31}, {64, 69}, {80, 89}});
                regions = new int[lines.length][];
                for (int i = 0; i < lines.length; i++) {
                    regions[i] = new int[]{lines[i] * 24, 24};
                }
                name(720, "Casa", 9);
                name(729, "Loja", 9);
                name(672, "Portao", 9);
                name(681, "Luz", 9);
                for (int n = 1; n <= 4; n++) {
                    int record = 64 * 24 + 24 * ((n - 1) / 4) + 6 * ((n - 1) % 4);
                    image[record] = 1;                                  // may be bypassed
                    image[record + 1] = (byte) (n <= 2 ? 1 : 2);        // bit 0 partition A, bit 1 B
                    image[record + 2] = 1;                              // zone type
                    name(80 * 24 + 9 * (n - 1), "Zona " + n, 9);
                }
                break;
            default: // ECR_18_CLOUD: the app holds a fixed table and reads no memory
                regions = new int[0][];
        }
    }

    private static int[] range(int[][] spans) {
        return Arrays.stream(spans).flatMapToInt(span -> IntStream.rangeClosed(span[0], span[1])).toArray();
    }

    static byte[] hex(String text) {
        byte[] bytes = new byte[text.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Writes a name padded with 0xFF, as the panel stores it. */
    void name(int address, String text, int width) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        for (int i = 0; i < width; i++) {
            image[address + i] = i < bytes.length ? bytes[i] : (byte) 0xFF;
        }
    }

    byte[] read(int address, int size) {
        return Arrays.copyOfRange(image, address, Math.min(image.length, address + size));
    }

    void write(int address, byte[] data, int offset, int length) {
        System.arraycopy(data, offset, image, address, Math.min(length, image.length - address));
    }

    int crc() {
        ByteArrayOutputStream all = new ByteArrayOutputStream();
        for (int[] region : regions) {
            all.write(image, region[0], region[1]);
        }
        return Crc16.crc16(all.toByteArray());
    }
}
