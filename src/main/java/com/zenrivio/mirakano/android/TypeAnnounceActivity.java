/*
 * Shows a paged list of users for log type 2. It starts from the first page the caller already
 * fetched and grows by one page each time the footer button is tapped. onCreate parses the
 * "type_json" answer through parseTypes into typeList, which is the list the VisitLogAdapter
 * renders. loadMore asks for a later page and hands the page number to a TypeAnnouncePageCallback.
 * Appended rows show only after the adapter is told that its data changed.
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
 * The "you are my type" log. Opened with "type_json", the whole answer of the first page
 * (requestLogs(2, 1)); its rows are the visit log's rows, shown by a VisitLogAdapter. The footer
 * button loads the next page.
 */
public class TypeAnnounceActivity extends BaseActivity {
    /**
     * Shared by reference with announceAdapter. parseTypes only appends to it, so earlier pages
     * always stay above later ones.
     */
    ArrayList typeList = new ArrayList();
    VisitLogAdapter announceAdapter;
    /**
     * The page the footer requests next. Page 1 came with the intent.
     */
    int columnCount = 2;
    private ListView typeListView;
    private View footerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_type_announce);

        findViewById(R.id.type_announce_close).setOnClickListener(new TypeAnnounceCloseListener(this));
        typeListView = (ListView) findViewById(R.id.type_announce_list);

        // The same four-column thumbnail width as the home tab.
        float margin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
        // Five 5dp gaps (one on each side and three between) are taken from the width before
        // dividing by four. On a 1080 px screen at density 3, margin is 15 px, so (1080 - 75) / 4
        // = 251.25, which truncates to 251 px.
        int itemWidth = (int) (((float) new ScreenHelper(this).getScreenWidth() - (margin * 5)) / 4f);
        announceAdapter = new VisitLogAdapter(this, typeList, itemWidth);

        // Not selectable, so a tap beside the button is no row click.
        footerView = getLayoutInflater().inflate(R.layout.listview_footer, null, false);
        footerView.findViewById(R.id.update_btn).setOnClickListener(new TypeAnnounceRetryListener(this));
        typeListView.addFooterView(footerView, null, false);
        // The footer is added before setAdapter, which older ListView versions require for
        // addFooterView to take effect.
        typeListView.setAdapter(announceAdapter);
        typeListView.setOnItemClickListener(new TypeItemClickListener(this));

        try {
            // A malformed extra or an answer with no "data" array lands in the catch below. The
            // list then stays empty and no toast is shown.
            JSONObject first = new JSONObject(getIntent().getStringExtra("type_json"));
            parseTypes(first.getJSONArray("data"));
            announceAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends one page of rows. A page without rows shows the no-data toast from its own thread,
     * which posts it to the UI thread, as the callbacks do.
     */
    void parseTypes(JSONArray rows) throws JSONException {
        // An empty page appends nothing, so the rows already shown stay as they are.
        if (rows.length() == 0) {
            new Thread(new NoDataRunnable(this)).start();
            return;
        }
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.getJSONObject(i);
            VisitorRecord record = new VisitorRecord();
            // A missing key throws JSONException partway through the page, and rows parsed before
            // it are already in typeList.
            record.setUserId(row.getInt("userId"));
            record.setNickname(row.getString("nickname"));
            record.setPhotoPath(row.getString("photoPath"));
            record.setRegionId(row.getString("regionId"));
            record.setBirth(row.getString("birth"));
            record.setCreatedAt(row.getString("createdAt"));
            typeList.add(record);
        }
    }

    /**
     * Requests one page of types, showing the progress dialog unless it is already showing.
     */
    void loadMore(int page) {
        // The dialog is shown when none exists yet, or when one exists but is hidden; a dialog
        // that is already visible is left alone.
        if (hasProgressDialog()) {
            if (!isProgressDialogShowing())
                showProgressDialog();
        } else {
            showProgressDialog();
        }
        // Log type 2 is this screen's list; the callback also receives the page number it asked
        // for.
        MirakanoUtil.currentInstance().getClient().requestLogs(2, page, new TypeAnnouncePageCallback(this, page));
    }
}
