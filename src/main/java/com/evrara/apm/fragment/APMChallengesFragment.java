/*
 * Shows a user's status collection followed by either challenge sections for the current status or
 * a single message cell, and replays recent challenge progress as animations. At creation the
 * stored previous user snapshot (oldUser) is compared with the current user, and challenges
 * triggered since then are queued in the challenges field. On resume, that queue drives
 * animateChallengeUpdates, which updates matching cells and may play a level-up. Afterwards the
 * current user's figures are copied onto the stored snapshot and persisted, and the page is
 * reloaded. Every rebuild keeps the status collection cell at index 0 and replaces only what
 * follows it.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrara.apm.R;
import com.evrara.apm.adapter.ChallengeAdapter;
import com.evrara.apm.adapter.base.listener.CellClickListener;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.fragment.base.APMListFragment;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apm.utils.CollectionUtils;
import com.evrara.apm.utils.DebugLog;
import com.evrara.apm.utils.deeplink.action.DeeplinkAction;
import com.evrara.apm.views.challenge.ChallengeView;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.challenge.APMChallenge;
import com.evrara.apmservices.model.challenge.APMChallenges;
import com.evrara.apmservices.model.status.APMUserStatus;
import com.evrara.apmservices.model.status.APMUserStatuses;
import com.evrara.apmservices.sdk.APMServices;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;
import com.evrara.apmservices.utils.model.challenges.APMChallengesUtils;
import com.evrara.apmservices.utils.model.status.APMUserStatusUtils;
import com.evrara.apmservices.utils.model.user_journey.APMUserJourneyUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class APMChallengesFragment extends APMListFragment<InfoMenuItem, ChallengeAdapter> implements CellClickListener {

    /**
     * Queue of challenges whose trigger time advanced since the stored snapshot; non-empty means
     * an update animation is still pending, and animateChallengeUpdates empties it.
     */
    private APMChallenges challenges;

    /**
     * Current user read from the shared services in onCreate; oldUser is the stored previous
     * snapshot, set by loadUpdatedChallenges and reset to null once the update animation ends.
     */
    private APMUser user;
    private APMUser oldUser;


    /**
     * Handed to the adapter so the ChallengeView can report which status index was selected.
     */
    private ChallengeView.ChallengeViewListener challengeListener = new ChallengeView.ChallengeViewListener() {

        @Override
        public void onStatusSelected(int index) {

            // While queued updates wait to be animated, a status selection is ignored so the list
            // is not rebuilt under an animation that finds cells by challenge id.
            if (challenges.size() > 0)
                return;

            updateStatusMessage(index);
        }
    };

    // =============================================================================================
    // region Methods

    private InfoMenuItem createMessageCell(String message, String icon) {

        // Message cells use type 5 with a fixed key; replaceWithMessageCell clears everything
        // after index 0 before adding one, so it holds at most one.
        InfoMenuItem infoCell = new InfoMenuItem(5, "K_CELL_LEVEL_MESSAGE");
        infoCell.data = APMServicesUtils.toHashMap("message", message,
                "icon", icon);

        return infoCell;
    }

    private ArrayList<InfoMenuItem> buildStatusCells(APMUserStatus currentUserStatus) {

        ArrayList<InfoMenuItem> items = new ArrayList<>();

        // A configured position of 0 puts the regular challenge section first; any other value
        // puts the super challenge section first.
        int position = DebugLog.getConfigInt("super_challenge_position", (HashMap) APMPublic.sharedInstanceBadgeManager().get(APMTheme.APM_THEME_BADGE_BIG_CHALLENGES_OPTIONS));
        if (position == 0) {
            ArrayList<InfoMenuItem> challengeItems = buildChallengeCells(currentUserStatus,
                    1, "K_CELL_HEADER_CHALLENGE", APMLocalizedString.getInstance().stringForKey("APMChallengesTitleChallengeOfTheDay"),
                    false, 2, "K_CELL_CHALLENGE$");
            items.addAll(challengeItems);
            ArrayList<InfoMenuItem> superChallengeItems = buildChallengeCells(currentUserStatus,
                    3, "K_CELL_HEADER_SUPER_CHALLENGE", APMLocalizedString.getInstance().stringForKey("APMChallengesTitleSuperChallengeOfTheDay"),
                    true, 4, "K_CELL_SUPER_CHALLENGE$");
            items.addAll(superChallengeItems);
        }
        else {
            ArrayList<InfoMenuItem> superChallengeItems = buildChallengeCells(currentUserStatus,
                    3, "K_CELL_HEADER_SUPER_CHALLENGE", APMLocalizedString.getInstance().stringForKey("APMChallengesTitleSuperChallengeOfTheDay"),
                    true, 4, "K_CELL_SUPER_CHALLENGE$");
            items.addAll(superChallengeItems);
            ArrayList<InfoMenuItem> challengeItems = buildChallengeCells(currentUserStatus,
                    1, "K_CELL_HEADER_CHALLENGE", APMLocalizedString.getInstance().stringForKey("APMChallengesTitleChallengeOfTheDay"),
                    false, 2, "K_CELL_CHALLENGE$");
            items.addAll(challengeItems);
        }

        return items;
    }

    /**
     * Returns a header cell plus one cell per challenge of the requested kind, or an empty list
     * (no header either) when none match. For example, 3 super challenges give a type-3 header and
     * type-4 cells keyed K_CELL_SUPER_CHALLENGE$0 to $2, each carrying its index and a total of 3.
     */
    private ArrayList<InfoMenuItem> buildChallengeCells(APMUserStatus currentUserStatus, int headerCellType, String headerKey, String title,
                                                        boolean isSuperChallenge, int cellType, String cellKeyPrefix) {
        ArrayList<InfoMenuItem> items = new ArrayList<>();

        // This local list shadows the update-queue field of the same name.
        APMChallenges challenges = APMChallengesUtils.getChallengesFromChallenges(currentUserStatus.getChallenges(), isSuperChallenge);
        if (CollectionUtils.isNotEmpty(challenges)) {
            InfoMenuItem headerCell = new InfoMenuItem(headerCellType, headerKey);
            headerCell.data = APMServicesUtils.toHashMap("title", title,
                    "superChallenge", isSuperChallenge);

            items.add(headerCell);

            for (int i = 0; i < challenges.size(); i++) {

                APMChallenge challenge = challenges.get(i);

                InfoMenuItem challengeCell = new InfoMenuItem(cellType, cellKeyPrefix + i);
                challengeCell.data = APMServicesUtils.toHashMap("challenge", challenge, "index", i,
                        "total", challenges.size());

                items.add(challengeCell);
            }
        }

        return items;
    }

    /**
     * Chooses content for the tapped status relative to the user's current one. With 4 statuses
     * and current index 1: tapping 3 shows the "next" message, tapping 1 rebuilds the challenge
     * cells, and tapping 0 shows the "previous" message naming status 0.
     */
    private void updateStatusMessage(int index) {

        int currentIndex = APMUserStatusUtils.currentStatusIndex(user);
        APMUserStatuses statuses = user.getUserJourney().getUserStatuses();
        APMUserStatus currentUserStatus = APMUserStatusUtils.statusFromId(user.getStatus(), user.getUserJourney().getUserStatuses());

        // On an empty list the status collection cell is added first, so the index-0 header exists
        // before the replace methods below strip the cells after it.
        if (items.size() == 0)
            addStatusCollectionCell(oldUser != null ? oldUser : user);


        if (user != null && statuses != null) {

            String message;
            String icon;

            // The last status that is also the user's own gets the same closing message that
            // loadItems shows for a user at the top status.
            if (index == statuses.size() - 1 && currentIndex == index) {

                message = APMLocalizedString.getInstance().stringForKey("APMChallengesStatusMessageLast");
                icon = APMLocalizedString.getInstance().stringForKey("APMChallengesStatusMessageLastIcon");
            }
            else if (currentIndex == index) {
                replaceWithStatusCells(currentUserStatus);
                return;
            }
            else if (currentIndex < index) {
                message = APMLocalizedString.getInstance().stringForKey("APMChallengesStatusMessageNext");
                icon = APMLocalizedString.getInstance().stringForKey("APMChallengesStatusMessageNextIcon");
            }
            else {
                // The localized template is filled with the tapped status's description, formatted
                // with the French locale.
                message = String.format(Locale.FRANCE, APMLocalizedString.getInstance().stringForKey("APMChallengesStatusMessagePrevious"), statuses.get(index).getDesc());
                icon = APMLocalizedString.getInstance().stringForKey("APMChallengesStatusMessagePreviousIcon");
            }
            replaceWithMessageCell(message, icon);
        }
    }

    /**
     * Merges each queued challenge into the list cell with the same identifier and notifies the
     * adapter for each changed position. Every branch ends in listener.onAnimationEnd, either
     * directly or from the nested animation callbacks.
     */
    private void animateChallengeUpdates(final APMAnimationListener listener) {

        ArrayList<Integer> cellToRefresh = new ArrayList<>();

        boolean needRefreshUser = false;

        // loop and update cell
        for (APMChallenge challengeToUpdate : challenges) {

            // Scans all cells for each queued challenge, so a challenge shown in several cells
            // updates each of them.
            for (int index = 0; index < items.size(); index++) {

                InfoMenuItem cell = items.get(index);

                // Update Challenge, add index to cellToRefresh
                if (cell.type == 2 || cell.type == 4) {

                    // Only types 2 and 4 carry a challenge under the "challenge" key.
                    APMChallenge challenge = (APMChallenge) cell.data.get("challenge");

                    if (challenge.getIdentifiant() == challengeToUpdate.getIdentifiant()) {

                        cellToRefresh.add(index);
                        // The cell's own challenge object is updated in place, so rebinding the
                        // position shows the merged state.
                        challenge.updateWithChallenge(challengeToUpdate);

                        if (challenge.isDone())
                            needRefreshUser = true;
                    }
                }
            }
        }

        // Emptying the queue here lets status selection work again (see onStatusSelected) while
        // the cell animations run.
        challenges.clear();

        // Animate cell with adapter notifyItemChanged
        if (cellToRefresh.size() > 0)
            for (Integer index : cellToRefresh)
                adapter.notifyItemChanged(index);


        // A level-up check is needed only when at least one merged challenge reports done.
        if (needRefreshUser) {

            // update total earnings
            oldUser.setTotalEarn(user.getTotalEarn());

            // The earnings animation runs only if row 0 is currently laid out as a ChallengeView;
            // otherwise the sequence finishes immediately.
            View v = layoutManager.findViewByPosition(0);
            if (v != null && v instanceof ChallengeView) {

                final ChallengeView challengeView = (ChallengeView) v;
                challengeView.animateUpdate(new APMAnimationListener() {

                    @Override
                    public void onAnimationEnd() {

                        // Check if a level up must be shown
                        APMUserStatus nextStatus = APMUserStatusUtils.nextStatusForUser(oldUser.getStatus(), oldUser.getUserJourney().getUserStatuses());

                        // Only the immediate next status is checked. With a next-status step of
                        // 500, a total of 480 finishes here, while 520 moves oldUser onto that
                        // status.
                        if (nextStatus == null || oldUser.getTotalEarn() < nextStatus.getStep()) {
                            listener.onAnimationEnd();
                            return;
                        }
                        else // do level up logic
                            oldUser.setStatus(nextStatus.getIdentifiant());

                        // The cells after the header are dropped and the change is diffed, so the
                        // old status's challenge cells leave before the level-up animation.
                        ArrayList<InfoMenuItem> old = new ArrayList<>(items);
                        removeCellsAfterHeader();
                        updateCells(old, items);

                        // Sequence: 500 ms pause, level-up animation, another 500 ms, then the
                        // caller's listener.
                        listView.postDelayed(new Runnable() {

                            @Override
                            public void run() {

                                challengeView.animateLevelUp(new APMAnimationListener() {

                                    @Override
                                    public void onAnimationEnd() {

                                        listView.postDelayed(new Runnable() {

                                            @Override
                                            public void run() {

                                                listener.onAnimationEnd();
                                            }
                                        }, 500);
                                    }
                                });
                            }
                        }, 500);
                    }
                });
            }
            else
                listener.onAnimationEnd();
        }
        else
            listener.onAnimationEnd();
    }

    /**
     * Appends the cell to items in place, then passes the earlier snapshot and the mutated list to
     * updateCells; current is the same list object as items.
     */
    private void addStatusCollectionCell(APMUser user) {


        ArrayList<InfoMenuItem> old = new ArrayList<>(items);
        ArrayList<InfoMenuItem> current = items;

        InfoMenuItem statusCell = new InfoMenuItem(0, "K_CELL_STATUS_COLLECTION");
        statusCell.data = APMServicesUtils.toHashMap("user", user);
        statusCell.fullWidth = true;

        items.add(statusCell);

        updateCells(old, current);

    }

    /**
     * Same snapshot-mutate-update pattern: keeps index 0 and appends the challenge sections for
     * the given status.
     */
    private void replaceWithStatusCells(APMUserStatus currentUserStatus) {

        ArrayList<InfoMenuItem> old = new ArrayList<>(items);
        ArrayList<InfoMenuItem> current = items;

        removeCellsAfterHeader();
        current.addAll(buildStatusCells(currentUserStatus));

        updateCells(old, current);
    }

    /**
     * Keeps index 0 and replaces everything after it with one message cell.
     */
    private void replaceWithMessageCell(String message, String icon) {

        ArrayList<InfoMenuItem> old = new ArrayList<>(items);
        ArrayList<InfoMenuItem> current = items;

        removeCellsAfterHeader();

        current.add(createMessageCell(message, icon));

        updateCells(old, current);
    }

    /**
     * Fills the queue only when a new status journey is reported; otherwise oldUser stays as it
     * was and nothing is queued.
     */
    private void loadUpdatedChallenges() {

        challenges.clear();

        if (!APMUserJourneyUtils.haveNewStatusUserJourney())
            return;

        oldUser = APMServicesPublic.sharedInstance().getOldUser();

        APMUserStatuses oldUserStatuses = oldUser.getUserJourney().getUserStatuses();
        APMUserStatuses currentUserStatuses = user.getUserJourney().getUserStatuses();

        // loop for UserStatus
        for (APMUserStatus oldUserStatus : oldUserStatuses) {
            // Statuses are paired by identifier, and only pairs whose leveledUpAt time increased
            // are searched for changed challenges.
            for (APMUserStatus currentUserStatus : currentUserStatuses) {

                if (oldUserStatus.getIdentifiant() == currentUserStatus.getIdentifiant()) {
                    if (oldUserStatus.getLeveledUpAt().getTime() < currentUserStatus.getLeveledUpAt().getTime()) {

                        APMServicesUtils.debugLog("UserStatus : " + oldUserStatus.getLabel() + " is updated !!!");

                        for (APMChallenge oldChallenge : oldUserStatus.getChallenges()) {
                            for (APMChallenge currentChallenge : currentUserStatus.getChallenges()) {

                                if (oldChallenge.getIdentifiant() == currentChallenge.getIdentifiant()) {

                                    // A challenge counts as updated when its trigger time goes
                                    // from null to set, or moves later. It is then flagged as
                                    // recently completed and queued.
                                    if ((oldChallenge.getTriggeredAt() == null && currentChallenge.getTriggeredAt() != null) ||
                                            (oldChallenge.getTriggeredAt() != null && currentChallenge.getTriggeredAt() != null &&
                                                    oldChallenge.getTriggeredAt().getTime() < currentChallenge.getTriggeredAt().getTime())) {

                                        APMServicesUtils.debugLog("Challenge : " + oldChallenge.getLabel() + " is updated !!!");
                                        currentChallenge.setRecentlyCompleted(true);
                                        challenges.add(currentChallenge);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Runs when the queue is non-empty on resume: stops the loading state, waits 1000 ms, then
     * animates.
     */
    private void refreshAfterUpdate() {

        setLoading(false);

        // wait 1 second before animating the updates
        listView.postDelayed(new Runnable() {

            @Override
            public void run() {

                // After the animation, the current user's balances, total, status and journey
                // status are copied onto the stored old user. That object is persisted under a
                // file key, so the next comparison starts from the current state and the same
                // challenges are not queued again.
                animateChallengeUpdates(new APMAnimationListener() {

                    @Override
                    public void onAnimationEnd() {

                        challenges.clear();
                        oldUser = null;

                        // copy the current user's balances, earnings and status onto the old user
                        APMServices services = APMServicesPublic.sharedInstance();
                        services.getOldUser().setUserBalance(services.getUser().getUserBalance());
                        services.getOldUser().setUserObsoleteBalance(services.getUser().getUserObsoleteBalance());
                        services.getOldUser().setTotalEarn(services.getUser().getTotalEarn());
                        services.getOldUser().setStatus(services.getUser().getStatus());
                        services.getOldUser().getUserJourney().copyStatus(services.getUser().getUserJourney());

                        APMServicesUtils.store(listView.getContext(), "apps_miles_file_old_user_sdk_2", services.getOldUser(), 0);

                        // oldUser is null by now, so loadItems rebuilds from the current user.
                        loadPage();

                        // re-enable loading after the page load
                        setLoading(true);
                    }
                });
            }
        }, 1000);
    }

    /**
     * Removes from the end down to index 1, keeping the status collection cell at index 0; on an
     * empty list the loop does nothing.
     */
    private void removeCellsAfterHeader() {

        for (int i = items.size() - 1; i >= 1; i--)
            items.remove(i);
    }

    // endregion

    // =============================================================================================
    // region APMListFragment

    @Override
    protected void loadItems() {

        // Builds a fresh list rather than editing the field. While oldUser is set, the pre-update
        // state is shown so animateChallengeUpdates can animate from it. With no statuses, only
        // the status cell is shown.
        ArrayList<InfoMenuItem> items = new ArrayList<>();

        APMUser currentUser = oldUser != null ? oldUser : user;
        int currentIndex = APMUserStatusUtils.currentStatusIndex(currentUser);
        APMUserStatuses statuses = currentUser.getUserJourney().getUserStatuses();
        APMUserStatus currentUserStatus = APMUserStatusUtils.statusFromId(currentUser.getStatus(), currentUser.getUserJourney().getUserStatuses());

        // add the status collection cell
        InfoMenuItem statusCell = new InfoMenuItem(0, "K_CELL_STATUS_COLLECTION");
        statusCell.data = APMServicesUtils.toHashMap("user", currentUser);
        statusCell.fullWidth = true;

        items.add(statusCell);

        // A user on the last status gets the closing message; anyone else gets the challenge
        // sections of the current status.
        if (statuses != null) {

            if (currentIndex == statuses.size() - 1) {

                String message = APMLocalizedString.getInstance().stringForKey("APMChallengesStatusMessageLast");
                String icon = APMLocalizedString.getInstance().stringForKey("APMChallengesStatusMessageLastIcon");
                InfoMenuItem infoCell = createMessageCell(message, icon);

                items.add(infoCell);
            }
            else {

                ArrayList<InfoMenuItem> statusItems = buildStatusCells(currentUserStatus);
                items.addAll(statusItems);
            }
        }

        onItemsLoaded(items, null, null);
    }

    // endregion

    // =============================================================================================
    // region CellClickListener

    @Override
    public void onItemClick(int position) {
        // Only an unfinished challenge cell whose first generosity has a deeplink reacts. The
        // dialog is dismissed first, and the link opens when the dismiss animation ends.
        InfoMenuItem cell = adapter.getItem(position);
        if (cell.type == 2 || cell.type == 4) {
            final APMChallenge challenge = (APMChallenge) cell.data.get("challenge");
            if (challenge != null && !challenge.isDone() && CollectionUtils.isNotEmpty(challenge.getGenerosities())) {
                final APMGenerosity generosity = challenge.getGenerosities().get(0);
                if (generosity != null && CollectionUtils.isNotEmpty(generosity.getGenerosityDeeplinkUrl())) {
                    APMPublic.sharedInstancePrivate().dismissDialog(true, new APMAnimationListener() {

                        @Override
                        public void onAnimationEnd() {
                            DeeplinkAction.openDeeplink(listView.getContext(), generosity.getGenerosityDeeplinkUrl());
                        }
                    });
                }
            }
        }
    }

    // endregion

    // ==============================================================================================
    // region Override

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The queue must exist before loadUpdatedChallenges clears and fills it below.
        challenges = new APMChallenges();
        user = APMServicesPublic.sharedInstance().getUser();
        loadMoreEnabled = false;
        pullToRefreshEnabled = false;
        errorMessageResId = R.string.APMCommonErrorMessage;
        showErrorOnFailure = true;

        // The adapter gets the item list and the status-selection listener; cell clicks come back
        // to onItemClick.
        adapter = new ChallengeAdapter(items, challengeListener);
        adapter.setCellClickListener(this);

        // Runs in onCreate so the queue is ready when onResume decides whether to start
        // refreshAfterUpdate.
        loadUpdatedChallenges();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout
        View rootView = inflater.inflate(R.layout.apm_f_challenges, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        String title = APMLocalizedString.getInstance().stringForKey("APMChallengesTitle");
        updateTitle(title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsTracker.instance.trackScreen(listView.getContext());

        // Already-loaded cells are refreshed rather than reloaded; pending queued updates are then
        // animated after that refresh or load starts.
        if (listView != null) {
            listView.setAdapter(adapter);

            // refresh only if the cells are already loaded
            if (CollectionUtils.isNotEmpty(items))
                refreshList(false);
            else
                loadInitialPage();
        }

        // animate the recently updated challenges
        if (challenges.size() > 0)
            refreshAfterUpdate();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    // endregion
}
