/*
 * Shows a paged list for log type 1. It starts with the page the caller already fetched and grows
 * by one page per footer tap. onCreate parses the "visit_json" answer through addVisits into
 * visitors, which is the list the VisitLogAdapter renders. requestVisits asks for a later page and
 * passes its number to a VisitLogPageCallback. New rows appear only after the adapter is notified.
 */
package com.zenrivio.mirakano.android;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The visit log. Opened with "visit_json", the whole answer of the first page
 * (requestLogs(1, 1)); the footer button loads the next page.
 */
public class VisitLogActivity extends BaseActivity {
    /**
     * Shared by reference with visitAdapter and only ever appended to, so pages keep their order.
     */
    ArrayList<VisitorRecord> visitors = new ArrayList<VisitorRecord>();
    VisitLogAdapter visitAdapter;
    /**
     * The page the footer requests next. Page 1 came with the intent.
     */
    int columns = 2;
    private ListView visitListView;
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_visit_log);

        findViewById(R.id.visit_log_close).setOnClickListener(new VisitLogCloseListener(this));
        visitListView = (ListView) findViewById(R.id.visit_log_list);

        // The same four-column thumbnail width as the home tab.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // At 720 px wide and density 2, margin is 10 px, so (720 - 50) / 4 = 167.5, which
        // truncates to a 167 px thumbnail.
        int itemWidth = (int) (((float) new ScreenHelper(this).getScreenWidth() - (margin * 5)) / 4f);
        visitAdapter = new VisitLogAdapter(this, visitors, itemWidth);

        // Not selectable, so a tap beside the button is no row click.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null, false);
        footerView.findViewById(R.id.update_btn).setOnClickListener(new VisitLogRefreshListener(this));
        visitListView.addFooterView(footerView, null, false);
        // The footer must be added before setAdapter for addFooterView to work on older ListView
        // versions.
        visitListView.setAdapter(visitAdapter);
        visitListView.setOnItemClickListener(new VisitLogItemClickListener(this));

        try {
            // A malformed extra or a missing "data" array goes to the catch below and leaves the
            // list empty.
            JSONObject first = new JSONObject(getIntent().getStringExtra("visit_json"));
            addVisits(first.getJSONArray("data"));
            visitAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one page of rows. A page without rows closes any progress dialog and shows the
     * no-update toast, each from its own thread that posts to the UI thread, as the callbacks do.
     */
    void addVisits(JSONArray rows) throws JSONException {
        // On an empty page the list is left as it is, so the rows already shown stay.
        if (rows.length() == 0) {
            new Thread(new VisitLogLoaderRunnable(this)).start();
            new Thread(new VisitLogToastRunnable(this)).start();
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            VisitorRecord record = new VisitorRecord();
            // A missing key throws partway through the page, leaving the rows parsed before it in
            // visitors.
            record.setUserId(row.getInt("userId"));
            record.setNickname(row.getString("nickname"));
            record.setPhotoPath(row.getString("photoPath"));
            record.setRegionId(row.getString("regionId"));
            record.setBirth(row.getString("birth"));
            record.setCreatedAt(row.getString("createdAt"));
            visitors.add(record);
        }
    }

    /**
     * Requests one page of visits, showing the progress dialog unless it is already showing.
     */
    void requestVisits(int page) {
        // Shows the dialog when none exists, or when one exists but is hidden; a visible one is
        // not shown again.
        if (hasProgressDialog()) {
            if (!isProgressDialogShowing())
                showProgressDialog();
        } else {
            showProgressDialog();
        }
        // Log type 1 is the visit list; the callback receives the requested page number.
        MirakanoUtil.currentInstance().getClient().requestLogs(1, page, new VisitLogPageCallback(this, page));
    }
}
