/*
 * Builds a complete PNG file in a byte array from a palette and nibble-packed pixels, then decodes
 * it with Image.createImage. The exact size is computed first. The signature, header, palette, an
 * optional transparency chunk, the pixel data and the end chunk are then written in order at a
 * running offset. Each chunk ends with a CRC-32 over its type and data, taken from a table built
 * on first use. The pixel bytes are stored uncompressed, followed by their Adler-32. Any exception
 * prints a trace and yields null.
 */
import javax.microedition.lcdui.Image;

public class PngEncoder {
    private static final byte pngSignature[] = {
        -119, 80, 78, 71, 13, 10, 26, 10
    };
    private static final byte ihdrChunk[] = {
        73, 72, 68, 82, 0, 0, 0, 0, 0, 0, 0, 0, 8, 3, 0, 0, 
        0
    };
    private static final byte paletteChunk[] = {
        80, 76, 84, 69
    };
    private static final byte transparencyChunk[] = {
        116, 82, 78, 83
    };
    private static final byte dataChunk[] = {
        73, 68, 65, 84
    };
    private static final byte endChunk[] = {
        73, 69, 78, 68
    };
    /**
     * Built by buildCrcTable on the first CRC call and reused afterwards.
     */
    private static int crcTable[];

    public static Image createImage(int palette[], byte data[], int width, int height,
            boolean mirror) {
        try {
            int paletteBytes = palette.length * 3;
            // One leading filter byte per row plus one byte per pixel, e.g. 3 x 2 pixels gives 4 *
            // 2 = 8.
            int dataSize = (width + 1) * height;
            // Each chunk adds 8 bytes of length and CRC to its type and data. Example: 5 colors
            // and 2 x 2 pixels give 8 + 25 + 27 + 29 + 12 = 101 bytes, or 114 with the 13-byte
            // transparency chunk.
            int totalSize = pngSignature.length + 17 + 8 + paletteChunk.length + paletteBytes + 8 + dataChunk.length + 11 + dataSize + 8 + endChunk.length + 8;

            boolean transparencyFlag = hasTransparentColor(palette);
            if (transparencyFlag) {
                totalSize += transparencyChunk.length + 1 + 8;
            }

            byte png[] = new byte[totalSize];
            int offset = 0;
            for (int i = 0; i < pngSignature.length; i++) {
                png[offset++] = pngSignature[i];
            }

            // Lengths are big-endian and count only chunk data, so the header length is 13: the 17
            // template bytes minus the 4 type bytes.
            png[offset++] = 0;
            png[offset++] = 0;
            png[offset++] = 0;
            png[offset++] = 13;

            // Each CRC range starts at the chunk type, after the length field, because a chunk's
            // checksum excludes its length.
            int ihdrStart = offset;
            for (int i = 0; i < 17; i++) {
                png[offset + i] = ihdrChunk[i];
            }

            // Width and height overwrite zero placeholders in the copied template, four bytes past
            // the type, most significant byte first.
            png[4 + offset + 0] = (byte)(width >>> 24 & 0xff);
            png[4 + offset + 1] = (byte)(width >>> 16 & 0xff);
            png[4 + offset + 2] = (byte)(width >>> 8 & 0xff);
            png[4 + offset + 3] = (byte)(width & 0xff);

            png[8 + offset + 0] = (byte)(height >>> 24 & 0xff);
            png[8 + offset + 1] = (byte)(height >>> 16 & 0xff);
            png[8 + offset + 2] = (byte)(height >>> 8 & 0xff);
            png[8 + offset + 3] = (byte)(height & 0xff);

            offset += 17;

            int checksum = crc(png, ihdrStart, offset - ihdrStart);
            png[offset++] = (byte)(checksum >>> 24 & 0xff);
            png[offset++] = (byte)(checksum >>> 16 & 0xff);
            png[offset++] = (byte)(checksum >>> 8 & 0xff);
            png[offset++] = (byte)(checksum & 0xff);

            png[offset++] = (byte)(paletteBytes >>> 24 & 0xff);
            png[offset++] = (byte)(paletteBytes >>> 16 & 0xff);
            png[offset++] = (byte)(paletteBytes >>> 8 & 0xff);
            png[offset++] = (byte)(paletteBytes & 0xff);

            int paletteStart = offset;
            for (int i = 0; i < paletteChunk.length; i++) {
                png[offset + i] = paletteChunk[i];
            }

            // Each palette int contributes its red, green and blue bytes; any top byte is dropped.
            for (int i = 0; i < palette.length; i++) {
                png[offset + i * 3 + paletteChunk.length] = (byte)(
                    (palette[i] & 0xff0000) >>> 16);
                png[offset + i * 3 + 1 + paletteChunk.length] = (byte)(
                    (palette[i] & 0xff00) >>> 8);
                png[offset + i * 3 + 2 + paletteChunk.length] = (byte)(
                        palette[i] & 0xff);
            }

            offset += paletteChunk.length + paletteBytes;

            checksum = crc(png, paletteStart, offset - paletteStart);
            png[offset++] = (byte)(checksum >>> 24 & 0xff);
            png[offset++] = (byte)(checksum >>> 16 & 0xff);
            png[offset++] = (byte)(checksum >>> 8 & 0xff);
            png[offset++] = (byte)(checksum & 0xff);

            if (transparencyFlag) {
                png[offset++] = 0;
                png[offset++] = 0;
                png[offset++] = 0;
                png[offset++] = 1;

                int transparencyStart = offset;
                for (int i = 0; i < transparencyChunk.length; i++) {
                    png[offset++] = transparencyChunk[i];
                }

                // A single alpha byte of 0 applies only to palette entry 0, and the later entries
                // stay opaque.
                png[offset++] = 0;

                checksum = crc(png, transparencyStart, offset - transparencyStart);
                png[offset++] = (byte)(checksum >>> 24 & 0xff);
                png[offset++] = (byte)(checksum >>> 16 & 0xff);
                png[offset++] = (byte)(checksum >>> 8 & 0xff);
                png[offset++] = (byte)(checksum & 0xff);
            }

            // The data length is dataSize plus 11: the three bytes written next, four length bytes
            // and four checksum bytes.
            int rowSize = dataSize + 11;
            png[offset++] = (byte)(rowSize >>> 24 & 0xff);
            png[offset++] = (byte)(rowSize >>> 16 & 0xff);
            png[offset++] = (byte)(rowSize >>> 8 & 0xff);
            png[offset++] = (byte)(rowSize & 0xff);

            int dataStart = offset;
            for (int i = 0; i < dataChunk.length; i++) {
                png[offset++] = dataChunk[i];
            }

            png[offset++] = 40;
            png[offset++] = 21;
            png[offset++] = 1;

            // The pixel byte count is written low byte first and then as its bitwise complement,
            // two bytes each.
            png[offset++] = (byte)(dataSize & 0xff);
            png[offset++] = (byte)(dataSize >>> 8 & 0xff);
            png[offset++] = (byte)~(dataSize & 0xff);
            png[offset++] = (byte)~(dataSize >>> 8 & 0xff);

            int compressedStart = offset;
            int pixelIndex = 0;
            for (int y = 0; y < height; y++) {
                png[offset++] = 0;
                // Pixel p lives in data[p / 2], in the low nibble when p is even and the high
                // nibble when odd. Rows follow each other without padding, so an odd width starts
                // the next row mid-byte.
                int rowStart = pixelIndex;
                // Mirroring reads each row from its last pixel back, e.g. with width 3, row 0
                // writes pixel 2, then 1, then 0.
                if (mirror) {
                    for (int x = width - 1; x >= 0; x--) {
                        if ((rowStart + x & 1) == 0) {
                            png[offset++] = (byte)(data[(rowStart + x) / 2] &
                                0xf);
                        } else {
                            png[offset++] = (byte)(data[(rowStart + x) / 2] >>>
                                4 & 0xf);
                        }
                        pixelIndex++;
                    }

                } else {
                    for (int x = 0; x < width; x++) {
                        if ((rowStart + x & 1) == 0) {
                            png[offset++] = (byte)(data[(rowStart + x) / 2] &
                                0xf);
                        } else {
                            png[offset++] = (byte)(data[(rowStart + x) / 2] >>>
                                4 & 0xf);
                        }
                        pixelIndex++;
                    }
                }
            }

            // The Adler-32 covers only the filter and pixel bytes, not the three bytes or length
            // fields before them.
            checksum = adler32(png, compressedStart, offset - compressedStart);
            png[offset++] = (byte)(checksum >>> 24 & 0xff);
            png[offset++] = (byte)(checksum >>> 16 & 0xff);
            png[offset++] = (byte)(checksum >>> 8 & 0xff);
            png[offset++] = (byte)(checksum & 0xff);

            // The chunk CRC covers the type, those leading bytes, the pixels and the Adler-32.
            checksum = crc(png, dataStart, offset - dataStart);
            png[offset++] = (byte)(checksum >>> 24 & 0xff);
            png[offset++] = (byte)(checksum >>> 16 & 0xff);
            png[offset++] = (byte)(checksum >>> 8 & 0xff);
            png[offset++] = (byte)(checksum & 0xff);

            png[offset++] = 0;
            png[offset++] = 0;
            png[offset++] = 0;
            png[offset++] = 0;

            int endStart = offset;
            for (int i = 0; i < endChunk.length; i++) {
                png[offset++] = endChunk[i];
            }

            checksum = crc(png, endStart, offset - endStart);
            png[offset++] = (byte)(checksum >>> 24 & 0xff);
            png[offset++] = (byte)(checksum >>> 16 & 0xff);
            png[offset++] = (byte)(checksum >>> 8 & 0xff);
            png[offset++] = (byte)(checksum & 0xff);

            // On success the decoded image is returned; encoding or decoding errors fall to the
            // catch and give null.
            return Image.createImage(png, 0, totalSize);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Each entry is its byte value shifted right eight times, xored with 0xedb88320 whenever the
     * bit shifted out was 1.
     */
    private static void buildCrcTable() {
        crcTable = new int[256];
        for (int i = 0; i < 256; i++) {
            int value = i;
            for (int k = 0; k < 8; k++) {
                if ((value & 1) != 0) {
                    value = 0xedb88320 ^ value >>> 1;
                } else {
                    value >>>= 1;
                }
            }

            crcTable[i] = value;
        }

    }

    /**
     * Runs the bytes through the table in order. The xor with a signed byte is masked to 8 bits,
     * so sign extension cannot change the index.
     */
    private static int updateCrc(int crc, byte data[], int offset, int length) {
        int value = crc;
        if (crcTable == null) {
            buildCrcTable();
        }

        for (int i = offset; i < offset + length; i++) {
            value = crcTable[(value ^ data[i]) & 0xff] ^ value >>> 8;
        }

        return value;
    }

    /**
     * Starts from all ones and inverts the result, the usual CRC-32 pre- and post-conditioning.
     */
    private static int crc(byte data[], int offset, int length) {
        return ~updateCrc(-1, data, offset, length);
    }

    /**
     * Both sums are reduced modulo 65521 at each byte. Bytes are added as signed values, but here
     * they are filter bytes and 4-bit nibbles, so all lie in 0 to 15.
     */
    private static int adler32(byte data[], int offset, int length) {
        int a = 1;
        int b = 0;
        for (int i = offset; i < offset + length; i++) {
            a = (a + data[i]) % 65521;
            b = (b + a) % 65521;
        }

        return b << 16 | a;
    }

    private static boolean hasTransparentColor(int palette[]) {
        return palette[0] == 0xff00ff;
    }
}
