/*
 * Checks that two users registered through the stub before launch appear in MainActivity's home
 * grid once its startup requests have been answered.
 */
package com.zenrivio.mirakano.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest extends AppHarness {

    @Test
    public void startShowsStoredUsersInTheHomeGrid() throws Exception {
        registerOther("Aiko", "f", "1995-4-1 0:00", 512);
        registerOther("Ken", "m", "1990-7-9 0:00", 1280);
        final MainActivity activity = startMain();
        // Waits for both the inflated grid and two loaded contacts. The next assertion expects
        // Ken, the second user registered, at group 0, item 0.
        idleUntil(() -> activity.findViewById(R.id.atypicalListView) != null && util().getContactsFirst().size() == 2);
        ListView grid = (ListView) activity.findViewById(R.id.atypicalListView);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals("Ken", ((UserInfo) util().getItem(0, 0)).getNicknameDisplay());
        assertTrue(grid.getAdapter().getCount() > 0);
    }
}
