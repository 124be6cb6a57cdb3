/*
 * Opens the photo viewer from the currently focused activity, passing the clicked photo's position
 * and the whole photo list.
 */
package com.zenrivio.mirakano.android;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

class PhotoClickListener implements View.OnClickListener  {
    final UserDetailPageActivity activity;

    final View view;

    final ArrayList photoList;

    PhotoClickListener(UserDetailPageActivity userDetailPageActivity,View view, ArrayList photoList){activity = userDetailPageActivity; this.view = view; this.photoList = photoList;}

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(MirakanoUtil.currentInstance().getFocusedActivity(), PhotoViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // The position comes from the tag of the view given at construction, not from the clicked
        // view, and it is sent as a string, so a null tag becomes "null".
        intent.putExtra("position",String.valueOf(view.getTag()));
        intent.putExtra("photo_list", photoList);

        if (intent != null)
            MirakanoUtil.currentInstance().getFocusedActivity().startActivity(intent);
    }
}
