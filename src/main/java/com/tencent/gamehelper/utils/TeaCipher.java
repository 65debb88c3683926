/*
 * Encrypts and decrypts byte arrays one 8-byte block at a time. Each block is read as two
 * big-endian ints, put through 32 rounds mixed with the four key words, and written back in place.
 * decrypt runs the rounds in reverse and then strips the padding that encrypt added.
 */
package com.tencent.gamehelper.utils;

/**
 * TEA (the Tiny Encryption Algorithm, 32 rounds) over 8-byte blocks with a 16-byte key, as the long
 * connection encrypts its bodies. The data is padded to whole blocks: n bytes (1 to 8) of value n.
 */
public class TeaCipher {
    /**
     * Added to sum once per round in encrypt and taken off once per round in decrypt.
     */
    private static final int DELTA = 0x9E3779B9;

    public static byte[] encrypt(byte[] data, byte[] key) {
        int[] k = keyWords(key);
        // pad is always 1 to 8, so data that already fills whole blocks still gets a full extra
        // block: 16 bytes become 24.
        int pad = 8 - data.length % 8;
        byte[] out = new byte[data.length + pad];
        System.arraycopy(data, 0, out, 0, data.length);
        for (int i = data.length; i < out.length; i++) {
            out[i] = (byte) pad;
        }
        for (int off = 0; off < out.length; off += 8) {
            // Each block starts with sum 0 and is processed on its own.
            int y = readInt(out, off), z = readInt(out, off + 4), sum = 0;
            for (int round = 0; round < 32; round++) {
                sum += DELTA;
                // int overflow wraps silently, giving the 32-bit arithmetic the rounds rely on,
                // and >>> shifts in zeros as for unsigned words.
                y += ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                z += ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
            }
            writeInt(out, off, y);
            writeInt(out, off + 4, z);
        }
        return out;
    }

    /** The data that encrypt was given, or null when the bytes are no such encryption. */
    public static byte[] decrypt(byte[] data, byte[] key) {
        // Only a non-empty whole number of blocks can have come from encrypt.
        if (data == null || data.length == 0 || data.length % 8 != 0) {
            return null;
        }
        int[] k = keyWords(key);
        byte[] out = data.clone();
        for (int off = 0; off < out.length; off += 8) {
            // sum starts at DELTA times 32, wrapped to 32 bits, which is the value encrypt's sum
            // reached after its last round.
            int y = readInt(out, off), z = readInt(out, off + 4), sum = DELTA * 32;
            for (int round = 0; round < 32; round++) {
                // The steps undo encrypt's in reverse order, z before y, each using the sum of
                // that round.
                z -= ((y << 4) + k[2]) ^ (y + sum) ^ ((y >>> 5) + k[3]);
                y -= ((z << 4) + k[0]) ^ (z + sum) ^ ((z >>> 5) + k[1]);
                sum -= DELTA;
            }
            writeInt(out, off, y);
            writeInt(out, off + 4, z);
        }
        // The last byte is the pad count: 22 plain bytes were padded with 2 to make 24, so 2 here
        // keeps 22; a value outside 1 to 8 means the bytes didn't come from encrypt with this key.
        int pad = out[out.length - 1];
        if (pad < 1 || pad > 8) {
            return null;
        }
        byte[] plain = new byte[out.length - pad];
        System.arraycopy(out, 0, plain, 0, plain.length);
        return plain;
    }

    private static int[] keyWords(byte[] key) {
        byte[] k16 = new byte[16];
        // A key shorter than 16 bytes is padded with zeros, and a longer one is cut to 16.
        System.arraycopy(key, 0, k16, 0, Math.min(16, key.length));
        return new int[]{readInt(k16, 0), readInt(k16, 4), readInt(k16, 8), readInt(k16, 12)};
    }

    private static int readInt(byte[] b, int off) {
        // Big-endian, so the byte at off is the highest; & 0xFF stops a negative byte from
        // sign-extending over the other bytes.
        return ((b[off] & 0xFF) << 24) | ((b[off + 1] & 0xFF) << 16) | ((b[off + 2] & 0xFF) << 8) | (b[off + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int off, int v) {
        // Each cast keeps only the low 8 bits of the shifted value.
        b[off] = (byte) (v >>> 24);
        b[off + 1] = (byte) (v >>> 16);
        b[off + 2] = (byte) (v >>> 8);
        b[off + 3] = (byte) v;
    }
}
