/*
 * Decrypts a hex-encoded token in place with a 32-round XTEA-style routine over eight-byte blocks.
 * decryptHex parses the hex with hexToBytes and builds a 128-bit key from token bytes 14–21 plus
 * two words of fixedKey. It then decrypts the blocks at offsets 46, 38, 30, 22, 6 and 0 with that
 * key, and finally the block at 14 with fixedKey itself. readIntLe and intToBytes move 32-bit
 * words between the byte array and ints in little-endian order, while decryptBlock reverses the
 * bytes of each word before and after its rounds.
 */
package com.priberio.decoder;

public class XteaCipher {

    /**
     * Decrypts the two words in data in place using the four key words; all arithmetic runs in
     * longs masked to 32 bits so values behave as unsigned.
     */
    public static void decryptBlock(int[] data, int key[]){

        long[] longData = new long[data.length];
        long[] longKey = new long[key.length];

        for ( int i = 0; i < data.length; i++){
            longData[i] = data[i] & 0xFFFFFFFFL;
        }

        for ( int i = 0; i < key.length; i++){
            longKey[i] = key[i] & 0xFFFFFFFFL;
        }

        long v0 = longData[0];
        long v1 = longData[1];
        long t, t1;
        
        // Reverses the byte order of the word, so 0xAABBCCDD becomes 0xDDCCBBAA; the same swap is
        // applied to v0, to each key word and to the results.
        t = (v1 << 8 | v1 >> 24) & 0xFF00FFL | (v1 >> 8 | v1 << 24) & 0xFF00FF00L;
        v1 = (int)t & 0xFFFFFFFFL;
        
        t1 = (v0 << 24 | v0 >> 8) & 0xFF00FF00L | (v0 << 8 | v0 >> 24) & 0xFF00FFL;
        v0 = (int)t1 & 0xFFFFFFFFL;
        long delta = 2654435769L & 0xFFFFFFFFL;
        // sum starts at 32 times delta modulo 2^32 and drops by delta each round, so it first
        // reaches zero after exactly 32 rounds and the loop stops.
        long sum = delta * 32 & 0xFFFFFFFFL;
        long k0, k2;
        while(sum > 1){
            // Bits 11–12 of sum pick the key word for the v1 step, and the low two bits of the
            // already decremented sum pick it for the v0 step.
            int shift = (int)((sum >> 11) & 3);
            k0 = longKey[shift];
            long tk0 = (k0 << 8 | k0 >> 24) & 0xFF00FFL | (k0 >> 8 | k0 << 24) & 0xFF00FF00L;
            k0 = tk0 & 0xFFFFFFFFL;
            v1 -= ((v0 << 4 ^ v0 >> 5) + v0 ^ (k0 + sum & 0xFFFFFFFFL));
            v1 &= 0xFFFFFFFFL;

            sum -= delta;
            sum = sum & 0xFFFFFFFFL;
            shift = (int)(sum & 3);
            k2 = longKey[(shift)];
            long tk2 = (k2 << 8 | k2 >> 24) & 0xFF00FFL | (k2 >> 8 | k2 << 24) & 0xFF00FF00L;
            k2 = tk2 & 0xFFFFFFFFL;
            v0 -= ((v1 << 4 ^ v1 >> 5) + v1 ^ (k2 + sum & 0xFFFFFFFFL));
            v0 &= 0xFFFFFFFFL;
            // Results are written back byte-swapped on every round; the values left after the
            // final round are the output.
            data[0] = (int)((v0 << 8 | v0 >> 24) & 0xFF00FFL | (v0 >> 8 | v0 << 24) & 0xFF00FF00L);
            data[1] = (int)((v1 << 8 | v1 >> 24) & 0xFF00FFL | (v1 >> 8 | v1 << 24) & 0xFF00FF00L);
        }
    }

    /**
     * Little-endian: 0x11223344 gives bytes 44 33 22 11, the inverse of readIntLe.
     */
    private static byte[] intToBytes(int number) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) (number & 0xFF);
        bytes[1] = (byte) ((number >> 8) & 0xFF);
        bytes[2] = (byte) ((number >> 16) & 0xFF);
        bytes[3] = (byte) ((number >> 24) & 0xFF);
        return bytes;
    }

    /**
     * The hex must decode to at least 54 bytes (108 characters), because the block at offset 46 is
     * written back to bytes 46–53 and a shorter array makes those writes throw.
     */
    public static byte[] decryptHex(String encrypt){

        byte[] raw = hexToBytes(encrypt);

        int[] fixedKey = {0x00000000, 0x00000000, 0x00000000, 0x00000000};

        // The key is taken from raw[14..21] before any block is decrypted, so it is built from the
        // still-encrypted bytes at those positions.
        int[] key = new int[4];
        byte[] keyBytes = new byte[16];
        int[] iv = new int[2];
        int[] v = new int[2];
    
        for (int i = 0; i < 2; ++ i)
            v[i] = readIntLe(raw, i * 4 + 14);
    
        /* Round Key */
        for (int i = 0; i < 8; ++ i)
            keyBytes[i] = raw[i + 14];
        
        byte[] kB2 = intToBytes(fixedKey[0]);
        
        for (int i = 0; i < kB2.length; i++){
            keyBytes[i + 8] = kB2[i];
        }

        byte[] kB3 = intToBytes(fixedKey[1]);
        for (int i = 0; i < kB3.length; i++){
            keyBytes[i + 12] = kB3[i];
        }

        for (int i = 0; i < 4; ++i)
            key[i] = readIntLe(keyBytes, i * 4);
              
        /* Decrypt token: blocks at offsets 46, 38, 30, 22 */
        for (int j = 5; j > 1; --j) {
            // Offsets are 8*j+6 for j from 5 down to 2, that is 46, 38, 30 and 22; each block is
            // read, decrypted and written back to the same place.
            for (int i = 0; i < 2; ++i)
                iv[i] = readIntLe(raw, i*4 + (j * 8) + 6);
            
            decryptBlock(iv, key);
            
            for (int i = 0; i < iv.length; i++) {
                byte[] temp = intToBytes(iv[i]);
                for (int k = 0; k < temp.length; k++) {
                    raw[k + (8 * j) + i* 4 + 6] = temp[k];
                }
            }
        }

        /* Decrypt block at offset 6 */
        for (int i = 0; i < 2; ++ i)
            iv[i] = readIntLe(raw, i * 4 + 6);

        // The block at 6 spans bytes 6–13 and overlaps the header block at 0–7. It must therefore
        // be decrypted first: its plaintext bytes 6 and 7 then become part of the header's input.
        decryptBlock(iv, key);
        byte[] tempB3 = intToBytes(iv[0]);
        for (int i = 0; i < tempB3.length; i++) {
            raw[i + 6] = tempB3[i];
        }

        byte[] tempB4 = intToBytes(iv[1]);
        for (int i = 0; i < tempB4.length; i++) {
            raw[i + 10] = tempB4[i];
        }

        /* Decrypt header */

        for (int i = 0; i < 2; ++ i)
            iv[i] = readIntLe(raw, i * 4);
        
        decryptBlock(iv, key);
        byte[] tempB1 = intToBytes(iv[0]);
        for (int i = 0; i < tempB1.length; i++) {
            raw[i] = tempB1[i];
        }
        
        byte[] tempB2 = intToBytes(iv[1]);
        for (int i = 0; i < tempB2.length; i++) {
            raw[i + 4] = tempB2[i];
        }

        /* Decrypt block at offset 14 with the fixed key */
        for (int i = 0; i < 2; ++i)
            iv[i] = readIntLe(raw, i * 4 + 14);

        // Bytes 14–21 were copied into the key earlier, so decrypting them last leaves the key
        // unchanged; this is the only block decrypted with fixedKey.
        decryptBlock(iv, fixedKey);

        byte[] dataBytes1 = intToBytes(iv[0]);

        for (int i = 0; i < dataBytes1.length; i++) {
            raw[i + 14] = dataBytes1[i];
        }

        byte[] dataBytes2 = intToBytes(iv[1]);
        for (int i = 0; i < dataBytes2.length; i++) {
            raw[i + 18] = dataBytes2[i];
        }

        return raw;
    }

    /**
     * Parses two characters per byte, so "3f" gives 0x3F. Only digits and lowercase a–f are
     * accepted; on any other character the bytes parsed so far are returned and the rest stay
     * zero. A trailing odd character is ignored.
     */
    public static byte[] hexToBytes(String s){
        int len = s.length() / 2;
        byte result[], halfWord[];
        byte w0, w1;

        halfWord = s.getBytes();

        result = new byte[len];

        for (int i = 0, j = 0; i < len; i++) {
            w0 = halfWord[j++];
            if (w0 >= 48 && w0 <= 57) {
                w0 -= 48;
            } else if (w0 >= 97 && w0 <= 102) {
                w0 -= 87; /* ('a' - 10) */
            } else {
                return result;
            }

            w1 = halfWord[j++];
            if (w1 >= 48 && w1 <= 57) {
                w1 -= 48;
            } else if (w1 >= 97 && w1 <= 102) {
                w1 -= 87; /* ('a' - 10) */
            } else {
                return result;
            }

            result[i] = (byte) ((w0 << 4) | (w1 & 15));
        }

        return result;
    }

    /**
     * Returns 0 instead of throwing when fewer than four bytes remain from pos.
     */
    private static int readIntLe(byte[] src, int pos) {
        if (pos + 4 > src.length) {
            return 0;
        }
        int result = (src[pos] & 0xFF)
                | ((src[pos + 1] & 0xFF) << 8) | ((src[pos + 2] & 0xFF) << 16)
                | ((src[pos + 3] & 0xFF) << 24);
        return result;
    }
}
