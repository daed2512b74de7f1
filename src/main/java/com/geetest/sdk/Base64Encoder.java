/*
 * Turns bytes into printable text by scattering the 24 bits of each three-byte group across four
 * 6-bit indices, each mapped through a 64-character table built once in the static block. Both
 * encode(byte[]) and encodeString pass their bytes to encode(data, len), which does all the work.
 * A short final group is zero-filled, and its output slots that carry no data are written as '.'.
 */
package com.geetest.sdk;

/**
 * 对给定的字节数组进行类似Base64的编码。<br>
 * 每三个字节的各个位被重新排列成四个六位的组，然后将每一组通过字母查找表<br>
 * 转换为相应的可打印字符，末尾不足的部分以'.'填充。
 */
public class Base64Encoder {
    /*----------------------------------------------------*\
  *|全局变量
  *
  \*----------------------------------------------------*/
    private static char[] alphabet = new char[64];
    /**
     * Maps a character code below 128 to its alphabet index, or to -1 when the code is not in the
     * alphabet; it is filled after the alphabet, in the same static block.
     */
    private static byte[] decodeTable = null;

    /*----------------------------------------------------*\
  *|静态代码段
  *
  \*----------------------------------------------------*/
    /*----------------------------------------------------*\
    *|方法：static 初始化编码字母查找表
    *
    \*----------------------------------------------------*/
    static {
        char c = 'A';
        byte b = 0;
        while (c <= 'Z') {
            alphabet[b] = c;
            c++;
            b++;
        }
        c = 'a';
        while (c <= 'z') {
            alphabet[b] = c;
            c++;
            b++;
        }
        c = '0';
        while (c <= '9') {
            alphabet[b] = c;
            c++;
            b++;
        }
        // The 26 upper-case letters, 26 lower-case letters and 10 digits fill indices 0 to 61, so
        // these two characters take 62 and 63.
        alphabet[b++] = '(';
        alphabet[b++] = ')';
        decodeTable = new byte[128];
        for (int i = 0; i < decodeTable.length; i++) {
            decodeTable[i] = -1;
        }
        for (byte i = 0; i < 64; i++) {
            // Every alphabet character is ASCII, so its code is a valid index into the 128-entry
            // table.
            decodeTable[alphabet[i]] = i;
        }
    }

    public static char[] encode(byte[] data) {
        return encode(data, data.length);
    }

    /*----------------------------------------------------*\
    *|方法：将字节数组的前len个字节进行编码
    \*----------------------------------------------------*/
    public static char[] encode(byte[] data, int len) {
        int dataIndex = 0;
        int codeIndex = 0;
        int char1, char2, char3;
        // Rounds len up to whole groups of four characters: len 4 gives ((4+2)/3)*4 = 8.
        char[] out = new char[((len + 2) / 3) * 4];
        // Counts the characters that carry data: len 1 gives 2, len 2 gives 3 and len 3 gives 4,
        // and any slot at or past this count becomes '.'.
        int fileSize = (len * 4 + 2) / 3;
        while (dataIndex < len) {
            char1 = data[dataIndex++] & 0xff;
            if (dataIndex < len) {
                char2 = data[dataIndex++] & 0xff;
            } else {
                char2 = 0;
            }
            if (dataIndex < len) {
                char3 = data[dataIndex++] & 0xff;
            } else {
                char3 = 0;
            }
            // Each of the 24 input bits lands in exactly one of the four 6-bit values, so each
            // value stays within 0 to 63; for char1 = 0x41, val1 is (0x40>>>1)|0x01 = 0x21, which
            // selects 'h'.
            int val1 = (((char1 & 0x60) >>> 1) | (char1 & 0x0f));
            int val2 = (((char2 & 0x80) >>> 4) | ((char1 & 0x10))
                    | ((char2 & 0x30) >>> 3) | ((char1 & 0x80) >>> 2)
                    | ((char2 & 0x04) >>> 2));
            int val3 = (((char2 & 0x03) << 2) | ((char2 & 0x40) >>> 1)
                    | ((char2 & 0x08) << 1) | ((char3 & 0x10) >>> 3)
                    | ((char3 & 0x04) >>> 2));
            int val4 = (((char3 & 0xE0) >>> 2) | ((char3 & 0x08) >> 1)
                    | (char3 & 0x03));
            out[codeIndex++] = alphabet[val1];
            out[codeIndex++] = alphabet[val2];
            if (codeIndex < fileSize) {
                out[codeIndex++] = alphabet[val3];
            } else {
                out[codeIndex++] = '.';
            }
            if (codeIndex < fileSize) {
                out[codeIndex++] = alphabet[val4];
            } else {
                out[codeIndex++] = '.';
            }
        }
        return out;
    }

    /*----------------------------------------------------*\
*|方法：将字符串进行编码
\*----------------------------------------------------*/
    public static String encodeString(String rawStr) {
        // getBytes uses the platform default charset, so the encoding of non-ASCII text depends on
        // it.
        byte[] rawByte = rawStr.getBytes();
        char[] encodedResult = encode(rawByte);
        return new String(encodedResult);
    }
}
