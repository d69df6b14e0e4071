package com.pelbevo.encrypt;

import java.io.ByteArrayOutputStream;

/**
 * Base64 over a 64-character table (the standard one unless given), padded with '='. The offset
 * shifts the table: value v is written as table[(v + offset) % 64], so offset 0 is plain Base64.
 * Decoding skips characters outside the table.
 */
public class Base64x {

    private static final String STANDARD = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

    private final String table;
    private final int offset;

    public Base64x(int offset) {
        this(STANDARD, offset);
    }

    public Base64x(String table, int offset) {
        this.table = table;
        this.offset = offset;
    }

    public String encode(byte[] data) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < data.length; i += 3) {
            int n = Math.min(3, data.length - i);
            int bits = 0;
            for (int j = 0; j < 3; j++) {
                bits = (bits << 8) | (j < n ? data[i + j] & 0xff : 0);
            }
            for (int j = 0; j < 4; j++) {
                out.append(j <= n ? charOf((bits >> (18 - 6 * j)) & 0x3f) : '=');
            }
        }
        return out.toString();
    }

    public byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int bits = 0, count = 0;
        for (int i = 0; i < text.length(); i++) {
            int v = table.indexOf(text.charAt(i));
            if (v < 0) {
                continue;
            }
            bits = (bits << 6) | ((v - offset % 64 + 64) % 64);
            count += 6;
            if (count >= 8) {
                count -= 8;
                out.write((bits >> count) & 0xff);
            }
        }
        return out.toByteArray();
    }

    private char charOf(int v) {
        return table.charAt((v + offset % 64 + 64) % 64);
    }
}
