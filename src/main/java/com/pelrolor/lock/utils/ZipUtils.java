package com.pelrolor.lock.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unpacks downloaded zips (main-screen styles, patterns). A zip holds one top folder; the folder it
 * is unpacked to is what the callers keep.
 */
public class ZipUtils {

    /**
     * Unpacks zipFile into destDir and returns the folder of its top entry, e.g.
     * destDir/hearts for a zip of hearts/style.json and hearts/frame.png.
     */
    public static String unzipFile(String zipFile, String destDir) throws IOException {
        File dest = new File(destDir);
        String destPath = dest.getCanonicalPath() + File.separator;
        String top = null;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            byte[] buffer = new byte[8192];
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                File target = new File(dest, entry.getName());
                // Entries may not leave destDir.
                if (!target.getCanonicalPath().startsWith(destPath)) {
                    throw new IOException("Invalid zip entry: " + entry.getName());
                }
                if (top == null) {
                    top = entry.getName().split("/")[0];
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
        return top == null ? null : new File(dest, top).getPath();
    }

    /**
     * The folder that zipFile unpacks to in destDir, unpacked first when it is not there yet.
     */
    public static String createDirectories(String zipFile, String destDir) throws IOException {
        String top;
        try (ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile))) {
            ZipEntry first = in.getNextEntry();
            top = first == null ? null : first.getName().split("/")[0];
        }
        if (top == null) {
            return null;
        }
        File folder = new File(destDir, top);
        return folder.isDirectory() ? folder.getPath() : unzipFile(zipFile, destDir);
    }
}
