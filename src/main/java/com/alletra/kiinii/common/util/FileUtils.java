/*
 * File-name, cache-path and short-ID helpers, plus RAR and ZIP extraction. Both extractors join
 * each entry name onto a target directory and pass the result through isInsideDir, skipping
 * entries whose canonical path lands outside it. unrarFile reports start, per-entry progress and
 * end through ArchiveListener and prints errors instead of throwing. unzipFile reports file names
 * and a percentage through DecompressListener.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import com.github.junrar.Archive;
import com.github.junrar.rarfile.FileHeader;

/**
 * 文件辅助类
 */
public class FileUtils {

    /**
     * 获取文件扩展名
     *
     * @param fileName 文件名
     * @return 文件扩展名
     */
    public static String getFileExtension(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }

        // lastIndexOf takes the final dot, so "a.tar.gz" gives "gz", a name without a dot gives
        // "", and "a." gives "" because the substring starts at the end.
        int index = fileName.lastIndexOf('.');
        if (index > -1) {
            return fileName.substring(index + 1);
        } else {
            return "";
        }
    }

    /**
     * 生成新的图片保存路径
     *
     * @param context 上下文
     * @return 新的图片保存路径
     */
    public static String newImagePath(Context context) {
        return CacheUtils.getImageCacheDir(context) + "/" + RandomUtils.randomNumberString() + ".jpg";
    }

    /**
     * 根据数字ID和当前时间生成以ard开头的短ID
     *
     * @param id 数字ID
     * @return 生成的短ID，解析失败时返回空字符串
     */
    public static String generateShortId(String id) {
        try {
            // A non-numeric or null id throws NumberFormatException here, which is caught below to
            // return "".
            int uid = Integer.parseInt(id);
            final String digits = "23456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz";
            // The alphabet holds 57 characters, so n is 57 and each appended character is one
            // base-57 digit.
            final int n = digits.length();
            StringBuilder sb = new StringBuilder(22);
            // Appends uid in base n, lowest digit first: uid 60 appends '5' (60 % 57 = 3) and then
            // '3' (60 / 57 = 1). A uid of 0 or less appends nothing.
            while (uid > 0) {
                sb.append(digits.charAt(uid % n));
                uid /= n;
            }
            long nano = System.nanoTime();
            // Appends the current nanoTime in the same base, so repeated calls with the same id
            // give different strings.
            while (nano > 0) {
                sb.append(digits.charAt((int) (nano % n)));
                nano /= n;
            }
            // The count passed to randomDigits is 19 minus the encoded length, so 12 encoded
            // characters ask for 7.
            return "ard" + RandomUtils.randomDigits(19 - sb.length()) + sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 获取上传文件缓存路径
     *
     * @param context 上下文
     * @return 上传文件缓存路径
     */
    public static String getCacheDir(Context context) {
        return CacheUtils.getUploadImagesPath(context);
    }

    public static void unrarFile(String rarFile, String targetDir, final ArchiveListener listener) {
        File rar = new File(rarFile);
        String dstPath = targetDir;

        if (dstPath == null || "".equals(dstPath)) {
            dstPath = rar.getParentFile().getPath();
        }

        int length = dstPath.length();
        // Adds a separator unless the path already ends in '/' or '\', so entry names can be
        // appended directly.
        if (dstPath.charAt(length - 1) != '/' && dstPath.charAt(length - 1) != '\\') {
            dstPath += File.separator;
        }
        Log.d("FileUtils", "unrar file to :" + dstPath);

        Archive archive = null;
        if (listener != null)
            listener.onStartArchiver();
        FileOutputStream out = null;
        try {
            archive = new Archive(rar);
            int count = archive.getFileHeaders().size();
            for (int i = 0; i < archive.getFileHeaders().size(); i++) {
                FileHeader fileHeader = archive.getFileHeaders().get(i);
                final String fileName = fileHeader.isUnicode() ? fileHeader.getFileNameW().trim() : fileHeader.getFileNameString().trim();
                // The regex matches one backslash, so a name such as "dir\a.txt" becomes
                // "dir/a.txt" and nests into a folder.
                final String entryPath = fileName.replaceAll("\\\\", "/");
                File file = new File(dstPath + entryPath);

                Log.d("FileUtils", "unrar entry file :" + file.getPath());
                // A name like "../x" resolves outside dstPath, so it is logged and skipped and
                // never written.
                if (!isInsideDir(new File(dstPath), file)) {
                    Log.w("FileUtils", "skip unrar entry outside target dir :" + fileName);
                } else if (fileHeader.isDirectory()) {
                    file.mkdirs();
                } else {
                    // Creates missing parent folders so a file entry can be written even when no
                    // directory entry for its folder came first.
                    File parent = file.getParentFile();
                    if (parent != null && !parent.exists()) {
                        parent.mkdirs();
                    }
                    // out keeps the open stream so the finally block can close it if extractFile
                    // throws mid-entry.
                    out = new FileOutputStream(file);
                    archive.extractFile(fileHeader, out);
                    out.close();
                }

                // Progress advances for every header, skipped and directory entries included, so
                // currentSize reaches count on a full run.
                if (listener != null)
                    listener.onProgressArchiver(i + 1, count);
            }
            archive.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if(out != null)
                    out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                if (archive != null)
                    archive.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (listener != null)
                listener.onEndArchiver();
        }
    }

    /**
     * Extracts zipFile into extractToDir. I/O errors, such as a damaged entry, end extraction and
     * are thrown to the caller, so decompressDone is not called. Other errors are printed and end
     * extraction early without decompressDone either.
     */
    public static void unzipFile(File zipFile, File extractToDir, DecompressListener listener) throws IOException {
        ZipInputStream is = new ZipInputStream(new BufferedInputStream(new FileInputStream(zipFile)));
        try {
            ZipEntry ze;
            byte[] buffer = new byte[8192];
            // total is the compressed archive size while progress counts uncompressed bytes
            // written, so their ratio can pass 100.
            long total = zipFile.length();
            long progress = 0;
            while ((ze = is.getNextEntry()) != null) {
                File file = new File(extractToDir, ze.getName());
                if (!isInsideDir(extractToDir, file))
                    continue;
                // A directory entry is itself the folder to create, while a file entry needs its
                // parent. A failed mkdirs throws FileNotFoundException, which is an IOException.
                File dir = ze.isDirectory() ? file : file.getParentFile();
                if (!dir.isDirectory() && !dir.mkdirs())
                    throw new FileNotFoundException("Failed to ensure directory: " +
                            dir.getAbsolutePath());
                if (ze.isDirectory())
                    continue;
                if (listener != null)
                    listener.decompressing(file.getName());
                FileOutputStream fout = new FileOutputStream(file);
                try {
                    int count;
                    // ZipInputStream.read returns -1 at the end of the current entry, so each file
                    // receives only its own bytes.
                    while ((count = is.read(buffer)) != -1) {
                        fout.write(buffer, 0, count);
                        progress += count;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                } finally {
                    fout.close();
                }
                if (listener != null) {
                    // The percentage is cumulative and kept within 1..100: a 1 MB archive
                    // inflating to 3 MB reaches 300 and is reported as 99, and an early 0 becomes
                    // 1.
                    int percent = (int) ((progress * 100) / total);
                    if (percent > 100)
                        percent = 99;
                    if (percent == 0)
                        percent = 1;
                    listener.decompressingPercent(percent);
                }
            }
            if (listener != null)
                listener.decompressDone();
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            is.close();
        }
    }

    /**
     * Compares canonical paths, which resolve "..", and needs either equality or the base plus a
     * separator as prefix, so "/data/out2/x" does not count as inside "/data/out".
     */
    private static boolean isInsideDir(File dir, File file) throws IOException {
        String base = dir.getCanonicalPath();
        String path = file.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * 解压过程进度更新监听器
     */
    public interface DecompressListener {

        /**
         * Called before each file entry is written, with only its last path segment; directory and
         * skipped entries do not trigger it.
         */
        void decompressing(String fileNmae);

        void decompressingPercent(int percent);

        void decompressDone();
    }

    /**
     * 解档过程进度更新监听器
     */
    public interface ArchiveListener {

        void onStartArchiver();

        void onProgressArchiver(int currentSize, int totalSize);

        void onEndArchiver();
    }
}
