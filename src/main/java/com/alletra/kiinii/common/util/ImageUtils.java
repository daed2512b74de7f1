/*
 * Loads, scales, rotates and re-encodes image files for display and upload, plus a few path and
 * file-name helpers. For compression, compressImageToFile decodes through decodeRotatedBitmap,
 * which subsamples and then applies the EXIF rotation from readExifRotation. It then narrows the
 * result to maxSize with scaleBitmapToSize, which goes through scaleBitmapKeepRatio and then
 * resizeBitmap, and writes a JPEG. decodeScaledBitmap is a separate path: it picks a sample size
 * with calculateInSampleSize and stretches the decoded bitmap to an exact size. The class holds no
 * state; every method works only on its arguments and the files they name.
 */
package com.alletra.kiinii.common.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.alletra.kiinii.common.app.SogokeApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageUtils {
    /**
     * Fixes the config to RGB_565, and computeSampleSize writes that config into options, so a
     * later decode with these options produces a 16-bit bitmap.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        return computeSampleSize(options, Bitmap.Config.RGB_565, reqWidth, reqHeight);
    }

    /**
     * 计算压缩比率，对Config.ARGB_8888和Config.RGB_565的分析：
     * RGB_565:每个像素占两个byte,用5位表示R,6位表示G,5位表示B,不包含透明度。
     * ARGB_8888:每个像素占四个byte,分别用8位表示R，G，B以及透明度。
     *
     * @param options          BitmapFactory.Options
     * @param preferredConfig  Bitmap.Config
     * @param reqWidth         int
     * @param reqHeight        int
     * @return  int
     */
    public static int computeSampleSize(BitmapFactory.Options options, Bitmap.Config preferredConfig, int reqWidth, int reqHeight) {
        // 原图片的高、宽
        final int height = options.outHeight;
        final int width = options.outWidth;
        // Writes into the caller's options object, so the preferred config is used by whatever
        // decode later reuses it.
        options.inPreferredConfig = preferredConfig;

        int inSampleSize = 1;

        // Example: a 4000x3000 image with 1000x1000 requested gives a height ratio of round(3.0)=3
        // and a width ratio of round(4.0)=4. The smaller value, 3, is kept, so neither side ends
        // up below the request. An image that fits both limits keeps 1.
        if (height > reqHeight || width > reqWidth) {
            // 计算压缩率
            inSampleSize = Math.round((float) height / (float) reqHeight);
            final int widthRatio = Math.round((float) width / (float) reqWidth);

            // 根据宽 和 高 中较小的来计算压缩率，以便保证图片不失真
            inSampleSize = Math.min(inSampleSize, widthRatio);
        }
        return inSampleSize;
    }

    /**
     * 压缩图片
     *
     * @param srcFile 原始图片文件路径
     * @param maxSize 最大宽度
     * @param fileName 压缩后的文件名
     * @param destDir  压缩后的文件目录
     * @return 压缩后的文件路径
     */
    @Nullable
    public static String compressImageToFile(String srcFile, int maxSize, String fileName, String destDir) {
        // Passing true makes the sample size depend on width only. Subsampling is coarse, so the
        // decoded width can still be above maxSize, which is why it is checked again below.
        Bitmap decodeRotatedBitmap = ImageUtils.decodeRotatedBitmap(srcFile, maxSize, true);

        if (decodeRotatedBitmap != null && decodeRotatedBitmap.getWidth() > maxSize) {
            // heightBase true always sets the width to maxSize and derives the height from the
            // aspect ratio.
            Bitmap wrap = ImageUtils.scaleBitmapToSize(decodeRotatedBitmap, maxSize, true);
            if (wrap != null) {
                decodeRotatedBitmap = wrap;
            }
        }

        // The target directory is created on demand, and the result of mkdirs is not checked.
        File pathFile = new File(destDir);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        String uploadPath = destDir + "/" + fileName;

        FileOutputStream fos;
        try {
            if (decodeRotatedBitmap != null) {
                fos = new FileOutputStream(uploadPath);
                // Re-encodes as JPEG at quality 100, whatever format the source file was.
                decodeRotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.close();
                return uploadPath;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Reached when decoding failed, so a null return covers both an unreadable source and a
        // failed write.
        return null;
    }

    /**
     * createScaledBitmap can hand back the same object when no change is needed. The source is
     * recycled only when a distinct bitmap came back, so the returned bitmap is never a recycled
     * one.
     */
    private static Bitmap scaleAndRecycle(Bitmap bitmap, int width, int height) {
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, false);
        if (scaled == null) {
            return bitmap;
        }
        if (bitmap != scaled) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 解析图片文件，根据indirect参数，调整图片大小<br/>
     * 功能：读取，调整大小以规定的高或者宽
     *
     * @param file     File
     * @param size     int
     * @param indirect boolean - 图片大小的决策方式，true根据宽度，false根据较大边
     * @return Bitmap
     */
    public static Bitmap decodeRotatedBitmap(String file, int size, boolean indirect) {
        if (file == null && size == 0) {
            throw new IllegalArgumentException("file or size can not be null");
        }

        //去设置一些项，比如高、宽大小等
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode only fills outWidth, outHeight and outMimeType, without allocating
        // pixels, so the sample size can be chosen before the real decode.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(file, options);
        int mSize;

        // With indirect the width alone decides. Otherwise the longer side decides, so a 1000x3000
        // portrait image is measured as 3000.
        if (indirect) {
            mSize = options.outWidth;
            //根据Width缩放
        } else {
            if (options.outWidth > options.outHeight) {
                mSize = options.outWidth;
                //根据较大边
            } else {
                mSize = options.outHeight;
            }
        }

        //根据是否小于等于指定大小，规定被压缩的图片的高、宽
        if (mSize > size) {
            // Integer division, for example 4000 / 1080 = 3. An image no larger than size keeps
            // the default sample size.
            options.inSampleSize = mSize / size;
        }

        // Must be reset before the second decode, or no pixels would be returned.
        options.inJustDecodeBounds = false;

        //按采样率解码图片
        Bitmap bitmap = BitmapFactory.decodeFile(file, options);

        String mimeType = options.outMimeType;

        // A null mime type, as left by a failed bounds decode, still goes through the EXIF check;
        // readExifRotation then yields 0 for unreadable files.
        if ("image/jpeg".equals(mimeType) || mimeType == null) {
            int orientation = readExifRotation(file);
            // Rotation builds a new bitmap with the pixels turned by 90, 180 or 270 degrees, so
            // width and height swap for 90 and 270.
            if (orientation != 0 && bitmap != null) {
                Matrix matrix = new Matrix();
                matrix.setRotate(orientation);

                //转换为旋转后的Bitmap
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, false);
            }
        }

        return bitmap;
    }

    /**
     * 读取图片方向,exif数据
     *
     * @param imageFile 图片文件
     * @return 旋转角度
     */
    public static int readExifRotation(String imageFile) {
        // Any missing, unparsable or mirrored orientation falls through to 0, and every exception
        // is swallowed, so callers never see a failure.
        if (imageFile == null) {
            return 0;
        }
        try {
            ExifInterface exifReader = new ExifInterface(imageFile);
            String attribute = exifReader.getAttribute(ExifInterface.TAG_ORIENTATION);
            if (attribute != null && attribute.length() > 0) {
                int orientation = Integer.parseInt(attribute);
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                    return 90;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                    return 180;
                } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                    return 270;
                }
            }
        } catch (Exception ignoreAndIgnoreTheResult) {
        }
        return 0;
    }

    /**
     * 获取图片信息（高，宽）
     *
     * @param filePath 文件路径
     * @return ImageSize
     */
    @Nullable
    public static ImageSize getImageSize(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true; //false:解析图片文件

        BitmapFactory.decodeFile(filePath, options);

        // A file that cannot be decoded leaves the out fields at zero or below, which is reported
        // as null.
        if (options.outHeight > 0 && options.outWidth > 0) {
            return new ImageSize(options.outHeight, options.outWidth);
        } else {
            return null;
        }
    }

    /**
     * 将图片名列表用逗号拼接为字符串
     *
     * @param imgNameList List<String>
     * @return String
     */
    public static String joinStrings(List<String> imgNameList) {
        // For ["a", "b", "c"] the result is "a,b,c". A list that CollectionUtils reports as empty
        // gives "".
        if (CollectionUtils.isEmptyList(imgNameList)) {
            return "";
        } else {
            StringBuilder stringBuilder = new StringBuilder();

            for (int i = 0; i < imgNameList.size(); i++) {
                //用,分割一下
                if (i == 0) {
                    stringBuilder.append(imgNameList.get(i));
                } else {
                    stringBuilder.append(",");
                    stringBuilder.append(imgNameList.get(i));
                }
            }

            return stringBuilder.toString();
        }
    }

    /**
     * 创建随机的图片名称
     *
     * @return String
     */
    public static String createImageFileName() {
        return RandomUtils.randomNumberString() + ".jpg";
    }

    /**
     * Plain holder for decoded pixel dimensions, filled from the bounds-only decode in
     * getImageSize.
     */
    public static class ImageSize {
        public int width;
        public int height;

        /**
         * Parameters come height first, then width, matching the call in getImageSize.
         */
        ImageSize(int height, int width) {
            this.height = height;
            this.width = width;
        }
    }

    public static Bitmap decodeScaledBitmap(String file, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file, options);
        // Also sets the RGB_565 config on options, so the full decode below produces a 16-bit
        // bitmap.
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        // Asks for a mutable bitmap from the decoder.
        options.inMutable = true;

        Bitmap decoded = BitmapFactory.decodeFile(file, options);
        // The final bitmap is exactly reqWidth x reqHeight, so the aspect ratio is not kept. A
        // failed decode returns null.
        return decoded == null ? null : scaleAndRecycle(decoded, reqWidth, reqHeight);
    }

    /**
     * True when path names an existing local file; null or empty gives false.
     */
    public static boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isFile();
    }

    /**
     * 判断本地图片还是网络图片
     *
     * @param imgUrl String
     * @return boolean
     */
    public static boolean isNetworkUrl(String imgUrl) {
        // Matches strings that start with "http://" or "https://", so "/sdcard/http/a.jpg" counts
        // as local.
        if (TextUtils.isEmpty(imgUrl)) {
            return false;
        } else if (imgUrl.startsWith("http://") || imgUrl.startsWith("https://")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 读取照片exif信息中的旋转角度
     *
     * @param filePath 照片路径
     * @return 角度
     */
    public static int readRotationDegrees(String filePath) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            // A missing tag defaults to normal orientation, which maps to 0 degrees, as do
            // mirrored orientations.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            // Only IOException is caught here, so other exceptions from reading the file reach the
            // caller.
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 一个简单的方法将图片旋转到正确的方向
     *
     * @param orgFilePath 原始文件路径
     * @return 正常的文件路径
     */
    public static String rotateImageFile(String orgFilePath) {
        // A path with no separator is returned unchanged without touching the file.
        if (!orgFilePath.contains("/")) {
            return orgFilePath;
        }

        int rotationDegrees = ImageUtils.readRotationDegrees(orgFilePath);
        if (rotationDegrees == 0) {
            return orgFilePath;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotationDegrees);

        // Decodes at full resolution, with no subsampling, before rotating.
        Bitmap source = BitmapFactory.decodeFile(orgFilePath);
        Bitmap rotateBitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

        FileOutputStream out = null;
        String destFileName;
        try {
            // The rotated copy goes to a new path from FileUtils, as JPEG at quality 80, and the
            // original file is left in place.
            destFileName = FileUtils.newImagePath(SogokeApp.getInstance());
            out = new FileOutputStream(destFileName);
            rotateBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            // The finally block still closes the stream after this return.
            return destFileName;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Returned when writing failed, so the caller then gets the unrotated original path.
        return orgFilePath;
    }

    /**
     * 缩放图片到指定尺寸
     *
     * @param originBmp Bitmap
     * @param newWidth  int
     * @param newHeight int
     * @param config    Bitmap.Config
     * @return Bitmap
     */
    public static Bitmap resizeBitmap(Bitmap originBmp, int newWidth, int newHeight, Bitmap.Config config) {
        // Bitmap.createBitmap needs positive dimensions, so zero or negative sizes are raised to
        // 1.
        if (newWidth < 1) {
            newWidth = 1;
        }
        if (newHeight < 1) {
            newHeight = 1;
        }
        Bitmap newBmp = Bitmap.createBitmap(newWidth, newHeight, config); // 创建指定宽高的新位图

        Canvas canvas = new Canvas(newBmp);
        PaintFlagsDrawFilter pfd = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(pfd);
        // A null source rect means the whole of originBmp is stretched into the target rect,
        // filtered through the draw filter. originBmp itself is not recycled.
        canvas.drawBitmap(originBmp, null, new Rect(0, 0, newWidth, newHeight), null);

        return newBmp;
    }

    /**
     * 按比例缩放图片大小
     *
     * @param originBmp       Bitmap
     * @param maxlength       int
     * @param config          Bitmap.Config
     * @param checkOriginSize boolean
     * @param heightBase      boolean
     * @return Bitmap
     */
    public static Bitmap scaleBitmapKeepRatio(Bitmap originBmp, int maxlength, Bitmap.Config config, boolean checkOriginSize, boolean heightBase) {
        int srcWidth = originBmp.getWidth();
        int srcHeight = originBmp.getHeight();

        // Only when both sides are strictly under maxlength is the original returned as is.
        if (checkOriginSize && srcWidth < maxlength && srcHeight < maxlength) {
            return originBmp;
        }

        float changeRatio = (float) srcWidth / srcHeight;
        // Example: 400x800 (ratio 0.5) with maxlength 200 and heightBase false becomes 100x200.
        // With heightBase true it becomes 200x400. A landscape 800x400 image always becomes
        // 200x100.
        if (changeRatio < 1 && !heightBase) {
            srcHeight = maxlength;
            srcWidth = (int) (maxlength * changeRatio);
        } else {
            srcWidth = maxlength;
            srcHeight = (int) (maxlength / changeRatio);
        }

        return resizeBitmap(originBmp, srcWidth, srcHeight, config);
    }


    public static Bitmap scaleBitmapToSize(Bitmap originBmp, int maxLength, boolean heightBase) {
        // getConfig can be null for some bitmaps, and a null config cannot be passed to
        // createBitmap, so ARGB_8888 is used instead.
        Bitmap.Config config = originBmp.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }

        // checkOriginSize is false, so the bitmap is always redrawn, and smaller images are
        // enlarged to maxLength.
        return scaleBitmapKeepRatio(originBmp, maxLength, config, false, heightBase);
    }
}
