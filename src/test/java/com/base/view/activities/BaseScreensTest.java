/*
 * Opens com.base.view screens with Robolectric after setUp saves the French culture and creates
 * the user profile service. One test reads the first row of the tagging log after forcing a layout
 * pass, clicks it and builds the detail screen from the intent that click started. The other makes
 * UnitSettingsActivity show an error and builds ErrorActivity from the intent it starts. The texts
 * helper gathers what the screens show.
 */
package com.base.view.activities;



import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.domain.entities.ErrorWrapper;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Screens of com.base.view opened as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        // what the application does once the authentication manager is configured for that culture
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
    }

    @Test
    public void taggingLogListsTheScreenEventTheAppLoggedAndShowsItsDetails() {
        // the unit screen pushes its open-screen event when it starts
        Robolectric.buildActivity(UnitSettingsActivity.class).setup();
        // the debug screen's "tagging log" button opens it so
        TaggingLogActivity log = Robolectric.buildActivity(TaggingLogActivity.class,
                new Intent(app, TaggingLogActivity.class)).setup().get();
        RecyclerView list = log.findViewById(R.id.recycler_view_tagging_log);
        // The list is filled after setup, so the test waits until the adapter holds at least one
        // row.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // Without a measure and layout pass the RecyclerView binds no view holders, and
        // findViewHolderForAdapterPosition(0) returns null; 1080×1920 gives it a phone-sized
        // window.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(texts(row).toString(), texts(row).toString().contains("screen_view"));

        // a row opens the details of the tag, filled with the saved culture
        row.performClick();
        // The detail screen is built from the intent the click started, so it opens with what the
        // click passed.
        Intent next = shadowOf(log).getNextStartedActivity();
        TaggingLogDetailActivity detail = Robolectric.buildActivity(TaggingLogDetailActivity.class, next).setup().get();
        assertEquals("screen_view", ((TextView) detail.findViewById(R.id.txt_tagging_event_value)).getText().toString());
        String properties = ((TextView) detail.findViewById(R.id.txt_tagging_vehicle_detail)).getText().toString();
        // "language: fr" comes from the culture saved in setUp.
        assertTrue(properties, properties.contains("language: fr"));
    }

    @Test
    public void pageErrorOpensTheErrorScreenWithItsMessage() {
        UnitSettingsActivity screen = Robolectric.buildActivity(UnitSettingsActivity.class).setup().get();
        // The expected text below is the last argument, not the third.
        screen.showError(new ErrorWrapper(2204, 400, "Service unavailable", "Please try again later"));
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(ErrorActivity.class.getName(), next.getComponent().getClassName());

        ErrorActivity error = Robolectric.buildActivity(ErrorActivity.class, next).setup().get();
        // Runs the work the error screen posted on the main looper before its text is read.
        shadowOf(Looper.getMainLooper()).idle();
        String shown = texts(error.getWindow().getDecorView()).toString();
        assertTrue(shown, shown.contains("Please try again later"));
    }

    /**
     * Collects the text of every visible TextView in the tree, depth first, one per line. A view
     * that is not VISIBLE is skipped together with its whole subtree, so text inside a hidden or
     * gone container never counts. Buttons are TextViews, so their labels do count.
     */
    static StringBuilder texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                out.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    out.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return out;
    }
}
