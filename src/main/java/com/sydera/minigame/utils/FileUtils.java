/*
 * Deletes downloaded files, their temporary companions and whole folders, ignoring any failure.
 */
package com.sydera.minigame.utils;

import java.io.File;

public class FileUtils {

    /**
     * 删除下载的文件及其未下完的临时文件
     */
    public static void deleteDownloadFile(String path) {
        deleteFile(path);
        deleteFile(path + ".tmp");
    }

    /**
     * 删除文件夹及其所有内容
     */
    public static void deleteDirectory(String folder) {
        delete(new File(folder));
    }

    /**
     * 删除该包的数据文件夹
     */
    public static void deleteApkFiles(String folder, String packageName) {
        deleteDirectory(folder);
    }

    public static void deleteFile(String path) {
        new File(path).delete();
    }

    public static boolean isFileExists(String path) {
        return !OtherUtil.isEmpty(path) && new File(path).exists();
    }

    private static void delete(File file) {
        // listFiles returns null for a plain or missing file, which ends the recursion. Children
        // go first because File.delete fails on a non-empty folder.
        File[] files = file.listFiles();
        if (files != null) {
            for (File f : files) {
                delete(f);
            }
        }
        file.delete();
    }
}
