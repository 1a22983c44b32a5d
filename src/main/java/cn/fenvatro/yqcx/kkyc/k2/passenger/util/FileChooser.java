/*
 * Launches camera, gallery or generic file-picker activities for a web view's file upload, and
 * hands cancellation back through ValueCallbacks. The callbacks and the photo path are static, so
 * all instances share them. Callers set uploadMessage or uploadMessageAboveL before launching.
 * Results come back to the activity's onActivityResult under the request codes passed here.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import cn.xuhao.android.lib.activity.BaseActivity;

import java.io.File;

/**
 * 文件选择
 */

public class FileChooser {
    private BaseActivity activity;
    public static ValueCallback uploadMessage;
    public static ValueCallback uploadMessageAboveL;
    public static String capturedPhotoPath;

    public FileChooser(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 回调js，通知取消文件选择
     */
    public void cancelFileChooser() {
        // Only one callback is answered, and uploadMessageAboveL is preferred. Each callback is
        // nulled after onReceiveValue(null) so this path cannot answer it twice.
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        } else if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
    }

    /**
     * 拍照
     */
    public void takePhoto() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File pictureDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File photo = new File(pictureDir, System.currentTimeMillis() + ".jpg");
        // The camera writes the image to the EXTRA_OUTPUT file, and the absolute path is kept in
        // the static field to be read after the camera returns. A fresh millisecond timestamp
        // names each photo.
        capturedPhotoPath = photo.getAbsolutePath();
        Uri uri = Uri.fromFile(photo);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, 272);// 拍照申请码
    }

    /**
     * 选择图片
     */
    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, 274);//外部存储图库申请码
    }

    /**
     * 选择文件
     */
    public void pickFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        activity.startActivityForResult(Intent.createChooser(intent, "选择文件"), 273);//文件存储申请码
    }
}
