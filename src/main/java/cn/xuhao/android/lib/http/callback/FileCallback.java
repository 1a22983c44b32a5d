/*
 * Streams the response body to a file on the worker thread and posts download progress to the main
 * thread through PaxOk's delivery handler. convertSuccess creates the directory, copies the body
 * in 8 KiB chunks and throttles progress reports by elapsed time; postProgress derives the
 * fraction and the speed.
 */
package cn.xuhao.android.lib.http.callback;

import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import cn.xuhao.android.lib.http.PaxOk;

import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Saves the response body to destFileDir/destFileName (the directory is made when missing, an
 * existing file is overwritten) and gives that file; {@link #downloadProgress} is reported on the
 * main thread while it is written.
 */
public abstract class FileCallback extends AbsCallback<File> {
    /** Progress is reported at most this often, in milliseconds, and at the end. */
    private static final long PROGRESS_INTERVAL = 200;

    private final String mDestFileDir;
    private final String mDestFileName;

    public FileCallback(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File convertSuccess(Response response) throws Exception {
        File dir = new File(mDestFileDir);
        // The second exists check covers the directory being created elsewhere between the first
        // check and mkdirs.
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new IOException("cannot make directory " + dir);
        }
        File file = new File(dir, mDestFileName);
        ResponseBody body = response.body();
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            // okhttp gives -1 when the length is unknown; then current never equals total and
            // postProgress reports a progress of 0.
            final long total = body.contentLength();
            long current = 0;
            long start = SystemClock.elapsedRealtime();
            // Starting at 0 makes the first chunk report, since elapsedRealtime counts from boot.
            long lastReport = 0;
            is = body.byteStream();
            fos = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                current += len;
                long now = SystemClock.elapsedRealtime();
                if (now - lastReport >= PROGRESS_INTERVAL || current == total) {
                    lastReport = now;
                    postProgress(current, total, now - start);
                }
            }
            fos.flush();
            return file;
        } finally {
            if (is != null) is.close();
            if (fos != null) fos.close();
            response.close();
        }
    }

    private void postProgress(final long current, final long total, long elapsedMs) {
        final float progress = total > 0 ? current * 1f / total : 0;
        // Average speed since the start: 1,048,576 bytes after 2,000 ms gives 524,288 bytes per
        // second; with no time elapsed yet the byte count itself is used.
        final long speed = elapsedMs > 0 ? current * 1000 / elapsedMs : current;
        PaxOk.getInstance().getDelivery().post(new Runnable() {
            @Override
            public void run() {
                downloadProgress(current, total, progress, speed);
            }
        });
    }
}
