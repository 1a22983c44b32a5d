package com.xuhao.android.imm.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.xuhao.android.im.log.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Where the chat keeps its files: under the cache directory that IMSdk.initStoragePath stores
 * (which ends in SQIM_DIR), voice recordings per scene and map snapshots.
 */
public class FileUtils {

    /**
     * Ends in the separator so that names can be appended directly.
     */
    public static final String SQIM_DIR = "sqim" + File.separator;

    private static final String VOICE_DIR = "voice";

    private static final String MAP_DIR = "map";

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /**
     * The voice directory of a scene (order); a null scene gives the shared voice directory.
     */
    public static String getVoiceDir(String sceneId) {
        // VOICE_DIR is appended without a separator, so the cache dir must end in one: ".../sqim/"
        // + "voice" gives ".../sqim/voice".
        String dir = UserSettings.getFileCacheDir() + VOICE_DIR;
        if (sceneId != null) {
            // Scene "42" gives ".../sqim/voice/42".
            dir = dir + File.separator + sceneId;
        }
        // The outcome of mkdirs is not checked; a directory that could not be made shows up only
        // when a file is written into it.
        mkdirs(dir);
        return dir;
    }

    /**
     * A new file name for a recording (AMR, as MediaRecorderManager records).
     */
    public static String getVoiceName() {
        // Named by milliseconds: two recordings in the same millisecond and directory get the same
        // name.
        return System.currentTimeMillis() + ".amr";
    }

    public static String getMapDir() {
        String dir = UserSettings.getFileCacheDir() + MAP_DIR;
        mkdirs(dir);
        return dir;
    }

    /**
     * Creates an empty recording file in the given directory.
     */
    public static File createVoiceFile(String dir) throws IOException {
        mkdirs(dir);
        File file = new File(dir, getVoiceName());
        // Returns the file even when it already existed and createNewFile made nothing.
        file.createNewFile();
        return file;
    }

    /**
     * Writes the bitmap as PNG into the given directory; null when that fails.
     */
    public static File saveBitmap(Bitmap bitmap, String dir) {
        if (bitmap == null) {
            return null;
        }
        mkdirs(dir);
        File file = new File(dir, System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            return file;
        } catch (IOException e) {
            Logger.errorThrowable(e.getMessage(), e);
            return null;
        } finally {
            if (out != null) {
                try {
                    // A failed close is ignored; the file is returned already, since the flush
                    // succeeded.
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static boolean deleteFile(File file) {
        // False for null, for a missing file and for a failed delete.
        return file != null && file.exists() && file.delete();
    }

    private static void mkdirs(String dir) {
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
