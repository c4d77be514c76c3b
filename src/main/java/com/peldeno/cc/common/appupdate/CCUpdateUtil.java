package com.peldeno.cc.common.appupdate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Checks of a downloaded update.
 */
public class CCUpdateUtil {

    /**
     * Whether the file's MD5 (hex) equals the hash the server gave, ignoring case. A missing file
     * or an empty hash does not verify.
     */
    public static Boolean verifyApkFileMd5(File apkFile, String fileHash) {
        if (apkFile == null || !apkFile.isFile() || fileHash == null || fileHash.isEmpty()) {
            return false;
        }
        try (InputStream in = new FileInputStream(apkFile)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString().equalsIgnoreCase(fileHash.trim());
        } catch (IOException | NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        }
    }
}
