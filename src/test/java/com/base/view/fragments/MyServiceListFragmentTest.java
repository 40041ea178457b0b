/*
 * Starts the back-office servers, signs in with their tokens, and runs the user-data and car-sync
 * use cases to completion before any screen opens, so both have already reached the servers. The
 * connected-services screen is opened the way the app opens it: a plain activity launches it, and
 * the intent it started is built into a real activity. After the second tab is selected, the wait
 * scans every MyServiceListFragment's rows for the "Remote LEV" title, then the test checks that
 * row's status text. The servers field is shared with tearDown, which stops the servers after the
 * test.
 */
package com.base.view.fragments;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.base.authentication.domain.usecases.GetUserDataUseCase;
import com.base.domain.entities.CarSyncType;
import com.base.domain.usecases.SyncCarUseCase;
import com.base.view.activities.ConnectedServicesTabActivity;
import com.google.android.material.tabs.TabLayout;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;

import java.util.concurrent.atomic.AtomicReference;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.BuildersKt;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * My services of the electric car, after the sign-in's user data (its active services) and the car's pick
 * (its contracts) from the back office: Remote LEV is listed, active until its end date.
 */
@RunWith(RobolectricTestRunner.class)
public class MyServiceListFragmentTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VR7ABCDEF00000002";
    private MakerServers servers;

    @After
    public void tearDown() {
        // The field is still null if BackOffice.servers() threw before assigning it.
        if (servers != null) servers.stop();
    }

    @Test
    public void listsTheActiveRemoteLevOfThePickedCar() throws Exception {
        servers = BackOffice.servers();
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        // run returns only once the use case's coroutine has completed; done is the continuation
        // the suspending call resumes.
        run(done -> KoinJavaComponent.<GetUserDataUseCase>get(GetUserDataUseCase.class).invoke(true, null, done));
        // The car sync for the VIN uses SWITCH_CAR, and its data callback ignores what it receives
        // and returns Unit.
        run(done -> KoinJavaComponent.<SyncCarUseCase>get(SyncCarUseCase.class).invoke(VIN, null, CarSyncType.SWITCH_CAR, true, false, data -> Unit.INSTANCE, done));

        AppCompatActivity carInfo = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ConnectedServicesTabActivity.Companion.launchActivity(carInfo);
        // getNextStartedActivity hands back the intent that launchActivity started from carInfo,
        // so the screen gets the same extras the app would give it.
        ConnectedServicesTabActivity services = Robolectric.buildActivity(ConnectedServicesTabActivity.class, shadowOf(carInfo).getNextStartedActivity()).setup().get();
        ((TabLayout) services.findViewById(R.id.tab_connected_services)).getTabAt(1).select();
        // An AtomicReference lets the wait's lambda keep the matching row, because a lambda cannot
        // assign a local variable.
        AtomicReference<View> remoteLev = new AtomicReference<>();
        waitFor(() -> {
            for (Fragment tab : services.getSupportFragmentManager().getFragments()) {
                if (!(tab instanceof MyServiceListFragment)) continue;
                RecyclerView list = tab.requireView().findViewById(R.id.serviceListRecyclerView);
                // With no adapter yet, the round only looks at the children that already exist.
                if (list.getAdapter() != null) list.scrollToPosition(list.getAdapter().getItemCount() - 1); // the last row, below the screen's height
                for (int i = 0; i < list.getChildCount(); i++) {
                    TextView title = list.getChildAt(i).findViewById(R.id.txt_title);
                    // contentEquals compares any CharSequence, including spanned text, which
                    // String.equals against getText() would not match.
                    if (title != null && "Remote LEV".contentEquals(title.getText())) remoteLev.set(list.getChildAt(i));
                }
            }
            // Returning true ends the wait; it stays false until a row with that title has been
            // found.
            return remoteLev.get() != null;
        }, servers.requests::toString);
        assertEquals(services.getString(R.string.ConnectedServices_Contract_Status_Activate), ((TextView) remoteLev.get().findViewById(R.id.txt_status)).getText().toString());
    }

    /** Runs a step of the program's own on a thread of its own: the back office's answers come on the main thread, which the wait keeps turning. */
    private static void run(Function1<Continuation<? super Object>, Object> step) {
        // Holds the step's return value, or the interruption, once the thread has finished.
        AtomicReference<Object> result = new AtomicReference<>();
        new Thread(() -> {
            try {
                // runBlocking runs the suspending step on this new thread and returns its value;
                // the lambda passes the coroutine's continuation to the step as done.
                result.set(BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) -> step.invoke(done)));
            } catch (InterruptedException e) {
                // Storing the exception also makes the reference non-null, so the wait below ends.
                result.set(e);
            }
        }).start();
        // Keeps the calling thread waiting until the worker thread has stored something.
        waitFor(() -> result.get() != null);
    }
}
