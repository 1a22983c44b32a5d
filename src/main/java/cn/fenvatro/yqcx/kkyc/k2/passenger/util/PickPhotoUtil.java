package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import java.io.File;

/**
 * Picture input for a web page's file chooser: take a photo (request 272) or pick one from the
 * gallery (273) or any chooser (274). The page's pending callback is held here until the
 * activity's result hands it the picture.
 */
public class PickPhotoUtil {
    public static final int REQUEST_TAKE_PHOTO = 272;
    public static final int REQUEST_PICK_PHOTO = 273;
    /**
     * The activity's result handling tells the three sources apart by these codes, so they must
     * differ from its other request codes.
     */
    public static final int REQUEST_CHOOSER = 274;

    /** Pending callback of a page on Android 5 and later. */
    public static ValueCallback<Uri[]> filePathCallback;
    /** Pending callback of a page on older WebViews. */
    public static ValueCallback uploadMessage;
    /** Where the last photo taken is (or was) written. */
    public static String cameraImagePath;

    private final Activity mActivity;

    public PickPhotoUtil(Activity activity) {
        this.mActivity = activity;
    }

    public void takePhoto() {
        // getExternalCacheDir returns null when shared storage is unavailable, so the internal
        // cache is used then.
        File dir = mActivity.getExternalCacheDir() != null ? mActivity.getExternalCacheDir() : mActivity.getCacheDir();
        File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        // Stored before the camera starts, because the result handler reads the photo from this
        // path.
        cameraImagePath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        mActivity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void pickFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        mActivity.startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }

    public void openChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // A null title shows the system's default chooser title.
        mActivity.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CHOOSER);
    }

    /**
     * Tells a waiting page that nothing was chosen, so it can open its chooser again.
     */
    @SuppressWarnings("unchecked")
    public void cancel() {
        // Each callback is answered with null once and then cleared, so a later pick cannot answer
        // a page that already got its value.
        if (filePathCallback != null) {
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }
}
