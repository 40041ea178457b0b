/*
 * Shows the selected car's trips in a list. On creation the title shows the car's VIN. `refresh`
 * asks `pimsTripNDriveRepository.listTrips` for that car's trips, converts each one with `toMMX`
 * and installs a new adapter. A static listener, registered with the new-trips use case, posts
 * each incoming trip into a static `MutableLiveData`. The activity observes that `LiveData` for
 * its own lifecycle and reloads the whole list whenever the value changes, so the listener and the
 * `LiveData` are shared by every instance of the activity.
 */
package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.base.domain.entities.TripBOMyM;
import com.base.domain.usecases.GetNewTripsObservableUseCase;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class DebugTripsActivity extends BaseActivity {

    /**
     * Resolved from Koin when the activity is constructed; `subscribeToNewTrips` calls `invoke()`
     * on it to reach the observable it registers with.
     */
    private GetNewTripsObservableUseCase getNewTripsObservableUseCase = KoinJavaComponent.get(GetNewTripsObservableUseCase.class);

    private ListView listView;

    /**
     * Static so that it outlives any single activity; `postValue` may be called from any thread,
     * and observers receive the value on the main thread.
     */
    private static final MutableLiveData<TripBOMyM> _newTripsObservable = new MutableLiveData<>();

    /**
     * A static anonymous class holds no reference to an activity, so keeping it registered with
     * the use case does not keep a destroyed screen in memory; failures are ignored.
     */
    private static final CallBackListener<TripBOMyM> getNewTripCallBackListener = new CallBackListener<TripBOMyM>() {
        @Override
        public void invoke(TripBOMyM tripBO) {
            _newTripsObservable.postValue(tripBO);
        }

        @Override
        public void onError(Failure failure) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_trips);

        TextView txtTitle = findViewById(com.peldeto.mym.mycitroen.R.id.txt_title);
        txtTitle.setText(carRepository.getSelectedCarVin());

        listView = findViewById(R.id.listView);

        // Initial load; the observer below fires after a new trip is posted, and once on start if
        // a trip was already posted earlier.
        refresh();
        subscribeToNewTrips().observe(this, new Observer<TripBOMyM>() {
            @Override
            public void onChanged(TripBOMyM tripBO) {
                refresh();
            }
        });
    }

    private LiveData<TripBOMyM> subscribeToNewTrips() {
        // The shared listener is registered only when `alreadyObserve` reports it is not yet
        // registered, so recreating the activity does not add it a second time and post each trip
        // twice.
        if (!getNewTripsObservableUseCase.invoke().alreadyObserve(getNewTripCallBackListener)) {
            getNewTripsObservableUseCase.invoke().observe(getNewTripCallBackListener);
        }
        return _newTripsObservable;
    }

    /**
     * Success replaces the adapter, and a `Failure` is only logged with its code and label. Any
     * exception thrown while starting the call is caught and logged, so the screen stays open with
     * whatever list it already shows.
     */
    private void refresh() {
        try {
            pimsTripNDriveRepository.listTrips(this.getSelectedCar().getVin(), new CallBackListener<List<TripBOMyM>>() {
                @Override
                public void invoke(List<TripBOMyM> trips) {
                    List<TripBO> tripBOs = new ArrayList<>();
                    // An empty result still produces an adapter, which leaves the list with no
                    // rows.
                    for (TripBOMyM trip : trips) {
                        tripBOs.add(trip.toMMX());
                    }
                    setAdapter(tripBOs);
                }

                @Override
                public void onError(Failure failure) {
                    MyMLogger.INSTANCE.e("Pims listTrips error: " + failure.getErrorCode() + ":" + failure.getErrorLabel());
                }
            });
        } catch (Exception e) {
            MyMLogger.INSTANCE.e(e, "refresh:" + e.getMessage());
        }
    }

    /**
     * A new adapter is built on every refresh instead of updating the old one, so every row is
     * rebuilt from the new list.
     */
    private void setAdapter(List<TripBO> listTrips){
        listView.setAdapter(new TripsAdapter(this, listTrips));
    }

    /**
     * Uses the view-holder pattern: each row's text views are looked up once and then cached in
     * the row's tag.
     */
    private class TripsAdapter extends ArrayAdapter<TripBO> {

        private final List<TripBO> trips;
        private Context context;

        TripsAdapter(Context context, List<TripBO> trips) {
            super(context, R.layout.item_debug_trips, trips);
            this.context = context;
            this.trips = trips;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            ItemHolder holder;
            // Only rows that are not recycled are inflated and given a new holder; a recycled row
            // reuses the holder stored in its tag.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(R.layout.item_debug_trips, parent, false);
                holder = new ItemHolder();
                holder.txtTitle = row.findViewById(com.peldeto.mym.mycitroen.R.id.txt_title);
                holder.txtDate = row.findViewById(R.id.txt_date);
                holder.txtDetails = row.findViewById(R.id.text);
                row.setTag(holder);
            } else {
                holder = (ItemHolder) row.getTag();
            }
            TripBO trip = trips.get(position);
            if (trip != null) {
                holder.txtTitle.setText(String.valueOf(trip.getIdTrip()));
                // The date line is filled only when both the start and the end carry a date. It
                // reads as the start date and time, abbreviated, then " - " and the end time
                // alone; otherwise it is cleared.
                if (trip.getCarInfoStart().getDateInfo() != null && trip.getCarInfoEnd().getDateInfo() != null) {
                    holder.txtDate.setText(DateUtils.formatDateTime(getContext(), trip.getCarInfoStart().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL));
                    holder.txtDate.append(" - ");
                    holder.txtDate.append(DateUtils.formatDateTime(getContext(), trip.getCarInfoEnd().getDateInfo().getTime(), DateUtils.FORMAT_SHOW_TIME));
                } else {
                    holder.txtDate.setText("");
                }
                holder.txtDetails.setText(toString(trip));
            }

            return row;
        }

        /**
         * Builds the multi-line details text with the units written into the labels: km for
         * distance, seconds for duration, litres for consumption, % and km for fuel.
         */
        private String toString(TripBO trip) {
            return " Source : " + trip.getSource() + "\n" +
                    " Distance (km) : " + trip.getDistance() + "\n" +
                    " Duration (s) : " + trip.getLength() + "\n" +
                    " Consumption (l) : " + trip.getConsumption() + "\n" +
                    " Start Position  : " + trip.getCarInfoStart().getLatitude() + " ; " + trip.getCarInfoStart().getLongitude() + "\n" +
                    " End Position  : " + trip.getCarInfoEnd().getLatitude() + " ; " + trip.getCarInfoEnd().getLongitude() + " - " + trip.getCarInfoEnd().getAddress() + "\n" +
                    " Destination  : " + trip.getCarInfoEnd().getDestinationAddress() + "\n" +
                    " Fuel Level and Autonomy  : " + trip.getCarInfoEnd().getFuelLevel() + "% - " + trip.getCarInfoEnd().getFuelAutonomy() + " km\n" +
                    " Mileage  : " + trip.getCarInfoEnd().getMileage() + "\n" +
                    " Next maintenance  : " + trip.getCarInfoEnd().getNextMaintenanceAsDate() + " - " + trip.getCarInfoEnd().getNextMaintenanceDistance() + " km";
        }

        /**
         * Caches a row's title, details and date views so `getView` does not call `findViewById`
         * each time the row is bound.
         */
        private class ItemHolder {
            TextView txtTitle;
            TextView txtDetails;
            TextView txtDate;
        }
    }
}
