package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files picked through the system pickers.
 */
public class FileUtils {

    /**
     * A readable file path for a picked uri: the path of a file uri, the media store's path of a
     * content uri, or else a copy of the content in the app's cache.
     */
    public static String getFilePath(Context context, Uri uri) {
        // A file uri already names a path, so no query or copy is needed.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for. A provider without it, or a failing query, falls
            // through to the copy.
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                // The store's path is used only if the app can read it.
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // The copy is named by the current time, so picks in different milliseconds get separate
        // files in the cache.
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int read;
            while (in != null && (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // This path is returned even when opening or reading failed, so the file may be empty or
        // missing.
        return copy.getAbsolutePath();
    }
}
