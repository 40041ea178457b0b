package com.peldeto.mym.tmts;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.tmts.view.activities.AlertDetailActivity;
import com.peldeto.mym.tmts.view.activities.AlertListActivity;
import com.peldeto.mym.tmts.view.activities.SkipAlertActivity;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The alerts as the drawer's "my notifications" item opens them: the list the back office sends, an
 * alert's detail, and skipping it through the more-options sheet and the confirmation dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertFlowTest {

    private HttpServer server;
    private static final List<String> REQUESTS = new CopyOnWriteArrayList<>();
    private final List<String> requests = REQUESTS;

    @Before
    public void startBackOffice() throws Exception {
        server = BackOffice.bind();
        server.createContext("/shop/v1/alerts", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + path + " " + body);
            String answer;
            if ("PUT".equals(exchange.getRequestMethod())) {
                // the skip of the alert named in the path
                answer = "{\"success\":{\"message\":\"" + path.substring(path.lastIndexOf('/') + 1) + " skipped\"}}";
            } else {
                answer = "{\"success\":{\"alerts\":[{\"id\":\"AL-7\",\"type\":\"NEW\",\"category_code\":1,"
                        + "\"title_translation\":\"Brake pads worn\",\"description\":\"Front pads below 3 mm\","
                        + "\"status\":\"1\",\"created_time\":" + (System.currentTimeMillis() / 1000 - 3600)
                        + ",\"vin\":\"VF7TESTVIN0000001\"}],\"new_alerts_count\":1,\"updated_mileages\":[]}}";
            }
            BackOffice.answer(exchange, 200, answer);
        });
        server.start();
    }

    @After
    public void stopBackOffice() {
        if (server != null) server.stop(0);
    }

    @Test
    public void listThenDetailThenSkipConfirmedReachesTheBackOffice() {
        // the back office's settings turn the alerts on (full digital)
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).setFullDigital(true);
        Intent open = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.AlertListActivity.INSTANCE);
        AlertListActivity list = Robolectric.buildActivity(AlertListActivity.class, open).setup().get();
        RecyclerView recycler = list.findViewById(R.id.alert_list);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2, REQUESTS::toString);
        assertTrue(requests.get(0).startsWith("GET /shop/v1/alerts"));
        // row 0 is the "new alerts" header, row 1 the alert
        row(recycler, 1).findViewById(R.id.alert_item).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AlertDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals("AL-7", detailIntent.getStringExtra("ALERT_ID"));

        AlertDetailActivity detail = Robolectric.buildActivity(AlertDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.findViewById(R.id.alert_detail_more_options).getVisibility() == View.VISIBLE, REQUESTS::toString);
        detail.findViewById(R.id.alert_detail_more_options).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View skipOption = findInDialogs(detail, R.id.option_skip);
        skipOption.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent skipIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(SkipAlertActivity.class.getName(), skipIntent.getComponent().getClassName());

        SkipAlertActivity skip = Robolectric.buildActivity(SkipAlertActivity.class, skipIntent).setup().get();
        skip.findViewById(R.id.skip_reason1).performClick();
        skip.findViewById(R.id.skip_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findInDialogs(skip, R.id.skip_confirm_dialog_button).performClick();
        waitFor(() -> requests.size() == 2, REQUESTS::toString);
        String put = requests.get(1);
        assertTrue(put, put.startsWith("PUT /shop/v1/alerts/AL-7 "));
        assertTrue(put, put.contains("\"status\":\"4\""));
    }

    /** A view of a dialog fragment shown by the activity or one of its fragments. */
    private static View findInDialogs(androidx.fragment.app.FragmentActivity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        View found = findIn(activity.getSupportFragmentManager(), id);
        if (found == null) fail("no dialog shows view " + Integer.toHexString(id));
        return found;
    }

    private static View findIn(androidx.fragment.app.FragmentManager manager, int id) {
        for (androidx.fragment.app.Fragment fragment : manager.getFragments()) {
            if (fragment instanceof androidx.fragment.app.DialogFragment && fragment.getView() != null
                    && fragment.getView().findViewById(id) != null) {
                return fragment.getView().findViewById(id);
            }
            View inChild = findIn(fragment.getChildFragmentManager(), id);
            if (inChild != null) return inChild;
        }
        return null;
    }

    /** The row at a position as the list binds it. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private static View row(RecyclerView recycler, int position) {
        RecyclerView.Adapter adapter = recycler.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }
}
