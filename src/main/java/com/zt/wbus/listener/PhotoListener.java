package com.zt.wbus.listener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.view.View;

import com.zt.publicmodule.core.util.ImageUtil;

import java.io.File;
import java.io.InputStream;

/**
 * 修改头像监听器: a click offers the camera or the gallery; the picture that comes back (through the
 * activity's onActivityResult) is scaled to at most SIZE pixels, saved as PNG under the given file
 * name (ImageUtil) and handed to onPhotoInit.
 */
public abstract class PhotoListener implements View.OnClickListener {

    private static final int REQUEST_CAMERA = 3101;
    private static final int REQUEST_GALLERY = 3102;
    private static final int SIZE = 300;

    private Activity activity;
    private String fileName;

    public PhotoListener(Activity activity, String fileName) {
        this.activity = activity;
        this.fileName = fileName;
    }

    /** The new picture, already saved to imageFile. */
    public abstract void onPhotoInit(Drawable drawable, File imageFile);

    @Override
    public void onClick(View v) {
        new AlertDialog.Builder(activity).setTitle("修改头像")
                .setItems(new String[] { "拍照", "从相册选择" }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            activity.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            activity.startActivityForResult(intent, REQUEST_GALLERY);
                        }
                    }
                }).show();
    }

    /**
     * Takes only its own request codes with RESULT_OK. The camera gives its picture in the "data"
     * extra, the gallery a content address.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        Bitmap bitmap = null;
        if (requestCode == REQUEST_CAMERA) {
            bitmap = (Bitmap) data.getParcelableExtra("data");
        } else if (requestCode == REQUEST_GALLERY && data.getData() != null) {
            try {
                InputStream in = activity.getContentResolver().openInputStream(data.getData());
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (bitmap == null) {
            return;
        }
        float scale = Math.min(1f, (float) SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        Drawable drawable = new BitmapDrawable(activity.getResources(), scaled);
        File file = ImageUtil.createFile(fileName);
        ImageUtil.writeToSDCard(drawable, file);
        onPhotoInit(drawable, file);
    }
}
