/*
 * Measures, formats and deletes two folders under Context.getCacheDir(): the image disk cache and
 * the upload-images folder. getCacheSize adds getFileSize of both folders and passes the byte
 * total to formatSize, while clearCache runs deleteRecursive over the same two paths, which come
 * from the getters at the bottom of the class.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 获得缓存相关的工具类
 */
public class CacheUtils {

    /**
     * 清除缓存目录，比如 图片缓存。
     */
    public static void clearCache(Context context) {
        // The folder itself is removed as well as its contents, so anything that writes here later
        // must create it again.
        deleteRecursive(getImageCacheDir(context));

        // 删除上传图片目录
        deleteRecursive(new File(getUploadImagesPath(context)));
    }

    /**
     * 递归删除文件或目录（包括目录本身）。
     *
     * @param fileOrDirectory 要删除的目录或文件
     * @return 删除该文件或目录本身的结果
     */
    private static boolean deleteRecursive(File fileOrDirectory) {

        // Children go first because File.delete fails on a directory that still has entries, so
        // the recursion empties each level before deleting it.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                File file = new File(fileOrDirectory, children[i]);
                deleteRecursive(file);
            }
        }

        // The result covers only this entry; failures on its children are ignored, and a path that
        // does not exist gives false.
        return fileOrDirectory.delete();
    }

    /**
     * 获取缓存的大小。
     *
     * @param context 上下文
     * @return 格式化后的缓存大小。
     */
    public static String getCacheSize(Context context) {

        try {
            // An exception from either size call or from formatting yields an empty string instead
            // of a size.
            return formatSize(getFileSize(getImageCacheDir(context)) + getFileSize(new File(getUploadImagesPath(context))));
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static long getFileSize(File f) throws Exception {
        long size = 0;
        try {
            // listFiles gives null for a missing folder or a plain file, and the exception that
            // follows is caught below, so such input counts as 0 bytes; an exception partway
            // through returns the sum reached so far.
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFileSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 转换文件大小,指定转换的类型
     */
    public static String formatSize(double fileS) {
        // Each step divides by 1024. For example, 1536 bytes gives "1.50KB", and 512 bytes gives
        // "512.0Byte".
        double kb = fileS / 1024f;
        if (kb < 1) {
            return fileS + "Byte";
        }
        double mb = kb / 1024f;
        if (mb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(kb));
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
        }
        double gb = mb / 1024f;
        if (gb < 1) {
            // Double.toString first gives BigDecimal the short decimal form, so HALF_UP rounds the
            // digits a person would see; for example 5,550,080 bytes is 5420 KB, then 5.29296875
            // MB, printed as "5.29MB".
            BigDecimal bd = new BigDecimal(Double.toString(mb));
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
        }

        double tb = gb / 1024f;
        if (tb < 1) {
            BigDecimal bd = new BigDecimal(Double.toString(gb));
            return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
        }

        // There is no larger unit, so anything from 1 TB up stays in TB: 2048 TB prints
        // "2048.00TB".
        BigDecimal bd = new BigDecimal(tb);
        return bd.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "TB";

    }

    /**
     * getImageCacheDir and getImageCachePath build the same path, one as a File and one as a
     * String.
     */
    public static File getImageCacheDir(Context context) {
        return new File(context.getCacheDir().getAbsolutePath() + "/image_manager_disk_cache");
    }

    public static String getImageCachePath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/image_manager_disk_cache";
    }

    public static String getUploadImagesPath(Context context) {
        return context.getCacheDir().getAbsolutePath() + "/upload_images";
    }
}
