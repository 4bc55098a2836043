/*
 * Static file helpers: deleting one file, emptying a directory tree recursively, and summing the
 * bytes of a file or a tree, scaled to a chosen unit and rounded to two decimals.
 */
package com.evbetor.huanlejiac.util;

import java.io.File;

/**
 * 文件删除与大小统计
 */
public class FileUtils {
    /**
     * Unit selectors for getFileOrFilesSize; any other value falls back to bytes.
     */
    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    private FileUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    public static void deleteFile(String path) {
        if (path != null)
            deleteFile(new File(path));
    }

    /**
     * 删除单个文件
     */
    public static void deleteFile(File file) {
        // Directories and missing files are left untouched.
        if (file != null && file.isFile())
            file.delete();
    }

    /**
     * 清空目录下的全部文件和子目录（目录本身保留）
     */
    public static void deleteAllFiles(File dir) {
        if (dir == null || !dir.exists())
            return;
        // listFiles returns null for a non-directory or on an I/O error, so a plain file passed
        // here is kept.
        File[] files = dir.listFiles();
        if (files == null)
            return;
        for (File f : files) {
            if (f.isDirectory()) {
                // Children are emptied first because File.delete fails on a non-empty directory.
                deleteAllFiles(f);
            }
            f.delete();
        }
    }

    /**
     * 文件或目录的大小，sizeType：1 B，2 KB，3 MB，4 GB；保留两位小数
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        if (path == null)
            return 0;
        long size = sizeOf(new File(path));
        double value;
        switch (sizeType) {
            case SIZETYPE_KB:
                value = size / 1024d;
                break;
            case SIZETYPE_MB:
                value = size / 1048576d;
                break;
            case SIZETYPE_GB:
                value = size / 1073741824d;
                break;
            default:
                value = size;
                break;
        }
        // Rounds half up to two decimals: 1536 bytes in KB gives 1.5, and 1000 bytes in KB gives
        // 0.9765625, which becomes 0.98.
        return Math.round(value * 100) / 100d;
    }

    private static long sizeOf(File file) {
        if (!file.exists())
            return 0;
        if (file.isFile())
            return file.length();
        long size = 0;
        // An unreadable directory adds 0 to the total instead of failing.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files)
                size += sizeOf(f);
        }
        return size;
    }
}
