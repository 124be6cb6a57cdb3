package com.zenrivio.mirakano.android;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.AdapterView;

/**
 * Opens the detail page for the tapped user. The page is started only after the detail request
 * answers, in UserDetailCallback.
 */
class UserItemClickListener implements AdapterView.OnItemClickListener {
    final HomeFragment fragment;
    UserItemClickListener(HomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // ignore clicks that follow the previous one within a second
        if (SystemClock.elapsedRealtime() - fragment.lastClickTime < 1000)
            return;
        fragment.lastClickTime = SystemClock.elapsedRealtime();

        Activity mainActivity = AppState.currentInstance().getMainActivity();
        if (mainActivity.equals(AppState.currentInstance().getMainActivity()))
            mainActivity = AppState.currentInstance().getMainActivity();
        // A busy tap is dropped after lastClickTime is stamped, so it still opens a new one-second
        // window.
        if (AppState.currentInstance().getBusy())
            return;
        // The user panel is shown unless it is already visible with its list loaded.
        if (((MainActivity) mainActivity).isUserPanelVisible()) {
            if (!((MainActivity) mainActivity).isUserListLoaded())
                ((MainActivity) mainActivity).showUserPanel();
        }else{
            ((MainActivity) mainActivity).showUserPanel();
        }
        Intent intent = new Intent(AppState.currentInstance().getMainActivity(), UserDetailPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("user_info", fragment.getItemAt(position));
        final Activity mainActivityFin = mainActivity;
        final Intent intentFin = intent;

        ApiClient client = AppState.currentInstance().getClient();
        // The position is resolved against getContactsFirst both here and for the intent extra
        // above, so both read the same list.
        client.requestUserDetail(fragment.getItemAt(position).getUserId(), new UserDetailCallback(this, mainActivityFin, intentFin));
    }
} // end UserItemClickListener
