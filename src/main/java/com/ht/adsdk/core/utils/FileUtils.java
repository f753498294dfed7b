/*
 * Unpacks one of two bundled archive assets, a 7z or a zip, into the app's OBB or files directory
 * and reports progress to an ExtractCallback. unzipData picks the asset and the destination from
 * the type, opens the asset and hands the stream to un7z or unzip. Each of those walks the
 * entries, creates directories and copies file bodies through write. onStart is called before the
 * work begins, and any exception ends in onError with no onSucceed.
 */
package com.ht.adsdk.core.utils;

import android.content.Context;

import com.ht.adsdk.core.constants.AppConst;

import org.apache.commons.compress.archivers.sevenz.SevenZArchiveEntry;
import org.apache.commons.compress.archivers.sevenz.SevenZFile;
import org.apache.commons.compress.utils.SeekableInMemoryByteChannel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileUtils {

    private static final String TAG = AppConst.TAG_PRE + "FileUtils";

    /**
     * Unpacks the data asset: types 1 and 2 the 7z one, 3 and 4 the zip one; types 1 and 4 into
     * the OBB folder (they need the storage permission), 2 and 3 into the files folder.
     */
    public static void unzipData(Context context, Integer type, ExtractCallback callback) {
        callback.onStart();
        // Types outside 1 to 4 still take a branch. For example, 0 opens the 7z asset into the
        // files folder, and 5 opens the zip asset into the files folder.
        int t = type.intValue();
        File dest = (t == 1 || t == 4) ? context.getObbDir() : context.getFilesDir();
        // The asset stream is closed by try-with-resources whether the extraction succeeds or
        // throws.
        try (InputStream in = context.getAssets().open(t <= 2 ? AppConst.UNZIP_OBB_ASSET_NAME : AppConst.UNZIP_ZIP_ASSET_NAME)) {
            if (t <= 2) {
                un7z(in, dest);
            } else {
                unzip(in, dest);
            }
        } catch (Exception e) {
            HTLog.e(TAG, "unzipData: " + e);
            // String.valueOf turns a null message into the text "null". The return keeps onSucceed
            // from following an error.
            callback.onError(String.valueOf(e.getMessage()));
            return;
        }
        callback.onSucceed();
    }

    private static void un7z(InputStream in, File dest) throws IOException {
        // SevenZFile needs a seekable channel, so the whole asset is read into memory first.
        // Memory use grows with the archive size.
        try (SevenZFile sevenZ = SevenZFile.builder().setSeekableByteChannel(new SeekableInMemoryByteChannel(in.readAllBytes())).get()) {
            SevenZArchiveEntry entry;
            while ((entry = sevenZ.getNextEntry()) != null) {
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    write(sevenZ.getInputStream(entry), file);
                }
            }
        }
    }

    private static void unzip(InputStream in, File dest) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            // ZipInputStream yields no entries for data that is not a zip, rather than throwing.
            // An empty walk is therefore turned into an error, and an empty zip fails the same
            // way.
            boolean any = false;
            while ((entry = zip.getNextEntry()) != null) {
                any = true;
                File file = new File(dest, entry.getName());
                if (entry.isDirectory()) {
                    file.mkdirs();
                } else {
                    // The ZipInputStream itself is passed in. Its read returns -1 at the end of
                    // the current entry, so write copies only that entry and leaves the stream
                    // open for the next one.
                    write(zip, file);
                }
            }
            if (!any) {
                throw new IOException("not a zip archive");
            }
        }
    }

    private static void write(InputStream in, File file) throws IOException {
        // Entries can arrive without their directory entries, so parent folders are created on
        // demand. An existing file at the path is overwritten.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }

    /**
     * Progress of an unpacking.
     */
    public interface ExtractCallback {
        void onStart();

        void onError(String msg);

        void onSucceed();
    }
}
