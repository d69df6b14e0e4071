/*
 * Builds an encoded query token for live bus data and decodes a response encoded in a different
 * way. getLiveUrl joins the time, stop flag and line id into one string. It RSA-encrypts that
 * string with the embedded public key and Base64-encodes the bytes. It then scrambles the text in
 * selfDefinedProtocol and replaces '+' and '/' in replaceSpecialChar, and any failure gives null.
 * decodeBus works on its own: it derives an interval from the timestamp, maps every interval-th
 * character back through the two parallel tables, and passes the result to a Base64x built with
 * the same table and interval.
 */
package com.pelbevo.encrypt;

import java.util.Random;

public class BusEncryptTest {

    /**
     * Base64+自定义加密
     */
    private static final String ENCODING_TABLES = "8AjEGHqW5nYZ+aObTDCcIdfJKLpNoPQmRSFghik01X7e9/lzrBs2M34tuvVwxU6y";

    private static final String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDlZpy7bZqTAa5Cmks86JyyRU8aiT6w5prshDNkaguTUBkR7nePeep87SnMgoYKIyQHgV82b8RLwkPuQeH9NrDm14tItPWgo+6HQW+meafTwkiCUwquk8SPhctkwFM2g5PyXJE6kcqtkXNRNNocwcPhT895BoytpVoxf3pk50SDvwIDAQAB";

    /**
     * 自定义译码表
     */
    private static final String ENCODING = new String(new byte[]{22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 124, 127, 39, 40, 41, 125, 94,
            44, 123, 46, 95, 91, 93});

    /**
     * The plaintext is "time/stopFlag/lineId", so ("12", "1700", 1) gives "1700/1/12"; getBytes()
     * uses the platform default charset. Any exception from encryption, encoding or scrambling is
     * printed and becomes a null return, so callers must check for null.
     */
    public static String getLiveUrl(String lineId, String currentTimeSecond, int stopFlag) {
        StringBuilder encryptCode = new StringBuilder();
        encryptCode.append(currentTimeSecond).append("/").append(stopFlag).append("/").append(lineId);
        String s;
        try {
            byte[] encodedData = RSACoder.encryptByPublicKey(encryptCode.toString().getBytes(), publicKey);
            String encode = new Base64x(0).encode(encodedData);
            s = selfDefinedProtocol(encode);
            s = replaceSpecialChar(s);
        } catch (Exception e) {
            e.printStackTrace();
            s = null;
        }
        return s;
    }

    /**
     * Applies pair swaps, then a block rotation, then digit padding, in that order. The input must
     * be at least 20 chars long or substring throws, which getLiveUrl turns into null.
     */
    private static String selfDefinedProtocol(String code) {
        int i;
        char[] codeChar = code.toCharArray();
        // Swaps each adjacent pair, so "abcde" becomes "badce"; a trailing odd char stays where it
        // is.
        for (i = 0; i < codeChar.length / 2; i++) {
            char temp = codeChar[i * 2];
            codeChar[i * 2] = codeChar[i * 2 + 1];
            codeChar[i * 2 + 1] = temp;
        }

        String code1 = new String(codeChar);
        // Moves chars 10–19 in front of chars 0–9 and leaves the rest in place.
        code1 = code1.substring(10, 20) + code1.substring(0, 10) + code1.substring(20);
        StringBuilder last = new StringBuilder();
        int len = code1.length();
        // A random digit 0–9 follows every full 50-char block, so the output is not deterministic.
        // For example, 120 chars become block, digit, block, digit, then the last 20 chars, 122 in
        // all. Exactly 100 chars end with a digit and have no remainder.
        for (i = 0; i < len / 50; i++) {
            last.append(code1.substring(i * 50, (i + 1) * 50)).append(new Random().nextInt(10));
        }
        if ((len % 50) > 0) {
            int m = len / 50;
            last.append(code1.substring(m * 50, len));
        }
        return last.toString();
    }

    private static String replaceSpecialChar(String base64) {
        return base64.replace("+", "-").replace("/", "*");
    }

    /**
     * timestamp must parse as a double or NumberFormatException propagates; the decoded bytes
     * become a String in the platform default charset.
     */
    public static String decodeBus(String timestamp, String base64) throws Exception {
        // 计算间隔
        int offset = (int) (Math.sqrt(Double.parseDouble(timestamp)) * 100000000 % 9);

        if (offset == 0)
            offset = 9;

        // 译码(每隔offset个位置的字符按自定义译码表译码)
        char[] encode = base64.toCharArray();

        // Only positions 0, offset, 2·offset and so on, below len·offset, are visited. With 10
        // chars and offset 3 that is 0, 3 and 6, so a tail shorter than offset is skipped.
        int len = encode.length / offset;

        for (int i = 0; i < len; i++) {
            // Position k in ENCODING maps to position k in ENCODING_TABLES, so the two tables must
            // stay index-aligned.
            int index = ENCODING.indexOf(encode[i * offset]);
            // Characters not in the table (-1) are left unchanged.
            if (index >= 0) {
                encode[i * offset] = ENCODING_TABLES.charAt(index);
            }
        }

        return new String(new Base64x(ENCODING_TABLES, offset).decode(new String(encode)));
    }
}
