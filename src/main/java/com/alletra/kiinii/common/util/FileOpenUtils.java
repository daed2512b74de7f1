/*
 * Routes a file to a viewer by its content and name. Anything Drawable can decode opens in the
 * photo viewer. Otherwise the file name's ending picks the PDF, document or archive screen through
 * ActivityRouter, and anything else gets an unsupported-type toast. openAttachment treats the
 * account's access-token value as the path of the file to open.
 */
package com.alletra.kiinii.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.alletra.kiinii.R;
import com.alletra.kiinii.account.data.model.ThirdPartyAccount;

import java.io.File;
import java.util.ArrayList;

public class FileOpenUtils {
    /**
     * Try to determine if an attachment file is an image.
     * @param fullPath The absolute path of the file.
     * @return Whether the file can be loaded as an image.
     */
    private static boolean canLoadAsImage(String fullPath) {
        // Decodes the whole file just to test it; a null Drawable, as for a missing or non-image
        // file, means not an image.
        return Drawable.createFromPath(fullPath) != null;
    }

    public static void openAttachment(Context context, ThirdPartyAccount account) {
        File file = new File(account.getAccessToken());
        openFile(context, file);
    }
    /**
     * 根据文件的扩展名选择合适的页面打开文件
     *
     * @param context
     * @param file
     */
    public static void openFile(Context context, File file) {
        String fileName = file.getName();
        String filePath = file.getPath();
        if (canLoadAsImage(filePath)) {
            ArrayList<String> photos = new ArrayList<>();
            photos.add(filePath);
            ActivityRouter.openPhotoViewer(context, photos, 0);
        } else if (fileName.endsWith("pdf")) {
            ActivityRouter.openPdfViewer(context, fileName, filePath);
        } else if (fileName.endsWith("doc") || fileName.endsWith("docx") || fileName.endsWith("pages")
                || fileName.endsWith("xls") || fileName.endsWith("xlsx") || fileName.endsWith("numbers")) {
            ActivityRouter.openDocumentViewer(context, fileName, filePath);
        } else if (fileName.endsWith("zip") || fileName.endsWith("rar")) {
            ActivityRouter.openFileBrowser(context, fileName, filePath);
        } else {
            ToastUtils.show(R.string.not_support_file_type);
        }
    }
}
