package com.milelia;

import java.io.File;

/** Checks and deletes files by path. */
public class FileHelper {
    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    /** Deletes a file, or a folder with everything in it. */
    public static boolean delete(String path) {
        return path != null && delete(new File(path));
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    /** A non-empty path of an existing file or folder. */
    public static boolean isValidPath(String path) {
        return path != null && !path.isEmpty() && new File(path).exists();
    }
}
