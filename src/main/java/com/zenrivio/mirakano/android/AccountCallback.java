/*
 * Handles the account API reply for AccountActivity. On status 1 it closes any showing progress
 * dialog, hands the reply JSON to saveUserAndLogin and, when a registration ID is held, registers
 * the device with a DeviceRegisterCallback. Any other status only logs the value and closes a
 * showing dialog.
 */
package com.zenrivio.mirakano.android;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

class AccountCallback extends ApiCallback {
    final AccountActivity activity;

    AccountCallback(AccountActivity accountActivity) {
        activity = accountActivity;
    }

    @Override
    public void onResponse(int retryCount, int httpStatus, JSONObject response, Error err) throws JSONException {
        if (httpStatus == 1) {
            if (activity.hasProgressDialog() && activity.isProgressDialogShowing()) {
                activity.dismissProgressDialog();
            }
            Log.d("ACCOUNT", "SUCCESS" + response.toString());
            activity.saveUserAndLogin(response);
            // A null or empty ID skips device registration. The login has already been saved by
            // this point either way.
            String registrationID = GcmRegistrar.getInstance(null).getRegistrationId();
            if (registrationID != null && registrationID.length() > 0) {
                MirakanoUtil.currentInstance().getClient().registerDevice(registrationID, new DeviceRegisterCallback(this));
                return;
            }
            return;
        }
        Log.d("ACCOUNT", "FAILED" + String.valueOf(httpStatus));
        if (activity.hasProgressDialog() && activity.isProgressDialogShowing()) {
            activity.dismissProgressDialog();
        }
    }
}
