/*
 * Click handler that flips the gender toggle's label between the female and male strings.
 */
package com.zenrivio.mirakano.android;

import android.view.View;

class GenderToggleListener implements View.OnClickListener {
    final MainActivity activity;

    GenderToggleListener(MainActivity mainActivity) {
        activity = mainActivity;
    }

    @Override
    public void onClick(View v) {
        // Only an exact match with the female string switches the label to male. Any other label,
        // including an empty one, becomes female.
        if (activity.genderToggle.getText().equals(activity.getResources().getString(R.string.GENDER_FEMALE))) {
            activity.genderToggle.setText(activity.getResources().getString(R.string.GENDER_MALE));
        } else {
            activity.genderToggle.setText(activity.getResources().getString(R.string.GENDER_FEMALE));
        }
    }
}
