/*
 * Static helpers that read and write whole small text files. init must run first, after DeviceInfo
 * has its activity, because every method resolves names against dir.
 */
package com.brivarix.feiji.data;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Small text files in the app's files dir, which init takes from the activity DeviceInfo holds.
 */
public class FileStore {
    private static File dir = null;

    public static void init() {
        dir = DeviceInfo.activity.getFilesDir();
    }

    public static boolean exists(String name) {
        return new File(dir, name).exists();
    }

    public static String read(String name) {
        try {
            FileInputStream in = new FileInputStream(new File(dir, name));
            // Sizes the buffer from the file length and reads once; any failure, including a
            // missing file, returns null.
            byte[] data = new byte[(int) in.getChannel().size()];
            in.read(data);
            in.close();
            return new String(data);
        } catch (Exception e) {
            return null;
        }
    }

    public static void write(String text, String name, boolean append) {
        try {
            FileOutputStream out = new FileOutputStream(new File(dir, name), append);
            // The text is encoded with the platform default charset, the same one read decodes
            // with; append adds to the end of the file instead of replacing it.
            out.write(text.getBytes());
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
