/*
 * Handles a two-choice image-source dialog for a CameraActivity: choice 0 launches the camera to
 * write a photo into a cache file, choice 1 opens the gallery picker, and any other index does
 * nothing. Both intents start from MirakanoUtil's focused activity, not from the stored activity,
 * so results arrive there tagged with request code 16 or 17.
 */
package com.zenrivio.mirakano.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;

class ImageSourceDialogListener implements DialogInterface.OnClickListener {
    final CameraActivity activity;

    ImageSourceDialogListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                Log.d("SELECT_IMG_DIALOG", "CAMERA");
                Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                Log.d("CameraActivity", MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getCacheDir().toString());
                // String.valueOf is used because getExternalCacheDir can return null, which it
                // renders as "null" instead of failing.
                Log.d("CameraActivity", String.valueOf(MirakanoUtil.currentInstance().getFocusedActivity().getApplicationContext().getExternalCacheDir()));
                String title = this.activity.getCacheDirectory(0).getAbsolutePath();
                Log.d("CameraActivity", title);
                // The photo always goes to the same name, so each capture overwrites the previous
                // temp.jpg; for a cache directory /c it becomes /c/temp.jpg.
                File file = new File(title + "/temp.jpg");
                // The target path is recorded in shared state before launch, since the camera
                // result carries only the request code.
                MirakanoUtil.currentInstance().setSearchText(file.getAbsolutePath());
                // Uri.fromFile gives a file-scheme URI under the "output" extra, telling the
                // camera where to save the full image.
                intent.putExtra("output", Uri.fromFile(file));
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                MirakanoUtil.currentInstance().getFocusedActivity().startActivityForResult(intent, 16);
                return;
            case 1:
                Log.d("SELECT_IMG_DIALOG", "ALBUM");
                Intent intent2 = new Intent("android.intent.action.PICK");
                intent2.setType("vnd.android.cursor.dir/image");
                // Points the picker at external-storage images.
                intent2.setData(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                MirakanoUtil.currentInstance().getFocusedActivity().startActivityForResult(intent2, 17);
                return;
            default:
                return;
        }
    }
}
