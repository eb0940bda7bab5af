/*
 * Converts between bytes and standard Base64 text that uses A–Z, a–z, 0–9, '+' and '/' with '='
 * padding. Two static blocks fill DECODE_TABLE, which maps ASCII codes to 6-bit values and gives
 * -1 for all other codes, and ENCODE_TABLE, which maps the other way. encode produces one string
 * without line breaks. decode first removes spaces, tabs, CR and LF, then returns null for
 * malformed input instead of throwing.
 */
package com.telradex.cuotiben.utils;

public final class Base64 {
    

    private static final int CHARS_PER_GROUP = 4;
    private static final int BITS_PER_GROUP = 24;
    private static final int BYTE_BITS = 8;
    private static final int SIGN_BIT = -128;

    private static char PAD_CHAR = '=';

    

    /**
     * Indexed by character code 0–127; isValidBase64Char checks ch < 128 before indexing, so wider
     * characters never go past the end.
     */
    private static byte[] DECODE_TABLE = new byte[128];

    /**The encode table to encode bytes to characters*/
    private static char[] ENCODE_TABLE = new char[64];

    static {
        int i;

        for (i = 0; i < 128; i++) {
            DECODE_TABLE[i] = -1;
        }

        for (i = 'Z'; i >= 'A'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
            DECODE_TABLE[i] = (byte) (i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            DECODE_TABLE[i] = (byte) (i - '0' + 52);
        }
        DECODE_TABLE['+'] = 62;
        DECODE_TABLE['/'] = 63;
    }

    static {
        int i;
        int j;
        for (i = 0; i <= 25; i++) {
            ENCODE_TABLE[i] = (char) ('A' + i);
        }

        for (i = 26, j = 0; i <= 51; i++, j++) {
            ENCODE_TABLE[i] = (char) ('a' + j);
        }
        for (i = 52, j = 0; i <= 61; i++, j++) {
            ENCODE_TABLE[i] = (char) ('0' + j);
        }
        ENCODE_TABLE[62] = '+';
        ENCODE_TABLE[63] = '/';
    }

    

    private static boolean isWhitespace(char ch) {
        return ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t';
    }

    private static boolean isPad(char ch) {
        return ch == PAD_CHAR;
    }

    private static boolean isValidBase64Char(char ch) {
        return ch < 128 && DECODE_TABLE[ch] != -1;
    }

    /**
     * Every 3 bytes become 4 characters; 1 or 2 leftover bytes also become 4 characters, with two
     * or one '='. Null gives null, and an empty array gives "". Example: "Man" (0x4D 0x61 0x6E)
     * encodes to "TWFu", "M" to "TQ==" and "Ma" to "TWE=".
     */
    public static String encode(byte[] raw) {
        if (raw == null) {
            return null;
        }
        int bits = raw.length * BYTE_BITS;
        if (bits == 0) {
            return "";
        }
        int bitsLeft = bits % BITS_PER_GROUP;
        int groups = bits / BITS_PER_GROUP;
        // The length rounds up to whole groups: 4 bytes are 32 bits, which make one full group
        // with 8 bits left, so the result has 8 characters.
        char[] encoded = new char[(bitsLeft == 0 ? groups : groups + 1)
                                  * CHARS_PER_GROUP];

        int ir = 0; //raw array index
        int ie = 0; //encoded char array index
        int i1, i2, i3, i4;
        byte b1, b2, b3;

        for (int i = 0; i < groups; i++) {
            b1 = raw[ir++];
            b2 = raw[ir++];
            b3 = raw[ir++];

            i2 = b2 & 0x0F; // last four bits of the second byte

            // Shifting a negative byte right fills the top with sign bits, and the XOR clears
            // them. Example: 0xFF is -1, and (-1 >> 2) ^ 0xC0 cast to byte gives 0x3F = 63, the
            // byte's top six bits.
            i1 = (b1 & SIGN_BIT) == 0 ? b1 >> 2 : (byte) ((b1 >> 2) ^ 0xC0);
            i3 = (b2 & SIGN_BIT) == 0 ? b2 >> 4 : (byte) ((b2 >> 4) ^ 0xF0);
            i4 = (b3 & SIGN_BIT) == 0 ? b3 >> 6 : (byte) ((b3 >> 6) ^ 0xFC);

            encoded[ie++] = ENCODE_TABLE[i1];
            // For "Man": the second index is 6 | (1 << 4) = 22 ('W'), the third is 1 | (1 << 2) =
            // 5 ('F') and the fourth is 0x6E & 0x3F = 46 ('u').
            encoded[ie++] = ENCODE_TABLE[i3 | ((b1 & 0x03) << 4)];
            encoded[ie++] = ENCODE_TABLE[i4 | (i2 << 2)];
            encoded[ie++] = ENCODE_TABLE[b3 & 0x3F];
        }
        // bitsLeft can only be 0, 8 or 16 because raw holds whole bytes.
        if (bitsLeft == BYTE_BITS) {
            b1 = raw[ir];
            i1 = (b1 & SIGN_BIT) == 0 ? b1 >> 2 : (byte) ((b1 >> 2) ^ 0xC0);
            i2 = (b1 & 0x03) << 4;
            encoded[ie++] = ENCODE_TABLE[i1];
            encoded[ie++] = ENCODE_TABLE[i2];
            encoded[ie++] = PAD_CHAR;
            encoded[ie++] = PAD_CHAR;

        } else if (bitsLeft == BYTE_BITS * 2) {
            b1 = raw[ir++];
            b2 = raw[ir];

            i2 = b2 & 0x0F;
            i1 = (b1 & SIGN_BIT) == 0 ? b1 >> 2 : (byte) ((b1 >> 2) ^ 0xC0);
            i3 = (b2 & SIGN_BIT) == 0 ? b2 >> 4 : (byte) ((b2 >> 4) ^ 0xF0);
            encoded[ie++] = ENCODE_TABLE[i1];
            encoded[ie++] = ENCODE_TABLE[i3 | ((b1 & 0x03) << 4)];
            encoded[ie++] = ENCODE_TABLE[i2 << 2];
            encoded[ie++] = PAD_CHAR;
        }

        return new String(encoded);
    }

    /**
     * Returns null when the length after whitespace removal isn't a multiple of 4, for an invalid
     * character, for '=' anywhere but the last two places, and for padding whose unused bits
     * aren't zero; empty or all-whitespace input gives an empty array.
     */
    public static byte[] decode(String encoded) {
        if (encoded == null) {
            return null;
        }

        char[] base64data = encoded.toCharArray();
        // Compacts the array in place; characters at len and beyond are left over and never read.
        int len = removeWhitespace(base64data);

        if (len % CHARS_PER_GROUP != 0) {
            return null;
        }
        int numberQuadruple = len / CHARS_PER_GROUP;

        if (numberQuadruple == 0) {
            return new byte[0];
        }

        byte b1, b2, b3, b4;
        char c1, c2, c3, c4;

        // Sized for a full last group; the padded cases below return a shorter copy instead.
        byte[] decodedData = new byte[(numberQuadruple) * 3];
        int i = 0;
        int encodedIndex = 0;
        int dataIndex = 0;

        // Decodes every group but the last; '=' is not in DECODE_TABLE, so padding inside these
        // groups returns null.
        for (i = 0; i < numberQuadruple - 1; i++) {
            if (!isValidBase64Char((c1 = base64data[encodedIndex++]))
                    || !isValidBase64Char((c2 = base64data[encodedIndex++]))
                    || !isValidBase64Char((c3 = base64data[encodedIndex++]))
                    || !isValidBase64Char((c4 = base64data[encodedIndex++]))) {
                return null; //if found "no data" just return null
            }

            b1 = DECODE_TABLE[c1];
            b2 = DECODE_TABLE[c2];
            b3 = DECODE_TABLE[c3];
            b4 = DECODE_TABLE[c4];

            decodedData[dataIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[dataIndex++] = (byte) ((b2 & 0xF) << 4 | 0xF & b3 >> 2);
            decodedData[dataIndex++] = (byte) (b3 << 6 | b4);
        }

        if (!isValidBase64Char((c1 = base64data[encodedIndex++]))
                || !isValidBase64Char((c2 = base64data[encodedIndex++]))) {

            return null;//if found "no data" just return null
        }

        b1 = DECODE_TABLE[c1];
        b2 = DECODE_TABLE[c2];

        c3 = base64data[encodedIndex++];
        c4 = base64data[encodedIndex++];

        if (! (isValidBase64Char(c3) && isValidBase64Char(c4))) {
            if (isPad(c3) && isPad(c4)) {
                // In "xx==" only 8 bits carry data, so the low four bits of the second character
                // must be zero. Example "TQ==": b1 = 19, b2 = 16, 16 & 0xF is 0, and (19 << 2) |
                // (16 >> 4) = 77 = 'M'.
                if ( (b2 & 0xf) != 0) {
                    return null;
                }
                // After the loop, i equals numberQuadruple - 1, so i * 3 bytes are already decoded
                // and dataIndex equals i * 3.
                byte[] tmp = new byte[i * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[dataIndex] = (byte) (b1 << 2 | b2 >> 4);

                return tmp;
            } else if (!isPad(c3) && isPad(c4)) {
                b3 = DECODE_TABLE[c3];
                // In "xxx=" 16 bits carry data, so the low two bits of the third character must be
                // zero.
                if ( (b3 & 3) != 0) {
                    return null;
                }
                byte[] tmp = new byte[i * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, i * 3);
                tmp[dataIndex++] = (byte) (b1 << 2 | b2 >> 4);
                tmp[dataIndex] = (byte) ( (b2 & 0xF) << 4 | 0xF & b3 >> 2);
                return tmp;
            } else {
                // Reached when '=' is followed by a character that isn't '='.
                return null;
            }
        } else {
            b1 = DECODE_TABLE[c1];
            b2 = DECODE_TABLE[c2];
            b3 = DECODE_TABLE[c3];
            b4 = DECODE_TABLE[c4];

            decodedData[dataIndex++] = (byte) (b1 << 2 | b2 >> 4);
            decodedData[dataIndex++] = (byte) ( (b2 & 0xF) << 4 | 0xF & b3 >> 2);
            decodedData[dataIndex++] = (byte) (b3 << 6 | b4);
        }
        return decodedData;
    }

    /**
     * Returns how many characters were kept; a null array gives 0.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null) {
            return 0;
        }

        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i])) {
                data[newSize++] = data[i];
            }
        }
        return newSize;
    }
}
