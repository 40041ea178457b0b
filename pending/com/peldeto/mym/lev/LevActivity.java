/*
 * Base screen for vehicle remote features that drives a refresh cycle: a rotating refresh icon or
 * a swipe calls setRefreshing, which starts refreshData, and the remote success, failure and
 * command events stop the spinner, dismiss the loader and redraw through updateUI. In demo mode,
 * data comes from DemoManager on a single-thread executor and falls back to a BOUserService fetch,
 * whose success event stores the vehicle for later demo use. A command in progress in
 * RemoteServiceManager keeps the loader and overlay up across lifecycle calls and refresh ends.
 * Subclasses must assign iconRefresh before onStart runs, because onStart and onStop use it
 * without a null check.
 */
package com.peldeto.mym.lev;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.peldeto.bouser.mym.event.BOGetLevVehicleErrorEvent;
import com.peldeto.bouser.mym.event.BOSetChargingStateErrorEvent;
import com.peldeto.bouser.mym.event.BOSetChargingTimeErrorEvent;
import com.peldeto.bouser.mym.event.BOSetPrecondStateErrorEvent;
import com.peldeto.bouser.mym.event.BOUpdatePrecondInfoErrorEvent;
import com.peldeto.bouser.mym.event.BoGetLevVehicleSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.event.AbstractErrorEvent;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.UpdatableUI;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.events.OnMockStateChanged;
import com.peldeto.mym.events.RemoteFailureEvent;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.lev.demo.utils.AppExecutorKt;
import com.peldeto.mym.lev.events.RemoteSendCommandEvent;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kotlin.Unit;

public abstract class LevActivity extends BaseActivity implements UpdatableUI, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Delay in milliseconds that runCommandDelayed adds in demo mode to imitate a round trip to
     * the vehicle.
     */
    protected static final long DELAY_MOCK_REQUESTS = 3000;
    /**
     * One worker, so demo loads run one at a time; it is shut down only in onDestroy.
     */
    protected ExecutorService executor = Executors.newSingleThreadExecutor();
    protected SwipeRefreshLayout swipeRefreshLayout;
    protected ImageView iconRefresh;
    /**
     * True from the end of setRefreshing(true) until setRefreshing(false); the icon click toggles
     * on it, and the animation repeat listener reads it.
     */
    protected boolean isRefreshing;
    protected Toolbar toolbar;
    protected Animation rotation;
    protected LinearLayout progressLayout;
    /**
     * Non-null only in demo mode, from onResume or onActivityResult until onStop;
     * runCommandDelayed delays only while it is set.
     */
    protected Handler mockHandler;

    @Override
    protected void onStart() {
        super.onStart();

        // A command sent earlier may still be running when the screen comes back, so its banner
        // and overlay are restored first.
        if (RemoteServiceManager.getInstance(this).isCommandInProgress()) {
            showSendCommandDisplay(getDrawable(R.drawable.icon_com_vh), getString(R.string.LEV_Command_In_Progress), true);
            showOverlayProgress(true);
        }

        rotation = AnimationUtils.loadAnimation(this, R.anim.counter_clockwise_rotation_anim);
        // The animation repeats forever, and the repeat listener below stops it only at the end of
        // a turn once refreshing is off, so the icon does not halt mid-rotation.
        rotation.setRepeatCount(Animation.INFINITE);
        rotation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (!isRefreshing)
                    iconRefresh.clearAnimation();
            }
        });

        iconRefresh.setOnClickListener(view -> {
            if (!isRefreshing)
                setRefreshing(true);
            else
                setRefreshing(false);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // onActivityResult runs before onResume, so the handler is also created there.
        if (isLevDemoEnabled() && mockHandler == null) {
            mockHandler = new Handler();
        }

        // While a command runs, the UI is redrawn by the command's own events instead.
        if (!RemoteServiceManager.getInstance(this).isCommandInProgress())
            updateUI();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (isLevDemoEnabled() && mockHandler == null) {
            mockHandler = new Handler();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Dropping the handler makes runCommandDelayed run commands at once until the next
        // onResume.
        if (isLevDemoEnabled() && mockHandler != null) {
            mockHandler = null;
        }

        iconRefresh.setOnClickListener(null);
        rotation.setAnimationListener(null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        executor.shutdownNow();
    }

    @Override
    public void onRefresh() {
        // The layout's own spinner is hidden at once, and the rotating icon shows progress
        // instead.
        swipeRefreshLayout.setRefreshing(false);
        setRefreshing(true);
    }

    protected void refreshData(boolean allowNetworkBanner) {
        // The flag is set on the shared RemoteServiceManager, so it holds for any refresh it
        // starts, not only this screen's.
        RemoteServiceManager.getInstance(this).allowNetworkBanner = allowNetworkBanner;
        iconRefresh.startAnimation(rotation);
        showLoader();

        if (isLevDemoEnabled()) {
            // Exceptions are caught inside the task, so future.get below mostly fails only on
            // interruption or cancellation.
            Runnable runnable = () -> {
                try {
                    RemoteServiceManager.getInstance(this).setVehicleInfo(DemoManager.getInstance(getApplicationContext()).getLevVehicleInformation(getSelectedCar().getVin()));
                } catch (Exception e) {
                    e.printStackTrace();
                    UIUtils.showToast(this, "refreshData-DemoManager : " + e.getMessage(), Toast.LENGTH_SHORT);
                }
            };

            Future future = executor.submit(runnable, null);
            // Wait until the runnable is terminated
            try {
                // Blocks the calling thread until the demo load ends, so the null check below sees
                // its result.
                future.get();
            } catch (Exception e) {
                Logger.get().e(getClass(), "MYM", "refreshData", "Something happen when running task : " + e.getCause());
                UIUtils.showToast(this, "refreshData-DemoManager <Future.get()> : " + e.getMessage(), Toast.LENGTH_SHORT);
            }

            // No demo data for this VIN yet: the real vehicle is fetched, and its success event
            // saves it for the next demo refresh.
            if (RemoteServiceManager.getInstance(this).getVehicleInfo() == null) {
                BOUserService.getInstance(this).getLevVehicle(getSelectedCar().getVin());
            } else {
                updateUI();
            }
        } else {
            RemoteServiceManager.getInstance(this).refreshData(this, allowNetworkBanner);
        }
    }

    protected boolean isLevDemoEnabled() {
        return RemoteServiceManager.isRemoteMockEnabled(this);
    }

    /**
     * The flag is set only after refreshData returns, so code run inside refreshData still sees
     * the old value.
     */
    protected void setRefreshing(boolean refreshing) {
        if (refreshing)
            refreshData(true);
        else {
            iconRefresh.clearAnimation();
            // The loader of a command in progress stays up until the command ends.
            if (!RemoteServiceManager.getInstance(this).isCommandInProgress())
                dismissLoader();
        }
        this.isRefreshing = refreshing;
    }

    protected void runCommandDelayed(Runnable runnable) {
        // Without a handler (not demo mode, or after onStop) the runnable runs right away on the
        // calling thread.
        if (mockHandler != null)
            mockHandler.postDelayed(runnable, DELAY_MOCK_REQUESTS);
        else
            runnable.run();
    }

    @Override
    public void showOverlayProgress(boolean show) {
        // Screens without a progress layout leave it null, and then this does nothing.
        if (progressLayout != null) {
            if (show)
                progressLayout.setVisibility(View.VISIBLE);
            else
                progressLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the message in the notification banner, which hides itself; a null message or a screen
     * without banner shows nothing.
     */
    protected void showAutoHideNotification(Drawable drawable, String message, boolean animate) {
        if (notificationView != null && message != null) {
            notificationView.setAutoHideNotification(drawable, message, animate);
        }
    }

    public void onEvent(BoGetLevVehicleSuccessEvent event) {
        LRRVehicleInformation levVehicleInformation = event.getLevVehicle();
        RemoteServiceManager.getInstance(this).setVehicleInfo(levVehicleInformation);
        // Checks the demo flag through SharedPreferencesHelper rather than isLevDemoEnabled; a
        // missing VIN skips saving, since demo data is looked up by VIN.
        if (SharedPreferencesHelper.getInstance(this).isLevDemoEnabled() && levVehicleInformation.getVin() != null) {// Create Lev Demo Data
            // The save runs on an I/O thread, so the UI update below does not wait for it.
            AppExecutorKt.ioThread(() -> {
                DemoManager.getInstance(this).saveLevVehicleInformation(levVehicleInformation);
                return Unit.INSTANCE;
            });
        }
        updateUI();
        hideNotification();
        showOverlayProgress(false);
    }

    /**
     * Handler for error events without a dedicated overload: it clears the banner and overlay and
     * shows the error text as a toast.
     */
    public void onEvent(AbstractErrorEvent event) {
        hideNotification();
        showOverlayProgress(false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    /**
     * Each specific error shows its label in a self-hiding banner plus a toast; a null label shows
     * only the toast.
     */
    public void onEvent(BOSetPrecondStateErrorEvent event) {
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(BOGetLevVehicleErrorEvent event) {
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(BOSetChargingStateErrorEvent event) {
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(BOSetChargingTimeErrorEvent event) {
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(BOUpdatePrecondInfoErrorEvent event) {
        showAutoHideNotification(getDrawable(R.drawable.icon_com_vh), event.getErrorLabel(), false);
        UIUtils.showToast(this, "Error : " + event.toString(), Toast.LENGTH_SHORT);
    }

    public void onEvent(OnMockStateChanged onMockStateChanged) {
        // Demo data changed, so it is reloaded without allowing the network banner.
        refreshData(false);
    }

    @Override
    public void onEvent(RemoteSuccessEvent e) {
        super.onEvent(e);
        // Cached data redraws the screen but leaves the spinner and loader running; for example, a
        // cached result followed by a fresh one ends the refresh only on the second, and only if
        // no command is in progress.
        if (!e.isCachedData() && !RemoteServiceManager.getInstance(this).isCommandInProgress()) {
            dismissLoader();
            setRefreshing(false);
        }
        updateUI();
    }

    @Override
    public void onEvent(RemoteFailureEvent e) {
        super.onEvent(e);
        if (!RemoteServiceManager.getInstance(this).isCommandInProgress())
            dismissLoader();
        // A failure always stops the spinner, unlike success; only the loader is kept while a
        // command runs.
        setRefreshing(false);
        updateUI();
    }

    @Override
    public void onEvent(RemoteSendCommandEvent e) {
        super.onEvent(e);
        // The overlay stays until a success event for the vehicle or an error handler hides it.
        showOverlayProgress(true);
    }
}
