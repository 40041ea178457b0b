/*
 * Checks that giving the pager a second list of pages swaps the shown page fragments. A layout is
 * attached to a Robolectric activity and filled with two pages, then refilled with two others. The
 * test then reads back the fragment manager's live fragments. Each page fragment is recognised by
 * the content string in its arguments, so the assertion shows that the old pages no longer count
 * as shown.
 */
package com.evrara.apm.views.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.evrara.apmservices.model.APMPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The pager of the loyalty module's pages, given one list of pages and then another. */
@RunWith(RobolectricTestRunner.class)
public class APMPageViewLayoutTest {

    @Test
    public void anotherListShowsItsOwnPages() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        APMPageViewLayout layout = new APMPageViewLayout(activity);
        activity.setContentView(layout);
        layout.setItems(pages("old"), activity.getSupportFragmentManager());
        // Idling the main looper runs whatever the first setItems posted to the main thread, so
        // the second list replaces pages that are already in place rather than pending ones.
        shadowOf(Looper.getMainLooper()).idle();
        layout.setItems(pages("new"), activity.getSupportFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();

        List<String> shown = new ArrayList<>();
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            // Fragments still held by the manager but detached or never added are skipped, because
            // only the pages counted as shown must match the new list.
            if (page.isAdded() && !page.isDetached()) shown.add(page.getArguments().getString("content"));
        }
        // Sorting makes the check independent of the order in which the manager lists its
        // fragments.
        Collections.sort(shown);
        assertEquals("[new 0, new 1]", shown.toString());
    }

    /**
     * Builds two pages whose content is the name, a space and the index, for example "old 0" and
     * "old 1".
     */
    private static ArrayList pages(String name) {
        ArrayList pages = new ArrayList();
        for (int i = 0; i < 2; i++) {
            APMPage page = new APMPage();
            page.setContent(name + " " + i);
            pages.add(page);
        }
        return pages;
    }
}
