/*
 * Static conversions between strings, byte streams, hex text and gzip data. The hex pair goes
 * through BigInteger and keeps the byte count fixed at two hex digits per byte. The gzip helpers
 * decompress a whole byte array in memory, reading in chunks of PKConfig.ARRAY_SIZE_BUF bytes.
 */
package com.evneno.android.pkandroidlibrary.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.util.zip.GZIPInputStream;

public class PKConverter {

    public static ByteArrayInputStream string2ByteArrayInputStream(String str, String htmlEncodingSet) throws UnsupportedEncodingException {
        return new ByteArrayInputStream(str.getBytes(htmlEncodingSet));
    }

    public static String byteArrayOutputStream2String(ByteArrayOutputStream bos, String htmlEncodingSet) throws UnsupportedEncodingException {
        return new String(bos.toByteArray(), htmlEncodingSet);
    }

    public static String byte2HexString(byte[] bs) {
        // Signum 1 reads the bytes as an unsigned magnitude, so a leading 0xFF is not treated as
        // negative; toString drops leading zeros, which the loop puts back. Example: {0x00, 0x0A}
        // becomes 10, then "a", then "000a".
        BigInteger b = new BigInteger(1, bs);
        String h = b.toString(16);
        while (h.length() < bs.length * 2) {
            h = "0" + h;
        }
        return h;
    }

    public static byte[] hexString2Byte(String hex) {
        BigInteger bi = new BigInteger(hex, 16);
        // toByteArray may add a leading sign byte, or give fewer bytes than the hex holds, so the
        // rightmost n bytes are copied right-aligned. Example: "ff" gives {0x00, 0xFF}, bs has
        // length 1, n is 1, and the result is {0xFF}.
        byte[] b = bi.toByteArray(), bs = new byte[hex.length() / 2];
        int n = Math.min(b.length, bs.length);
        System.arraycopy(b, b.length - n, bs, bs.length - n, n);
        return bs;
    }

    public static ByteArrayOutputStream gZipBytesExtract(byte[] bytes) throws IOException {
        ByteArrayInputStream bi = new ByteArrayInputStream(bytes);
        GZIPInputStream gi = new GZIPInputStream(bi);
        byte[] buf = new byte[PKConfig.ARRAY_SIZE_BUF];
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        int len = -1;
        // read returns -1 at end of stream, which ends the loop.
        while ((len = gi.read(buf)) > 0) {
            bo.write(buf, 0, len);
        }
        gi.close();
        return bo;
    }

    public static String gZipBytes2String(byte[] bytes) throws IOException {
        // Decodes with the platform default charset, not CHARSET_DEFAULT.
        return new String(gZipBytesExtract(bytes).toByteArray());
    }

}
