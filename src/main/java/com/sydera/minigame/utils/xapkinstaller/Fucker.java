/*
 * Extracts the file entries of a zip archive into a folder and deletes files or directories
 * through FileUtils.
 */
package com.sydera.minigame.utils.xapkinstaller;

import com.sydera.minigame.utils.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * xapk解压与清理
 */
public class Fucker {

    /**
     * 解压全部文件到folder,跳过指向folder之外的条目;出错返回false
     */
    public boolean unZip(String zip, String folder) {
        try (ZipFile zipFile = new ZipFile(zip)) {
            // The trailing separator keeps a sibling such as "/data/out2" from passing the prefix
            // test for "/data/out". An entry named "../x" resolves outside the base and is
            // skipped.
            String base = new File(folder).getCanonicalPath() + File.separator;
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                File file = new File(folder, entry.getName());
                // Directory entries write nothing, because each file's parent directories are
                // created just before it is written.
                if (!file.getCanonicalPath().startsWith(base) || entry.isDirectory()) {
                    continue;
                }
                // Creates the entry's missing parent directories, such as "a/b" for the entry
                // "a/b/c.apk".
                file.getParentFile().mkdirs();
                try (InputStream in = zipFile.getInputStream(entry); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                    }
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a bad archive path or a write error, ends extraction with
            // false, and files already written stay on disk.
            return false;
        }
    }

    public void deleteDirectory(String path) {
        FileUtils.deleteDirectory(path);
    }

    public void deleteFile(String path) {
        FileUtils.deleteFile(path);
    }
}
