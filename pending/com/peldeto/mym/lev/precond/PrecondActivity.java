/*
 * Shows the vehicle's climate preconditioning state and its schedules in a RecyclerView, and sends
 * every change to the vehicle. Data is read from the vehicle info held by RemoteServiceManager.
 * updateUI drops schedules that have no occurrence days and hands the rest to PrecondAdapter.
 * Adapter callbacks either open PrecondSchedulingActivity (request 200 to create, 100 to edit),
 * whose result comes back through onActivityResult, or edit the shared LRRPrecondInformation and
 * pass it to updatePrecondInformation. That method stores the change, redraws, posts
 * RemoteSendCommandEvent and sends the command through RemoteServiceManager, or, in demo mode,
 * through a delayed mock that persists to DemoManager on the IO thread.
 */
package com.peldeto.mym.lev.precond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obreno.mmx.longrangeremote.enums.LRRDays;
import com.obreno.mmx.longrangeremote.enums.LRRPrecondState;
import com.obreno.mmx.longrangeremote.model.LRRPrecondInformation;
import com.obreno.mmx.longrangeremote.model.LRRPrecondScheduling;
import com.obreno.mmx.longrangeremote.model.LRRVehicleInformation;
import com.obreno.mmx.longrangeremote.util.Utils;
import com.peldeto.mym.R;
import com.peldeto.mym.events.RemoteSuccessEvent;
import com.peldeto.mym.lev.LevActivity;
import com.peldeto.mym.lev.RemoteServiceManager;
import com.peldeto.mym.lev.charging.ChargingActivity;
import com.peldeto.mym.lev.demo.data.DemoManager;
import com.peldeto.mym.lev.demo.utils.AppExecutorKt;
import com.peldeto.mym.lev.events.RemoteSendCommandEvent;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;

/**
 * Class Precond
 */
public class PrecondActivity extends LevActivity {

    /**
     * The maximum number of precond.
     */
    public static final int NB_MAX_PRECOND = 4;

    private static final String TAG = ChargingActivity.class.getSimpleName();

    /**
     * Created in onCreate before any listener can fire. It holds the displayed precond information
     * and the delete-mode flag that the listeners below read.
     */
    private PrecondAdapter precondAdapter;
    /**
     * Number of schedules recorded when delete mode is entered. On leaving delete mode it is
     * compared with the current size to decide whether deletions must be sent.
     */
    private int listCount = 0;


    /**
     * Passes no payload downstream, which tells the send path to flip the precondition state
     * rather than update schedules.
     */
    PrecondStateView.OnTogglePrecondBtnClickListener onTogglePrecondBtnClickListener = new PrecondStateView.OnTogglePrecondBtnClickListener() {
        @Override
        public void onTogglePrecondBtnClick() {
            performTogglePrecondClick();
        }
    };

    /**
     * Index -1 means "new schedule", so launchSchedulingActivity adds no extras and uses request
     * code 200.
     */
    private PrecondScheduleHeaderViewItem.OnAddScheduleClickListener onAddScheduleClickListener = new PrecondScheduleHeaderViewItem.OnAddScheduleClickListener() {
        @Override
        public void onClick() {
            launchSchedulingActivity(-1);
        }
    };

    /**
     * Same creation path as the header's add button, reached from the empty-list view.
     */
    private PrecondNoScheduleView.OnCreateScheduleClickListener onCreateScheduleClickListener = new PrecondNoScheduleView.OnCreateScheduleClickListener() {
        @Override
        public void OnCreateScheduleBtnClicked() {
            launchSchedulingActivity(-1);
        }
    };

    /**
     * Deletions made in delete mode are only sent once it is switched off. For example, entering
     * with 3 schedules and leaving with 2 makes the sizes differ, so the adapter's information is
     * sent once. Leaving with 3 sends nothing.
     */
    private PrecondScheduleHeaderViewItem.OnDeleteModeChangedListener onDeleteModeChagedListener = new PrecondScheduleHeaderViewItem.OnDeleteModeChangedListener() {
        @Override
        public void deleteMode(boolean isDeleteMode) {
            Log.d(TAG, "deleteMode: " + (isDeleteMode ? "enabled" : "disabled"));
            if (isDeleteMode) {
                precondAdapter.setDeleteMode(true);
                precondAdapter.notifyDataSetChanged();
                listCount = precondAdapter.getSchedulingList().size();
            } else {
                precondAdapter.setDeleteMode(false);
                // When every schedule was deleted, the adapter's last-item flag is cleared before
                // the redraw.
                if (precondAdapter.getSchedulingList().isEmpty() && precondAdapter.isLastItem()){
                    precondAdapter.setLastItem(false);
                }
                precondAdapter.notifyDataSetChanged();
                if (listCount != precondAdapter.getSchedulingList().size()) {
                    updatePrecondInformation(precondAdapter.getPrecondInformation());
                }
            }

        }
    };

    /**
     * Taps are ignored while delete mode is active, so selecting items for deletion does not open
     * the editor. The item's tag holds its schedule index, unboxed here to an int.
     */
    private PrecondScheduleItem.OnItemClickListener onItemClickListener = new PrecondScheduleItem.OnItemClickListener() {
        @Override
        public void onItemClick(PrecondScheduleItem item) {
            if (!precondAdapter.isDeleteModeActivated()) {
                launchSchedulingActivity((Integer) item.getTag());
            }
        }
    };

    /**
     * The position indexes the adapter's scheduling array, which updateUI filled from the filtered
     * list. The whole information object is then sent, not just the changed schedule.
     */
    private PrecondScheduleItem.OnScheduleStateChangedListener onScheduleStateChangedListener = new PrecondScheduleItem.OnScheduleStateChangedListener() {
        @Override
        public void onScheduleStateChanged(int position, boolean isEnabled) {
            LRRPrecondInformation precondInformation = precondAdapter.getPrecondInformation();
            precondInformation.getPrecondScheduling()[position].setEnabled(isEnabled);
            updatePrecondInformation(precondInformation);
        }
    };

    /**
     * Passes true to the inherited refresh, whereas the first load in onCreate passes false.
     */
    private PrecondStateView.OnPrecondStateRefreshClick onPrecondStateRefreshClickListener = new PrecondStateView.OnPrecondStateRefreshClick() {
        @Override
        public void onRefreshClick() {
            refreshData(true);
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.precond_activity);

        taggingRepository.pushOpenScreenEvent("HOME_REMOTELEV_CHARGE");

        // The one-time introduction dialog. The flag is cleared right after show(), so the dialog
        // is not offered again however it is dismissed.
        if (SharedPreferencesHelper.getInstance(this).isFirstTimePrecond()){
            final AlertDialog.Builder builderInstruction = new AlertDialog.Builder(this, R.style.MyBase_DialogLight);
            builderInstruction.setTitle(R.string.LEV_Home_Clim)
                    .setMessage(R.string.LEV_Precond_Description_Info)
                    .setPositiveButton(getString(R.string.Common_Close),
                            (dialog, which) -> dialog.cancel());
            final AlertDialog dialog = builderInstruction.create();
            dialog.show();
            SharedPreferencesHelper.getInstance(this).setFirstTimePrecond(false);
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView title = findViewById(R.id.txt_precond_title);
        title.setText(R.string.LEV_Home_Clim);

        iconRefresh = findViewById(R.id.icon_refresh_precond);

        ImageView iconInfos = findViewById(R.id.icon_infos_precond);
        progressLayout = findViewById(R.id.layout_overlay_progressBar);

        // Each tap on the info icon builds and shows a new information dialog.
        iconInfos.setOnClickListener(v -> {

            final AlertDialog.Builder builderInstruction = new AlertDialog.Builder(PrecondActivity.this, R.style.MyBase_DialogLight);
            builderInstruction.setMessage(R.string.LEV_CLIM_Info)
                    .setPositiveButton(getString(R.string.Common_Close),
                            (dialog, which) -> dialog.cancel());
            final AlertDialog dialog = builderInstruction.create();
            dialog.show();
        });

        notificationView = findViewById(R.id.notification);

        RecyclerView recyclerView = findViewById(R.id.precond_recycler);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);

        // All adapter callbacks are attached before the adapter is set on the RecyclerView, so the
        // first bind already has its listeners.
        precondAdapter = new PrecondAdapter();
        precondAdapter.setPrecondToggleListener(onTogglePrecondBtnClickListener);
        precondAdapter.setScheduleAddBtnClickListener(onAddScheduleClickListener);
        precondAdapter.setCreateScheduleBtnClickListener(onCreateScheduleClickListener);
        precondAdapter.setOnDeleteModeChangedListener(onDeleteModeChagedListener);
        precondAdapter.setOnItemClickListener(onItemClickListener);
        precondAdapter.setOnScheduleStateChangedListener(onScheduleStateChangedListener);
        precondAdapter.setOnPrecondStateRefreshClickListener(onPrecondStateRefreshClickListener);
        recyclerView.setAdapter(precondAdapter);

        swipeRefreshLayout = findViewById(R.id.swipe_container);
        swipeRefreshLayout.setOnRefreshListener(this);
        // Posting delays the first data load until after onCreate returns and the swipe layout is
        // attached.
        swipeRefreshLayout.post(() -> refreshData(false));
    }

    /**
     * Stops the refresh indicator first, so it is cleared even when no vehicle info is available
     * yet.
     */
    @Override
    public void updateUI() {

        setRefreshing(false);

        LRRVehicleInformation vehiculeInfo = RemoteServiceManager.getInstance(this).getVehicleInfo();
        if (vehiculeInfo == null) {
            return;
        }
        // The filter changes the vehicle info's own precond object, so the shared data also loses
        // its empty schedules, and later index lookups use the same filtered array as the adapter.
        LRRPrecondInformation lrrPrecondInformation = removeEmptyPrecondSchedule(vehiculeInfo.getPrecondInformation());
        if (lrrPrecondInformation != null) {
            precondAdapter.setPrecondInformation(lrrPrecondInformation, vehiculeInfo.getIgnition());
            precondAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The event is posted before the command is dispatched. Demo mode replaces the remote call
     * with the local mock.
     */
    private void performTogglePrecondClick() {
        EventBus.getDefault().post(new RemoteSendCommandEvent());
        if (isLevDemoEnabled()) {
            mockSchedulePrecond(null);
        } else {
            RemoteServiceManager.getInstance(PrecondActivity.this).schedulePrecond(this, null);
        }

    }

    /**
     * Update precond information.
     *
     * @param lrrPrecondInformation the precond information to be updated
     */
    private void updatePrecondInformation(LRRPrecondInformation lrrPrecondInformation) {
        // Assumes vehicle info is already loaded. The change is stored and drawn before the
        // command is sent, so the screen shows it immediately, and the send path receives the same
        // object.
        RemoteServiceManager.getInstance(this).getVehicleInfo().setPrecondInformation(lrrPrecondInformation);
        updateUI();
        EventBus.getDefault().post(new RemoteSendCommandEvent());
        if (isLevDemoEnabled()) {
            mockSchedulePrecond(lrrPrecondInformation);
        } else {
            RemoteServiceManager.getInstance(PrecondActivity.this).schedulePrecond(this, lrrPrecondInformation);
        }
    }

    /**
     * Performs the schedule of the precond countdown in demo mode.
     *
     * @param lrrPrecondInformation the datas of the precond
     */
    private void mockSchedulePrecond(LRRPrecondInformation lrrPrecondInformation) {
        // Runs after the inherited command delay. A null argument flips the state: ENABLED becomes
        // DISABLED, and any other state becomes ENABLED. A non-null argument replaces the
        // schedules. DemoManager is written on the IO thread while the in-memory copy changes at
        // once, then the UI is refreshed, overlays cleared and a success event posted.
        runCommandDelayed(() -> {
            LRRVehicleInformation vehicleInfo = RemoteServiceManager.getInstance(this).getVehicleInfo();
            if (lrrPrecondInformation == null) {
                // The prior state is read once, so the persisted value and the in-memory value are
                // flipped from the same starting state.
                LRRPrecondState precondState = (vehicleInfo.getPrecondInformation()).getPreconditionState();
                //IOTHREAD
                AppExecutorKt.ioThread(() -> {
                    DemoManager.getInstance(getApplicationContext()).setPrecondState(vehicleInfo.getVin(),
                            precondState == LRRPrecondState.ENABLED ? LRRPrecondState.DISABLED : LRRPrecondState.ENABLED);
                    return Unit.INSTANCE;

                });
                (vehicleInfo.getPrecondInformation()).setPreconditionState(precondState == LRRPrecondState.ENABLED ? LRRPrecondState.DISABLED : LRRPrecondState.ENABLED);
            } else {
                //IOTHREAD
                AppExecutorKt.ioThread(() -> {
                    DemoManager.getInstance(getApplicationContext()).updatePrecondSchedule(vehicleInfo.getVin(), lrrPrecondInformation);
                    return Unit.INSTANCE;
                });
                vehicleInfo.setPrecondInformation(lrrPrecondInformation);
            }
            updateUI();
            hideNotification();
            showOverlayProgress(false);
            EventBus.getDefault().post(new RemoteSuccessEvent(vehicleInfo, getString(R.string.Common_Cmd_Success),false));
        });
    }


    /**
     * Only successful results that carry data are handled. Codes 100 and 200 match those chosen in
     * launchSchedulingActivity, and any other request code reaching this branch throws
     * UnsupportedOperationException.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && data != null) {

            PrecondScheduling precondScheduling = data.getParcelableExtra("extra_schedule_object");
            switch (requestCode) {
                case 100:
                    // A missing index defaults to -1, which updatePrecondScheduling turns into a
                    // creation.
                    int index = data.getIntExtra("extra_schedule_index", -1);
                    updatePrecondScheduling(precondScheduling, index);
                    break;
                case 200:
                    createPrecondScheduling(precondScheduling);
                    break;
                default:
                    throw new UnsupportedOperationException();
            }
        }
    }

    /**
     * Update the precond scheduling.
     *
     * @param scheduling       the new parameters of this scheduling
     * @param scheduleIndex the index in the list of the scheduling to be updated
     */
    private void updatePrecondScheduling(PrecondScheduling scheduling, int scheduleIndex) {
        // The index refers to the vehicle info's scheduling array, the same array
        // launchSchedulingActivity read from. The edited schedule keeps the existing entry's slot,
        // so the same slot is overwritten instead of a new one being allocated.
        if (scheduleIndex == -1) {
            createPrecondScheduling(scheduling);
        } else {
            LRRVehicleInformation vehiculeInfo = RemoteServiceManager.getInstance(this).getVehicleInfo();
            LRRPrecondInformation precondInformation = vehiculeInfo.getPrecondInformation();
            LRRPrecondScheduling[] precondSchedulings = precondInformation.getPrecondScheduling();

            precondSchedulings[scheduleIndex] = PrecondScheduling.getLRRPrecondScheduling(scheduling,
                    precondSchedulings[scheduleIndex].getSlot());
            updatePrecondInformation(precondInformation);
        }
    }

    /**
     * Create a new scheduling.
     *
     * @param scheduling the scheduling to be created
     */
    private void createPrecondScheduling(PrecondScheduling scheduling) {
        // The slot is the lowest free one among existing schedules, or 1 when there are none yet.
        // The new schedule is appended to a copy of the array that is one element longer.
        LRRVehicleInformation vehiculeInfo = RemoteServiceManager.getInstance(this).getVehicleInfo();
        LRRPrecondScheduling lrrPrecondScheduling = PrecondScheduling.getLRRPrecondScheduling(scheduling,
                vehiculeInfo.getPrecondInformation().getPrecondScheduling() != null ? calculateNextSlot(
                        Arrays.asList(vehiculeInfo.getPrecondInformation().getPrecondScheduling())) : 1);
        LRRPrecondInformation precondInformation = vehiculeInfo.getPrecondInformation();
        LRRPrecondScheduling[] precondSchedulings = precondInformation.getPrecondScheduling();
        // A missing array is treated as empty, so the copy moves nothing and the new schedule
        // becomes the only entry.
        if (precondSchedulings == null) {
            precondSchedulings = new LRRPrecondScheduling[0];
        }
        LRRPrecondScheduling[] newSchedulingList = new LRRPrecondScheduling[precondSchedulings.length + 1];
        System.arraycopy(precondSchedulings, 0, newSchedulingList, 0, precondSchedulings.length);

        newSchedulingList[newSchedulingList.length - 1] = lrrPrecondScheduling;
        precondInformation.setPrecondScheduling(newSchedulingList);
        updatePrecondInformation(precondInformation);
        // Runs after the send and reads the appended entry, which is always last in the new array.
        checkPrecondTiming(newSchedulingList);
    }

    /**
     * Verify the delay between current time and planifed time
     *
     * @param newSchedulingList the list of the new schedulings
     */
    private void checkPrecondTiming(LRRPrecondScheduling[] newSchedulingList) {
        // For each occurrence day, a Calendar in the current week is set to that day, hour and
        // minute, and the minutes from now are computed. The first day falling 0 to 44 minutes
        // ahead shows the send display once and stops the loop. For example, now Monday 10:00 with
        // a Monday 10:30 schedule gives 30 and shows it, while 09:50 gives a negative value and is
        // skipped.
        int hour = newSchedulingList[newSchedulingList.length - 1].getHour();
        int minutes = newSchedulingList[newSchedulingList.length - 1].getMinutes();

        for (LRRDays day : (newSchedulingList[newSchedulingList.length - 1]).getOccurence()
        ) {
            Calendar startDate = Calendar.getInstance();
            // DAY_OF_WEEK is set within the calendar's current week, so a day earlier in that week
            // gives a time in the past.
            startDate.set(Calendar.DAY_OF_WEEK, Utils.getDayIndex(day));
            startDate.set(Calendar.HOUR_OF_DAY, hour);
            startDate.set(Calendar.MINUTE, minutes);

            Calendar c = Calendar.getInstance();
            long timeInMinutes = TimeUnit.MILLISECONDS.toMinutes(startDate.getTimeInMillis() - c.getTimeInMillis());
            if (timeInMinutes >= 0 && timeInMinutes < 45){
                    showSendCommandDisplay(getDrawable(R.drawable.icon_com_vh), getString(R.string.LEV_Commande_Success),false);
                    break;
            }
        }
    }

    /**
     * Remove empty precond scheduling.
     */
    private LRRPrecondInformation removeEmptyPrecondSchedule(LRRPrecondInformation lrrPrecondInformation) {

        // Null input returns null, which updateUI treats as nothing to show. A null scheduling
        // array is left untouched.
        if (lrrPrecondInformation == null) {
            return null;
        }

        LRRPrecondScheduling[] schedulings = lrrPrecondInformation.getPrecondScheduling();
        if (schedulings != null) {
            int nbCurrentSchedules = lrrPrecondInformation.getPrecondScheduling().length;

            Log.d(TAG, "removeEmptyPrecondSchedule: nb currend schedules = " + nbCurrentSchedules);
            List<LRRPrecondScheduling> tempSchedulings = new ArrayList<>();

            // Keeps only schedules whose occurrence array is non-null and non-empty. For example,
            // with 3 schedules of which one has no days, 2 are kept and the log reports 1 removed.
            for (int i = 0; i < nbCurrentSchedules; i++) {
                if (schedulings[i].getOccurence() != null) {
                    if (schedulings[i].getOccurence().length > 0) {
                        tempSchedulings.add(schedulings[i]);
                    }
                }
            }

            Log.d(TAG, "removeEmptyPrecondSchedule: removed " + (nbCurrentSchedules - tempSchedulings.size()));

            // The filtered array is written back into the same object, which is also returned.
            lrrPrecondInformation.setPrecondScheduling(tempSchedulings.toArray(new LRRPrecondScheduling[0]));
        }


        return lrrPrecondInformation;
    }


    /**
     * Calculate the next slot available for a new precond scheduling.
     *
     * @param activeSchedulingList all active precond scheduling
     * @return the next available slot
     */
    private int calculateNextSlot(List<LRRPrecondScheduling> activeSchedulingList) {
        // Returns the smallest positive slot not in use, or one past the highest. Slots {1,3} give
        // 2, slots {1,2} give 3, and an empty list leaves maxSlot at 0, so it returns 1.
        if (activeSchedulingList == null) {
            return 1;
        }

        int maxSlot = 0;
        Set<Integer> slots = new HashSet<>();
        for (LRRPrecondScheduling schedule : activeSchedulingList) {
            if (schedule.getSlot() > maxSlot) {
                maxSlot = schedule.getSlot();
            }
            slots.add(schedule.getSlot());
        }

        for (int i = 1; i <= maxSlot; i++) {
            if (!slots.contains(i)) {
                return i;
            }
        }

        return maxSlot + 1;
    }

    /**
     * A non-negative index sends a copy of that schedule, built from the vehicle info's scheduling
     * array, along with the index, so the result can be written back to the same position.
     */
    private void launchSchedulingActivity(int scheduleIndex) {
        Intent i = new Intent(this, PrecondSchedulingActivity.class);
        if (scheduleIndex >= 0) {
            PrecondScheduling schedule = PrecondScheduling.getInstanceFromLRRPrecondScheduling(RemoteServiceManager.getInstance(this).getVehicleInfo().getPrecondInformation().getPrecondScheduling()[scheduleIndex]);
            i.putExtra("extra_schedule_object", schedule);
            i.putExtra("extra_schedule_index", scheduleIndex);
        }
        // 200: create a new schedule, 100: update an existing one
        startActivityForResult(i, scheduleIndex == -1 ? 200 : 100);
    }

}
