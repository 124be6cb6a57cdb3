/*
 * Writes the date picked in the dialog into the account screen's birthday field as year/month/day
 * text.
 */
package com.zenrivio.mirakano.android;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class AccountDateSetListener implements DatePickerDialog.OnDateSetListener {

    final AccountActivity activity;

    AccountDateSetListener(AccountActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero, so values 0 to 8 are months 1 to 9 and get a leading zero:
        // 2 gives "03" and 10 gives "11". The day is not padded.
        String monthPader = (monthOfYear < 9) ? "0" : "";
        activity.birthdayView.setText(String.valueOf(year) + "/" + monthPader + String.valueOf(monthOfYear + 1) + "/" + String.valueOf(dayOfMonth));
    }
}
