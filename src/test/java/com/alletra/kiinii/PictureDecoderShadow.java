package com.alletra.kiinii;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric's picture decoder, made to act as a device's does in the plain graphics mode: SDK 35
 * opens a picture file through a native call that this mode leaves out, and data that is no
 * picture is refused when the decoder is made.
 */
@Implements(ImageDecoder.class)
public class PictureDecoderShadow extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
                                          ImageDecoder.Source source) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[4096], preferAnimation, source);
    }

    @Implementation
    protected static ImageDecoder nCreate(InputStream in, byte[] storage, boolean preferAnimation,
                                          ImageDecoder.Source source) {
        InputStream stream = in.markSupported() ? in : new BufferedInputStream(in);
        try {
            byte[] head = new byte[12];
            stream.mark(head.length);
            int n = stream.read(head);
            stream.reset();
            if (!isPicture(new String(head, 0, Math.max(n, 0), StandardCharsets.ISO_8859_1))) {
                throw new IOException("not a picture");
            }
        } catch (IOException e) {
            // The platform declares the IOException that this Robolectric signature leaves out.
            PictureDecoderShadow.<RuntimeException>rethrow(e);
        }
        return ShadowImageDecoder.nCreate(stream, storage, preferAnimation, source);
    }

    /** PNG, JPEG, GIF, WebP or BMP, by the bytes the formats start with. */
    private static boolean isPicture(String head) {
        return head.startsWith("\u0089PNG") || head.startsWith("\u00ff\u00d8\u00ff") || head.startsWith("GIF8")
                || head.startsWith("RIFF") && head.startsWith("WEBP", 8) || head.startsWith("BM");
    }

    @SuppressWarnings("unchecked")
    private static <E extends Throwable> void rethrow(Throwable e) throws E {
        throw (E) e;
    }
}
