/*
 * View click listener that closes the user detail page by finishing the activity it was given at
 * construction.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
    final UserDetailPageActivity activity;

    FinishOnClickListener(UserDetailPageActivity userDetailPageActivity){activity = userDetailPageActivity;}

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
