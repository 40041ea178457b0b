package com.peldeto.mym.tmts;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.peldeto.bouser.mym.bo.AlertModel;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.tmts.view.activities.AlertDetailActivity;
import com.peldeto.mym.tmts.view.activities.AlertListActivity;
import com.peldeto.mym.tmts.view.activities.SkipAlertActivity;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The alerts as the drawer's "my notifications" item opens them: the list the back office (the maker's
 * servers' replacement) sends of the signed-in user's cars, an alert's detail, and skipping it through the
 * more-options sheet and the confirmation dialog, which the back office keeps.
 */
@RunWith(RobolectricTestRunner.class)
public class AlertFlowTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;

    @Before
    public void signIn() throws Exception {
        servers = BackOffice.servers();
        // Signed in as the sign-in leaves it: the back office's tokens, which the v2 client's TokenAuthenticator sends.
        SignedIn.withBackOfficeTokens(servers, EMAIL);
    }

    @After
    public void stopBackOffice() {
        if (servers != null) servers.stop();
    }

    @Test
    public void listThenDetailThenSkipConfirmedReachesTheBackOffice() {
        // the back office's settings turn the alerts on (full digital)
        SharedPreferencesHelper.getInstance(RuntimeEnvironment.getApplication()).setFullDigital(true);
        Intent open = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.AlertListActivity.INSTANCE);
        AlertListActivity list = Robolectric.buildActivity(AlertListActivity.class, open).setup().get();
        RecyclerView recycler = list.findViewById(R.id.alert_list);
        waitFor(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 2, servers.requests::toString);
        JsonObject alert = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject()
                .getAsJsonArray("alerts").get(0).getAsJsonObject();
        // row 0 is the "new alerts" header, row 1 the alert
        row(recycler, 1).findViewById(R.id.alert_item).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(AlertDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        assertEquals(alert.get("id").getAsString(), detailIntent.getStringExtra("ALERT_ID"));

        AlertDetailActivity detail = Robolectric.buildActivity(AlertDetailActivity.class, detailIntent).setup().get();
        waitFor(() -> detail.findViewById(R.id.alert_detail_more_options).getVisibility() == View.VISIBLE, servers.requests::toString);
        // The alert names its car (the stored car's model, else its VIN) after the description.
        assertEquals(" (" + servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject().get("vin").getAsString() + ")", ((TextView) detail.findViewById(R.id.alert_vin_short_name)).getText().toString());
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
        // The back office keeps the alert skipped.
        waitFor(() -> "4".equals(alert.get("status").getAsString()), servers.requests::toString);
    }

    /** Turned while the skip's confirmation shows, the skip screen comes back with it, and confirming still skips the alert. */
    @Test
    public void skipScreenTurnedWhileConfirmingStillSkips() {
        JsonObject alert = servers.store.filter("cars", "email", EMAIL).get(0).getAsJsonObject()
                .getAsJsonArray("alerts").get(0).getAsJsonObject();
        AlertModel model = new AlertModel();
        model.setId(alert.get("id").getAsString());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SkipAlertActivity.class).putExtra("ALERT_OBJ", model);
        ActivityController<SkipAlertActivity> skip = Robolectric.buildActivity(SkipAlertActivity.class, open).setup();
        skip.get().findViewById(R.id.skip_reason1).performClick();
        skip.get().findViewById(R.id.skip_confirm_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findInDialogs(skip.recreate().get(), R.id.skip_confirm_dialog_button).performClick();
        waitFor(() -> "4".equals(alert.get("status").getAsString()), servers.requests::toString);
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
