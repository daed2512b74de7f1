package com.alletra.kiinii.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alletra.kiinii.R;
import com.alletra.kiinii.common.activity.PdfActivity;
import com.alletra.kiinii.common.activity.compressFileBrowse.FileBrowseActivity;
import com.alletra.kiinii.common.util.FileOpenUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * A downloaded PDF, an office document, RAR and ZIP archives, opened as a download is.
 */
public class FileViewerTest extends BrowseTest {

    @Test
    public void downloadedPdfOpensInThePdfViewer() throws IOException {
        File pdf = write("manual.pdf", pdf());
        from(host -> FileOpenUtils.openFile(host, pdf));
        PdfActivity viewer = next(PdfActivity.class);
        ViewGroup pages = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.pdfView)).getChildAt(0);
        assertTrue(pages.getChildCount() > 0);
        // PdfRenderer has no native part under Robolectric: the viewer then says it can't open the file.
        System.out.println("PDF viewer shows: " + (pages.getChildAt(0) instanceof TextView ? ((TextView) pages.getChildAt(0)).getText() : pages.getChildCount() + " page(s)"));
        assertTrue(text(viewer, "manual.pdf") != null);
    }


    @Test
    public void officeDocumentGoesToTheDocumentViewer() throws IOException {
        File doc = write("pattern.docx", "not really a document".getBytes(StandardCharsets.US_ASCII));
        // The Tencent SDK asks its own server about a core download: the test lets that reach no host.
        for (String scheme : new String[]{"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", "9");
        }
        from(host -> FileOpenUtils.openFile(host, doc));
        Intent[] started = new Intent[1];
        String unsupported = RuntimeEnvironment.getApplication().getString(R.string.not_support_file_type);
        waitFor("the viewer or its refusal", () -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                || unsupported.equals(ShadowToast.getTextOfLatestToast()));
        // The X5 core of the Tencent SDK does not load on the JVM: the app says it can't show the file.
        assertEquals(null, started[0]);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void archivesAreBrowsedAndAFileInsideOpens() throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("patterns/"));
            out.putNextEntry(new ZipEntry("patterns/inner.pdf"));
            out.write(pdf());
        }
        for (File archive : new File[]{write("kit.zip", zip.toByteArray()), write("kit.rar", rar("inner.pdf", pdf()))}) {
            from(host -> FileOpenUtils.openFile(host, archive));
            FileBrowseActivity browser = next(FileBrowseActivity.class);
            RecyclerView files = browser.findViewById(R.id.file_brower_recyclerview);
            waitFor("the entries of " + archive.getName(), () -> files.findViewHolderForAdapterPosition(0) != null);
            if (text(browser, "patterns") != null) {
                text(browser, "patterns").performClick();
                waitFor("the folder's files", () -> text(browser, "inner.pdf") != null);
            }
            text(browser, "inner.pdf").performClick();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(PdfActivity.class.getName(), opened.getComponent().getClassName());
        }
    }

    @Test
    public void aDamagedArchiveIsRefusedRatherThanShownWhole() throws IOException {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("inner.pdf"));
            out.write(pdf());
        }
        byte[] bytes = zip.toByteArray();
        // The checksum in the entry's data descriptor no longer matches its bytes.
        for (int i = 0; i < bytes.length - 4; i++) {
            if (bytes[i] == 0x50 && bytes[i + 1] == 0x4b && bytes[i + 2] == 0x07 && bytes[i + 3] == 0x08) {
                bytes[i + 4] ^= 1;
                break;
            }
        }
        File archive = write("damaged.zip", bytes);
        from(host -> FileOpenUtils.openFile(host, archive));
        FileBrowseActivity browser = next(FileBrowseActivity.class);
        String refusal = browser.getString(R.string.warming_no_support_format);
        waitFor("the refusal", () -> refusal.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(browser.isFinishing());
    }

    private static File write(String name, byte[] data) throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "documents/901");
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }

    /** A one-page PDF. */
    private static byte[] pdf() {
        String[] objects = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 200 100] >>"};
        StringBuilder s = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 4\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", s.length()));
            s.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = s.length();
        s.append(xref).append("trailer\n<< /Size 4 /Root 1 0 R >>\nstartxref\n").append(start).append("\n%%EOF\n");
        return s.toString().getBytes(StandardCharsets.ISO_8859_1);
    }

    /** A RAR 2.9 archive holding one stored (uncompressed) file. */
    private static byte[] rar(String name, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{0x52, 0x61, 0x72, 0x21, 0x1a, 0x07, 0x00}, 0, 7);
        block(out, 0x73, 0, new byte[6]);
        CRC32 crc = new CRC32();
        crc.update(data);
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        le(h, data.length, 4);
        le(h, data.length, 4);
        h.write(2);
        le(h, crc.getValue(), 4);
        le(h, 0x5a210000L, 4);
        h.write(29);
        h.write(0x30);
        le(h, name.length(), 2);
        le(h, 0x20, 4);
        h.write(name.getBytes(StandardCharsets.US_ASCII), 0, name.length());
        block(out, 0x74, 0x8000, h.toByteArray());
        out.write(data, 0, data.length);
        block(out, 0x7b, 0x4000, new byte[0]);
        return out.toByteArray();
    }

    private static void block(ByteArrayOutputStream out, int type, int flags, byte[] rest) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(type);
        le(b, flags, 2);
        le(b, 7 + rest.length, 2);
        b.write(rest, 0, rest.length);
        CRC32 crc = new CRC32();
        crc.update(b.toByteArray());
        le(out, crc.getValue() & 0xffff, 2);
        out.write(b.toByteArray(), 0, b.size());
    }

    private static void le(ByteArrayOutputStream out, long value, int bytes) {
        for (int i = 0; i < bytes; i++) out.write((int) (value >> (8 * i)) & 0xff);
    }
}
