package com.peldeno.cc.common.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packing a file or a folder (with its sub-folders) into a zip file.
 */
public class ZipUtil {

    /**
     * Returns false when nothing could be packed. The zip file itself is left out when it lies
     * inside the packed folder.
     */
    public static boolean createZipFile(String srcPath, String zipFilePath) {
        File src = new File(srcPath);
        File zipFile = new File(zipFilePath);
        if (!src.exists()) {
            return false;
        }
        if (zipFile.getParentFile() != null) {
            zipFile.getParentFile().mkdirs();
        }
        try (ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFile))) {
            addEntry(zos, src, src.getName(), zipFile);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    private static void addEntry(ZipOutputStream zos, File file, String entryName, File zipFile) throws IOException {
        if (file.getAbsolutePath().equals(zipFile.getAbsolutePath())) {
            return;
        }
        if (file.isDirectory()) {
            zos.putNextEntry(new ZipEntry(entryName + "/"));
            zos.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    addEntry(zos, child, entryName + "/" + child.getName(), zipFile);
                }
            }
            return;
        }
        zos.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                zos.write(buffer, 0, len);
            }
        }
        zos.closeEntry();
    }
}
