/*
 * Computes the MD5 digest of a file's contents by streaming it through MessageDigest, and renders
 * digests as uppercase hexadecimal text.
 */
package com.tencent.qqlivetv.download;

import com.tencent.qqlive.util.Logger;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class Md5Utils {
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Reads the file in 1 KB chunks and returns 32 hex characters, or null when any exception
     * occurs, since every exception is logged and swallowed.
     */
    public static String md5OfFile(String filePath) {
        byte[] buf = new byte[1024];
        try (InputStream in = new FileInputStream(filePath)) {
            MessageDigest mdigest = MessageDigest.getInstance("MD5");
            long total = 0L;
            int len;
            while ((len = in.read(buf)) > 0) {
                mdigest.update(buf, 0, len);
                total += len;
            }
            Logger.logVerbose("MD5", "md5sum.total=" + total);
            in.close();
            return bytesToHex(mdigest.digest());
        } catch (Exception e) {
            Logger.logInfo("MD5", "md5sum.exception=" + e.getMessage());
        }
        return null;
    }

    public static String bytesToHex(byte[] bytes) {
        StringBuilder result = new StringBuilder(bytes.length * 2);
        for (int i = 0; i < bytes.length; i++) {
            // Each byte becomes two characters, high nibble first: for 0x3C, (0x3C & 0xF0) >>> 4
            // is 3 and 0x3C & 0xF is 12, giving "3C"; the masks also strip sign extension from
            // negative bytes.
            result.append(HEX_DIGITS[((bytes[i] & 0xF0) >>> 4)]);
            result.append(HEX_DIGITS[(bytes[i] & 0xF)]);
        }
        return result.toString();
    }
}
