/*
 * Drives the preconditioning screen of a demo car against the back office started in setup. Each
 * test calls RemoteDemo.init, builds PreconditionActivity from a plain intent, and polls with
 * waitFor until the screen or the stored vehicle state reaches an expected point. It then clicks,
 * and checks either what stored() holds or what the screen shows. The waitFor lambdas return null
 * to keep polling and a non-null value to stop, and that value becomes the result. The cases cover
 * starting at once, stopping a finished run, sending a new schedule program, and a program that
 * starts too soon. Every test ends by pausing, stopping and destroying its activity controller.
 */
package com.peldeto.mym.remote.view.activities;

import static com.peldeto.mym.host.RemoteDemo.stored;
import static com.peldeto.mym.host.RemoteDemo.waitFor;
import static com.peldeto.mym.host.RemoteDemo.waitForAnswer;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;
import android.widget.TextView;

import com.base.features.remote.model.RemotePrecondScheduling;
import com.base.features.remote.model.RemotePrecondState;
import com.peldeto.mym.host.RemoteDemo;
import com.peldeto.mym.remote.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;
import java.util.List;

import makerservers.MakerServers;

/**
 * The air-conditioning (preconditioning) screen of a remote-demo car: its start button sends the
 * immediate preconditioning command, whose answer the screen then shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PreconditionActivityTest {

    /**
     * Shared with the tests: the stop test edits servers.store directly before the screen reads
     * it.
     */
    private MakerServers servers;

    @Before
    public void signedInWithDemoCarAndBackOffice() throws Exception {
        servers = RemoteDemo.signIn(RemoteDemo.car());
    }

    @After
    public void stopBackOffice() {
        // Null when sign-in failed in setup, so stop is only called on servers that exist.
        if (servers != null) servers.stop();
    }

    @Test
    public void startNowSendsPreconditioningAndScreenShowsItRunning() throws Exception {
        // As the feature loader and the selected car's active remote contract do.
        RemoteDemo.init();

        // The home card opens the screen with a plain intent; it shows the preconditioning state first.
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<PreconditionActivity> controller =
                Robolectric.buildActivity(PreconditionActivity.class, new Intent(app, PreconditionActivity.class)).setup();
        PreconditionActivity activity = controller.get();
        String startNow = app.getString(com.peldeto.mym.R.string.LEV_Clim_StartNow);
        // The button holding the start label means the first preconditioning state has been loaded
        // and shown; the found button is returned so it can be clicked.
        Button button = waitFor(() -> {
            Button found = activity.findViewById(R.RemoteIds.bt_precond);
            return found != null && startNow.contentEquals(found.getText()) ? found : null;
        });

        button.performClick();
        // The stored state turning ENABLED shows the command was applied on the app side, before
        // the vehicle's answer arrives.
        waitFor(() -> stored().getPrecondInformation().getPreconditionState() == RemotePrecondState.ENABLED ? true : null);

        // The vehicle's answer comes after the demo's delay.
        String running = app.getString(com.peldeto.mym.R.string.LEV_Precond_State_Inprogress);
        waitForAnswer(() -> running.contentEquals(((TextView) activity.findViewById(R.RemoteIds.tv_precond_state)).getText()) ? true : null);
        // Once running, the same button switches to the stop label.
        assertEquals(app.getString(com.peldeto.mym.R.string.LEV_Clim_StopNow),
                ((Button) activity.findViewById(R.RemoteIds.bt_precond)).getText().toString());
        // Runs the activity through its end of life so its observers and timers do not outlive the
        // test.
        controller.pause().stop().destroy();
    }

    @Test
    public void stopNowOnAFinishedPreconditioningStopsIt() throws Exception {
        // The car has finished its preconditioning: it holds the cabin ready until stopped.
        synchronized (servers.store) {
            // The store is locked while it is edited because the servers started in setup run
            // beside the test. The edit must come before RemoteDemo.init so the screen's first
            // read already sees the finished state.
            servers.store.car(RemoteDemo.VIN).getAsJsonObject("remote").addProperty("precond", "Finished");
        }
        RemoteDemo.init();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<PreconditionActivity> controller =
                Robolectric.buildActivity(PreconditionActivity.class, new Intent(app, PreconditionActivity.class)).setup();
        PreconditionActivity activity = controller.get();
        String stopNow = app.getString(com.peldeto.mym.R.string.LEV_Clim_StopNow);
        // A finished run shows the stop label, so its presence confirms the edited state reached
        // the screen.
        Button button = waitFor(() -> {
            Button found = activity.findViewById(R.RemoteIds.bt_precond);
            return found != null && stopNow.contentEquals(found.getText()) ? found : null;
        });

        button.performClick();
        RemotePrecondState sent = waitFor(() -> {
            RemotePrecondState state = stored().getPrecondInformation().getPreconditionState();
            // Returns null while the state is still FINISHED, so the result is the first state
            // that differs; the assertion below expects DISABLED, which means the stop command was
            // applied.
            return state == RemotePrecondState.FINISHED ? null : state;
        });
        assertEquals(RemotePrecondState.DISABLED, sent);
        controller.pause().stop().destroy();
    }

    @Test
    public void newProgramFromTheScheduleScreenIsSentToTheCar() throws Exception {
        RemoteDemo.init();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<PreconditionActivity> controller =
                Robolectric.buildActivity(PreconditionActivity.class, new Intent(app, PreconditionActivity.class)).setup();
        PreconditionActivity activity = controller.get();
        // Only waits for the add row to exist; the returned view is not used.
        waitFor(() -> activity.findViewById(R.RemoteIds.tv_add_precondition));

        // The "add a program" row below the state opens the schedule screen.
        RecyclerView list = activity.findViewById(R.RemoteIds.recycler_precondition);
        // The last child of the list is the "add a program" row, and clicking it opens the
        // schedule views inside this same activity.
        list.getChildAt(list.getChildCount() - 1).performClick();
        // The days container appearing means the schedule screen is shown; it is returned for the
        // day clicks below.
        ViewGroup days = waitFor(() -> activity.findViewById(R.RemoteIds.list_days_container));
        TimePicker time = activity.findViewById(R.RemoteIds.tp_schedule_time);
        time.setHour(7);
        time.setMinute(15);
        // Picks the first day row, so the program set for 7:15 has one day.
        days.getChildAt(0).performClick();
        activity.findViewById(R.RemoteIds.btn_validate_schedule).performClick();

        RemotePrecondScheduling sent = waitFor(() -> {
            List<RemotePrecondScheduling> programs = stored().getPrecondInformation().getPrecondScheduling();
            // A null or empty list keeps polling; the first program is taken as soon as one is
            // stored.
            return programs == null || programs.isEmpty() ? null : programs.get(0);
        });
        assertEquals(7, sent.getHour());
        assertEquals(15, sent.getMinutes());
        // The single new program is expected in slot 1.
        assertEquals(1, sent.getSlot());
        controller.pause().stop().destroy();
    }

    @Test
    public void programStartingTooSoonIsReportedAsNotReady() throws Exception {
        RemoteDemo.init();
        Context app = RuntimeEnvironment.getApplication();
        ActivityController<PreconditionActivity> controller =
                Robolectric.buildActivity(PreconditionActivity.class, new Intent(app, PreconditionActivity.class)).setup();
        PreconditionActivity activity = controller.get();
        waitFor(() -> activity.findViewById(R.RemoteIds.tv_add_precondition));
        RecyclerView list = activity.findViewById(R.RemoteIds.recycler_precondition);
        list.getChildAt(list.getChildCount() - 1).performClick();
        ViewGroup days = waitFor(() -> activity.findViewById(R.RemoteIds.list_days_container));

        // a program ten minutes from now: too soon for the car to be ready
        Calendar soon = Calendar.getInstance();
        // Calendar carries the overflow, so a start at 23:55 gives 00:05 on the next day, and
        // DAY_OF_WEEK below follows that carry.
        soon.add(Calendar.MINUTE, 10);
        TimePicker time = activity.findViewById(R.RemoteIds.tp_schedule_time);
        time.setHour(soon.get(Calendar.HOUR_OF_DAY));
        time.setMinute(soon.get(Calendar.MINUTE));
        for (int i = 0; i < days.getChildCount(); i++) {
            View day = days.getChildAt(i).findViewById(R.RemoteIds.ctv_day);
            // Day views are tagged with the Calendar day-of-week number, so only the day the
            // program starts on is clicked; a tag that is not an equal Integer never matches.
            if (Integer.valueOf(soon.get(Calendar.DAY_OF_WEEK)).equals(day.getTag())) day.performClick();
        }
        activity.findViewById(R.RemoteIds.btn_validate_schedule).performClick();

        String firstTimeInfo = app.getString(com.peldeto.mym.R.string.LEV_Precond_Description_Info);
        String shown = waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
            // The first-time information dialog can come up first, so it is skipped, as is any
            // dialog without a message; the text of the next dialog is returned.
            return message == null || firstTimeInfo.contentEquals(message.getText()) ? null : message.getText().toString();
        });
        // The dialog expected is the one saying the temperature cannot be held, because ten
        // minutes is too soon for the car to be ready.
        assertEquals(app.getString(com.peldeto.mym.R.string.LEV_Precond_Temperature_Cannot_Be_Hold), shown);
        controller.pause().stop().destroy();
    }
}
