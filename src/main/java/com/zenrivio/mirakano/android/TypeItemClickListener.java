package com.zenrivio.mirakano.android;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class TypeItemClickListener implements AdapterView.OnItemClickListener {

    final TypeAnnounceActivity activity;

    TypeItemClickListener(TypeAnnounceActivity activity) {
        this.activity = activity;
    }

    /**
     * The detail screen opens only once the user detail response arrives. position must index into
     * typeList, whose items must be VisitorRecord.
     */
    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        Intent userIntent = new Intent(activity, UserDetailPageActivity.class);
        userIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        MirakanoUtil.currentInstance().getClient()
                .requestUserInfo(((VisitorRecord) activity.typeList.get(position)).getUserId(), new TypeLogUserDetailCallback(this, userIntent));
    }
}
