/*
 * Shows the details of one trip from the shared TripsProvider list and lets the user step through
 * neighbouring trips with two toolbar actions. The current index is kept in position, saved and
 * restored when the activity is recreated, and each move swaps a new TripDetailsFragment into the
 * container. Before any step, onCreate scans the list for the lowest and highest index holding a
 * trip that is neither invalid nor incoherent. onPrepareOptionsMenu uses those bounds to hide
 * actions that would lead nowhere. Results from launched activities are passed back to the caller,
 * and deleting a trip removes it by index and closes the screen.
 */
package com.peldeto.mym.activity.trips;

import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;

import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mym.R;
import com.peldeto.mym.gamification.AbstractGamifiedActivity;

public class TripsDetailsActivity extends AbstractGamifiedActivity implements TripDetailsFragment.TripDetailsFragmentListener {

    public static final String EXTRA_TRIP_BO = "EXTRA_TRIP_ID";
    private static final String EXTRA_TRIP_POSITION = "EXTRA_TRIP_POSITION";

    /**
     * Index of the shown trip in TripsProvider's list; every navigation step changes it before
     * loadPosition reads it.
     */
    private int position;
    /**
     * Lowest index whose trip passes both validity checks, left at 0 if none is found; it bounds
     * the action_next item.
     */
    private int firstValidPosition = 0;
    private int lastValidPosition = 0;

    Toolbar toolbar;
    private static final String GTM_PAGENAME = "driving-data/details";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_details);

        // TODO : create a string ?
        setTitle(R.string.TripsTutorial_Page2_SubTitle);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // existing one, so only the index is read back.
        if (savedInstanceState == null) {
            // get trip  from arguments (through intent)
            TripWrapper tripWrapper = getIntent().getParcelableExtra(EXTRA_TRIP_BO);
            position = TripsProvider.getInstance().getTripPosition(tripWrapper);
            // A missing extra or a negative index from the provider ends the screen before any
            // fragment is added.
            if (tripWrapper == null || position < 0) {
                finish();
            } else {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.fragment_container, TripDetailsFragment.newInstance(tripWrapper))
                        .commit();
            }
        } else {
            position = savedInstanceState.getInt(EXTRA_TRIP_POSITION);
        }

        // Scanning upward from index 0, the first trip that is neither invalid nor incoherent sets
        // firstValidPosition; with trips 0 and 1 invalid and trip 2 valid, it becomes 2.
        int tripsLen = TripsProvider.getInstance().getTrips().size();
        for (int i=0; i<tripsLen; i++) {
            if (!TripsProvider.isTripInvalid(TripsProvider.getInstance().getTrips().get(i).getData()) && !TripsProvider.getInstance().isTripIncoherent(TripsProvider.getInstance().getTrips().get(i).getData())) {
                firstValidPosition = i;
                break;
            }
        }

        // Scanning downward, the last valid trip sets lastValidPosition; the loop stops before
        // index 0, so when only index 0 is valid the value stays at its default 0.
        for (int i=tripsLen-1; i>0; i--) {
            if (!TripsProvider.isTripInvalid(TripsProvider.getInstance().getTrips().get(i).getData()) && !TripsProvider.getInstance().isTripIncoherent(TripsProvider.getInstance().getTrips().get(i).getData())) {
                lastValidPosition = i;
                break;
            }
        }

        pushGTMOpenScreen("driving/trips/detail");

        getGamificationService().triggerAction("viewJourneyDetail");

    }

    @Override
    protected void onResume() {
        super.onResume();
        pushGTMOpenScreen(GTM_PAGENAME);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(EXTRA_TRIP_POSITION, position);
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_trip_details, menu);
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code of any child activity becomes this activity's own result; its data
        // intent is not passed on.
        super.onActivityResult(requestCode, resultCode, data);
        // forward result
        setResult(resultCode);
    }

    /**
     * Update menu items visibility depending on current trip position
     * @param menu the calling menu
     * @return the result of the parent implementation
     */
    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        MenuItem previousMenuItem = menu.findItem(R.id.action_previous);
        // action_previous moves to a higher index, so it shows only while a higher index exists
        // and position is below lastValidPosition; with size 5, lastValidPosition 3 and position
        // 3, it is hidden.
        previousMenuItem.setVisible(
                position < TripsProvider.getInstance().getTrips().size() - 1
                && position < lastValidPosition
        );
        MenuItem nextMenuItem = menu.findItem(R.id.action_next);
        // action_next moves to a lower index and shows only while position is above both 0 and
        // firstValidPosition.
        nextMenuItem.setVisible(position > 0 && position > firstValidPosition);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // action_previous steps to a higher index and action_next to a lower one, matching the
        // visibility rules in onPrepareOptionsMenu.
        if (R.id.action_previous == item.getItemId()) {
            goToNextPosition();
            return true;
        } else if (R.id.action_next == item.getItemId()) {
            goToPreviousPosition();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Decrements without a bound; loadPosition finishes the activity once the index falls below 0.
     */
    private void goToPreviousPosition() {
        position--;
        loadPosition(false);
    }

    /**
     * Moves to the next position, or finishes at the end of the list
     */
    private void goToNextPosition() {
        // Moving past the last index finishes the activity instead of loading a trip.
        if (position < TripsProvider.getInstance().getTrips().size() - 1) {
            position++;
            loadPosition(true);
        } else {
            // at the end of list : finish
            finish();
        }
    }

    /**
     * Load the fragment at given position. The intent of position should already have been made
     */
    private void loadPosition(boolean direction) {

        // Menu visibility depends on position, so the menu is rebuilt on every load.
        supportInvalidateOptionsMenu();

        if (position >= 0 && position < TripsProvider.getInstance().getTrips().size()) {

            TripWrapper tripWrapper = TripsProvider.getInstance().getTrips().get(position);
            // A null, invalid or incoherent trip is skipped by stepping again in the same
            // direction, where true means increasing index. Each skip adds one nested call, so a
            // run of k bad trips makes k nested calls before a valid trip loads or an end of the
            // list finishes the activity.
            if ( tripWrapper != null && !TripsProvider.isTripInvalid(tripWrapper.getData()) && !TripsProvider.getInstance().isTripIncoherent(tripWrapper.getData())) {
                getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                        .replace(R.id.fragment_container, TripDetailsFragment.newInstance(tripWrapper))
                        .commit();
            } else {
                if (direction) {
                    goToNextPosition();
                } else {
                    goToPreviousPosition();
                }
            }
        } else {
            // Any index outside the list closes the screen.
            finish();
        }
    }

    @Override
    public void onTripDeleted(TripBO trip) {
        // Deletion goes by the current index, not by the trip object the fragment passes in.
        TripsProvider.getInstance().deleteTrip(position);
        finish();
    }
}
