/*
 * Drives a RecyclerView with expandable groups. Group 0 is a dashboard header, the middle groups
 * are trip groups whose children are trip rows, and a null entry at the end of the list marks a
 * loading footer. Each child row's layout is chosen per trip: invalid or incoherent, GPS at both
 * ends, or no GPS. GPS rows start reverse geocoding, and the results come back through
 * onEventMainThread, are saved and rebind the row. Selection is a set that changes on click-zone
 * taps or long presses and is reported to the listener. Every list edit is mirrored by a notify
 * call on the expandable item manager, so positions must stay in step with the items list.
 */
package com.peldeto.mym.activity.trips;

import com.peldeto.mym.smartapps.view.activities.TripsTutoActivity;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.AddTrace;
import com.google.firebase.perf.metrics.Trace;
import com.h6ah4i.android.widget.advrecyclerview.expandable.RecyclerViewExpandableItemManager;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractExpandableItemViewHolder;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.CarInfoBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.TripBO;
import com.peldeto.mmx.car.protocol.strategy.exception.UnknownCarException;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.carprotocol.bta.service.LocationBO;
import com.peldeto.carprotocol.smartapps.util.GeoUtils;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.ReverseGeocodingIntentService;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

class TripsExpandableAdapter extends
        AbstractExpandableItemAdapter<AbstractExpandableItemViewHolder, TripsExpandableAdapter.TripViewHolder> {

    /**
     * Holds the views for all three child layouts. Each field is looked up by id, so a view that a
     * layout does not contain stays null; the source and destination views exist only where the
     * GPS layout has them. Binding touches only the fields that match the row's view type, apart
     * from the views shared by every layout.
     */
    public static class TripViewHolder extends AbstractExpandableItemViewHolder {
        TextView txtDate;
        TextView txtHour;
        TextView txtDuration;
        TextView txtCategory;
        TextView txtSource;
        TextView txtDestination;
        TextView txtConsumption;
        TextView txtDistance;
        TextView txtCost;

        TextView txtDeparture;
        TextView txtArrival;

        View selectionClickZone;
        ImageView indicatorUnseen;
        ImageView mergedIcon;
        TextView tripsChildNumber;

        public TripViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.Trip_date_with_gps);
            txtHour = (TextView) itemView.findViewById(R.id.Trip_Hour_with_gps);
            txtDuration = (TextView) itemView.findViewById(R.id.Trip_clock);
            txtCategory = (TextView) itemView.findViewById(R.id.Trip_categories);
            txtSource = (TextView) itemView.findViewById(R.id.Trip_source);
            txtDestination = (TextView) itemView.findViewById(R.id.Trip_destination);
            txtConsumption = (TextView) itemView.findViewById(R.id.Trip_txt_consumption);
            txtDistance = (TextView) itemView.findViewById(R.id.Trip_txt_distance);
            txtCost = (TextView) itemView.findViewById(R.id.Trip_txt_cost);

            txtDeparture = (TextView) itemView.findViewById(R.id.Trip_withoutGPS_dateAndHour_departure);
            txtArrival = (TextView) itemView.findViewById(R.id.Trip_withoutGPS_dateAndHour_arrival);

            selectionClickZone = itemView.findViewById(R.id.clickZone);
            indicatorUnseen = (ImageView) itemView.findViewById(R.id.img_unseen);
            // Auto-mirroring flips the unseen indicator drawable in right-to-left layouts. The API
            // is only available from KitKat on, which is why the call is version-guarded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                indicatorUnseen.getDrawable().setAutoMirrored(true);
            }

            mergedIcon = (ImageView) itemView.findViewById(R.id.mergedIcon);
            tripsChildNumber = (TextView) itemView.findViewById(R.id.tripsChildNumber);
        }
    }

    /**
     * Group row for a trip group. It shows the group name and the summed distance, and
     * clickablePart is the header area of the row.
     */
    public static class TripParentViewHolder extends AbstractExpandableItemViewHolder {
        TextView txtDate;
        TextView txtDistance;
        ViewGroup clickablePart;

        public TripParentViewHolder(View itemView) {
            super(itemView);
            txtDate = (TextView) itemView.findViewById(R.id.txt_date);
            txtDistance = (TextView) itemView.findViewById(R.id.txt_distance);
            clickablePart = (ViewGroup) itemView.findViewById(R.id.group_header);
        }
    }

    /**
     * Binds the dashboard header at group 0: the empty-list message and divider, plus the tutorial
     * card and its close button.
     */
    public static class TripDashboardViewHolder extends AbstractExpandableItemViewHolder {

        private TextView txtNone;
        private View dividerNone;
        private ViewGroup cardFirstStep;
        private TextView btnClose;

        public TripDashboardViewHolder(View itemView) {
            super(itemView);
            txtNone = (TextView) itemView.findViewById(R.id.txt_none);
            dividerNone = itemView.findViewById(R.id.divider_none);
            cardFirstStep = (ViewGroup) itemView.findViewById(R.id.cardFirstStep);
            // The close button is looked up inside the tutorial card, so the header layout must
            // nest the button in that card.
            btnClose = (TextView) cardFirstStep.findViewById(R.id.button_close);
            // The title inside the header layout is always hidden for this list.
            itemView.findViewById(R.id.tripsTitle).setVisibility(View.GONE);
        }
    }

    /**
     * Footer row for "loading more". Its progress bar is taken as child 0, so the footer layout's
     * root must be a ViewGroup whose first child is a ProgressBar, or the cast fails.
     */
    static class FooterViewHolder extends AbstractExpandableItemViewHolder {
        ProgressBar progressBar;

        public FooterViewHolder(View itemView) {
            super(itemView);
            progressBar = (ProgressBar) ((ViewGroup) itemView).getChildAt(0);
        }
    }

    /**
     * Callbacks to the host. onTripSelected receives the number of trips selected after each
     * toggle; onTripClicked fires on a plain tap of a valid trip.
     */
    public interface OnAdapterItemClickListener {
        void onTripSelected(int tripsSelected);

        void onTripClicked(TripWrapper tripWrapper);
    }

    /**
     * User preference key. Once it holds "false" (any case), the tutorial card in the header stays
     * hidden.
     */
    public static final String SHOW_TRIPS_TUTO = "SHOW_TRIPS_TUTO";
    public static final int INIT_EXPANDED_COUNT = 3;

    /**
     * Child view type ids. They only need to differ from one another. They are not compared with
     * the group type constants, because the library keeps group and child types apart.
     */
    private static final int CHILD_WITH_GPS = 47;
    private static final int CHILD_WITHOUT_GPS = 49;
    private static final int CHILD_INVALID = 50;
    /**
     * Group view types. GROUP_TYPE_HEADER and GROUP_TYPE_PARENT also serve as list indices: 0 is
     * the header slot and 1 is the first trip group.
     */
    private static final int GROUP_TYPE_HEADER = 0;
    private static final int GROUP_TYPE_PARENT = 1;
    private static final int GROUP_TYPE_FOOTER = 2;


    private final Context context;
    /**
     * Shared group list: index 0 is the header, then the trip groups, and a null entry may close
     * the list as the footer marker.
     */
    private List<TripGroup> items;
    private RecyclerViewExpandableItemManager mExpandableItemManager;
    /**
     * Trips the user has tapped in this adapter's lifetime. A trip in this list no longer shows
     * the unseen indicator, even if it is newer than the last-seen timestamp.
     */
    private ArrayList<TripBO> showedTrips = new ArrayList<>();
    private DecimalFormat decimalFormat;
    private UserProfileService userProfileService;
    /**
     * Theme resource id for the standard ripple or selector background, restored on rows that are
     * neither selected nor invalid.
     */
    private final int selectableItemBackground;
    private TripsProvider tripsProvider;
    private boolean isLoadingMore;

    /**
     * Trip ids with a reverse-geocoding request in flight, one set per trip end. Rebinding the
     * same row does not send a duplicate request; an entry is cleared when its result event
     * arrives.
     */
    private Set<Long> pendingTripsGeocodeStartAddress;
    private Set<Long> pendingTripsGeocodeEndAddress;


    /**
     * Selected trips. Membership depends on TripWrapper's equals and hashCode, and the set
     * survives rebinds and list replacement until it is cleared or filtered.
     */
    private Set<TripWrapper> selectedTrips;

    private OnAdapterItemClickListener listener;

    /**
     * The caller's list is used as is and changed in place: the header placeholder is inserted at
     * index 0, so every existing group moves up one position.
     */
    public TripsExpandableAdapter(Context context, RecyclerViewExpandableItemManager expMgr, List<TripGroup> items) {
        this.context = context;
        tripsProvider = TripsProvider.getInstance();
        mExpandableItemManager = expMgr;
        this.items = items;
        this.items.add(GROUP_TYPE_HEADER, new TripGroup(null));

        decimalFormat = new DecimalFormat("#.#");
        // Stable ids let RecyclerView match rows across notify calls. Groups use their position
        // and children use the trip id.
        setHasStableIds(true);

        userProfileService = UserProfileService.getInstance();
        // Resolves selectableItemBackground from the context's theme. getResourceId returns 0 when
        // the theme lacks the attribute, and the TypedArray must be recycled after reading.
        TypedArray a = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        selectableItemBackground = a.getResourceId(0, 0);
        a.recycle();

        pendingTripsGeocodeStartAddress = new HashSet<>();
        pendingTripsGeocodeEndAddress = new HashSet<>();
        selectedTrips = new HashSet<>();
        isLoadingMore = false;

    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    /**
     * Only trip groups report children. The header and the footer always return 0, so they never
     * expand, even when expandGroup is called on them.
     */
    @Override
    public int getChildCount(int groupPosition) {
        int viewType = getGroupItemViewType(groupPosition);
        if (viewType == GROUP_TYPE_PARENT) {
            return items.get(groupPosition).getChildrenCount();
        }
        return 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        // The group id is its position, so a group that moves to another index looks like a
        // different item to RecyclerView.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return items.get(groupPosition).getChildren().get(childPosition).getData().getIdTrip();
    }

    @Override
    public int getGroupItemViewType(int groupPosition) {
        if (groupPosition == 0) return GROUP_TYPE_HEADER;
        // The footer type is used only when the last slot holds null. If the last group is a real
        // TripGroup, it is treated as a trip group and the list has no footer.
        if (groupPosition == getGroupCount() - 1 && items.get(groupPosition) == null) return GROUP_TYPE_FOOTER;
        return GROUP_TYPE_PARENT;
    }

    @Override
    public int getChildItemViewType(int groupPosition, int childPosition) {
        TripWrapper tripWrapper = items.get(groupPosition).getChildren().get(childPosition);
        TripBO bo = tripWrapper.getData();
        boolean isTripWithStartGPS = GeoUtils.isValidCoordinates(bo.getCarInfoStart().getLatitude(), bo.getCarInfoStart().getLongitude());
        boolean isTripWithEndGPS = GeoUtils.isValidCoordinates(bo.getCarInfoEnd().getLatitude(), bo.getCarInfoEnd().getLongitude());

        // Invalidity is checked first. A trip that is invalid or incoherent gets the invalid
        // layout and never triggers geocoding, even when both ends have valid coordinates.
        if (TripsProvider.isTripInvalid(bo) || TripsProvider.getInstance().isTripIncoherent(bo)) {
            return CHILD_INVALID;
        }
        if (isTripWithStartGPS && isTripWithEndGPS) {
            // Geocoding starts while the view type is being resolved, so it runs each time
            // RecyclerView asks for this row's type. The pending sets in geocodeAddresses keep
            // these calls from repeating requests.
            geocodeAddresses(tripWrapper);
            return CHILD_WITH_GPS;
        }
        return CHILD_WITHOUT_GPS;
    }

    @Override
    public AbstractExpandableItemViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case GROUP_TYPE_HEADER:
                v = inflater.inflate(R.layout.layout_trips_header_v2, parent, false);
                return new TripDashboardViewHolder(v);
            case GROUP_TYPE_PARENT:
                v = inflater.inflate(R.layout.item_trips_parent_group, parent, false);
                return new TripParentViewHolder(v);
            case GROUP_TYPE_FOOTER:
                v = inflater.inflate(R.layout.item_trips_footer, parent, false);
                return new FooterViewHolder(v);
        }
        // Reached only for a group type that the switch does not handle; getGroupItemViewType
        // never returns such a value.
        throw new IllegalStateException("Unexpected viewType (= " + viewType + ")");
    }

    @Override
    public TripViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType) {
        View v;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        if (viewType == CHILD_INVALID) {
            v = inflater.inflate(R.layout.item_trip_child_invalid, parent, false);
        } else if (viewType == CHILD_WITH_GPS) {
            v = inflater.inflate(R.layout.item_trip_child_with_gps, parent, false);
        } else {
            // Any child type other than invalid or with-GPS falls back to the no-GPS layout.
            v = inflater.inflate(R.layout.item_trip_child_without_gps, parent, false);
        }
        return new TripViewHolder(v);
    }

    @Override
    public boolean onCheckCanExpandOrCollapseGroup(AbstractExpandableItemViewHolder holder, int groupPosition, int x, int y, boolean expand) {
        // Returning false blocks user taps from expanding or collapsing groups. Expansion happens
        // only through expandFirstGroups.
        return false;
    }

    @Override
    public void onBindGroupViewHolder(AbstractExpandableItemViewHolder holder, int groupPosition, int viewType) {

        if (viewType == GROUP_TYPE_PARENT) {

            TripParentViewHolder parentViewHolder = (TripParentViewHolder) holder;

            TripGroup tripGroup = items.get(groupPosition);

            parentViewHolder.txtDate.setText(tripGroup.getName());

            // A group with no summed distance shows a dash followed by the distance unit instead
            // of a rounded value.
            if (tripGroup.getSumDistance() > 0) {
                parentViewHolder.txtDistance.setText(UnitService.getInstance(context)
                        .getRoundedDistanceWithUnit(tripGroup.getSumDistance()));
            } else {
                parentViewHolder.txtDistance.setText("- " + UnitService.getInstance(context).getDistanceUnit());
            }

        } else if (viewType == GROUP_TYPE_HEADER) {

            final TripDashboardViewHolder headerHolder = (TripDashboardViewHolder) holder;
            updateDashboard(headerHolder);

        } else if (viewType == GROUP_TYPE_FOOTER) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) holder;
            // The footer is visible only while loading more and when the list holds more than the
            // header plus one other group. For example, header, one trip group and footer makes
            // three groups, so it shows; header and footer alone make two, so it stays hidden.
            if (isLoadingMore && getGroupCount() > 2) {
                footerViewHolder.itemView.setVisibility(View.VISIBLE);
                footerViewHolder.progressBar.setVisibility(View.VISIBLE);
            } else {
                footerViewHolder.itemView.setVisibility(View.GONE);
                footerViewHolder.progressBar.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Shows or hides the tutorial card and the empty-list message from TripsProvider state. It
     * runs on every header bind, so updateHeader refreshes it through notifyGroupItemChanged(0).
     */
    private void updateDashboard(final TripDashboardViewHolder headerHolder) {
        // The message is hidden first and shown again below only when the provider has no trips,
        // so a recycled header never keeps a stale message.
        headerHolder.txtNone.setVisibility(View.GONE);
        final TextView btnClose = headerHolder.btnClose;
        ViewGroup textContentView = (ViewGroup) headerHolder.cardFirstStep.getChildAt(0);
        // The card is hidden when the user dismissed it (the stored value equals "false", ignoring
        // case), or when the provider has short trips but an empty trip list.
        if ("false".equalsIgnoreCase(userProfileService.getUserPreference(MymService.getInstance().getUserEmail(), SHOW_TRIPS_TUTO))
                || (tripsProvider.isHasShortTrips() && tripsProvider.getTrips().isEmpty())) {
            headerHolder.cardFirstStep.setVisibility(View.GONE);
        } else {
            headerHolder.cardFirstStep.setVisibility(View.VISIBLE);
            // The close button stores the dismissal for the current user, so later header binds
            // keep the card hidden, and it also hides the card right away.
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    userProfileService.updateUserPreference(MymService.getInstance().getUserEmail(), SHOW_TRIPS_TUTO, "false");
                    headerHolder.cardFirstStep.setVisibility(View.GONE);
                }
            });
            textContentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, TripsTutoActivity.class));
                }
            });
        }

        if (tripsProvider.getTrips().isEmpty()) {
            headerHolder.dividerNone.setVisibility(View.VISIBLE);
            headerHolder.txtNone.setVisibility(View.VISIBLE);
            // The message depends on why the list is empty. With short trips it shows the no-trip
            // text; otherwise it shows the text for an empty filter result.
            headerHolder.txtNone.setText(tripsProvider.isHasShortTrips() ? R.string.Trips_NoTrip
                    : R.string.Trips_EmptyFilter);
            // With nothing to list, the message container takes 75% of the screen height so the
            // message fills the visible area. With trips present it goes back to wrapping its
            // content.
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, containerHeight());
            ((LinearLayout) headerHolder.txtNone.getParent()).setLayoutParams(params);
        } else {
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            ((LinearLayout) headerHolder.txtNone.getParent()).setLayoutParams(params);
        }
    }

    /**
     * Returns three quarters of the display height in pixels; for example, a 1920 px display gives
     * 1440. The context must be an Activity, or the cast throws ClassCastException.
     */
    public int containerHeight() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return (int) (displayMetrics.heightPixels * 0.75);
    }

    @Override
    public void onBindChildViewHolder(TripViewHolder holder, int groupPosition, int childPosition, int viewType) {
        TripWrapper tripWrapper = items.get(groupPosition).getChildren().get(childPosition);
        TripBO bo = tripWrapper.getData();


        // Duration, distance, cost, consumption, merge badge and the category, selection and click
        // wiring apply to every child layout. The address and date views below depend on the view
        // type.
        commonItemChild(bo, holder.txtDuration, holder.txtDistance, holder.txtCost, holder.txtConsumption, holder.mergedIcon, holder.tripsChildNumber);
        initChildTripCategory(groupPosition, childPosition, tripWrapper, holder.txtCategory, holder.itemView, holder.selectionClickZone, holder.indicatorUnseen);


        if (viewType == CHILD_WITH_GPS) {
            // A null address clears the text so a recycled row never shows another trip's address.
            // It fills in when geocoding calls notifyChildItemChanged.
            if (bo.getCarInfoStart().getAddress() == null) {
                holder.txtSource.setText(null);
            } else {
                holder.txtSource.setText(bo.getCarInfoStart().getAddress());
            }
            if (bo.getCarInfoEnd().getAddress() == null) {
                holder.txtDestination.setText(null);
            } else {
                holder.txtDestination.setText(bo.getCarInfoEnd().getAddress());
            }
            // GPS rows show the date once, with start and end times on the line below.
            initDateOneLine(holder, bo);

        } else if (viewType == CHILD_WITHOUT_GPS) {
            //Date and hour of departure and arrival
            holder.txtDeparture.setText(String.format("%s %s %s",
                    DateUtils.formatDateTime(context, getDateInfo(bo.getCarInfoStart().getDateInfo()).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH),
                    context.getString(R.string.Common_To),
                    DateUtils.formatDateTime(context, getDateInfo(bo.getCarInfoStart().getDateInfo()).getTime(), DateUtils.FORMAT_SHOW_TIME)));
            holder.txtArrival.setText(String.format("%s %s %s",
                    DateUtils.formatDateTime(context, getDateInfo(bo.getCarInfoEnd().getDateInfo()).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH),
                    context.getString(R.string.Common_To),
                    DateUtils.formatDateTime(context, getDateInfo(bo.getCarInfoEnd().getDateInfo()).getTime(), DateUtils.FORMAT_SHOW_TIME)));

        } else if (viewType == CHILD_INVALID) {

            initDateOneLine(holder, bo);
        }

        // Trip unseen indicator
        if (getDateInfo(bo.getCarInfoStart().getDateInfo()).getTime() > tripsProvider.getLastTripSeenTimestamp()
                && !showedTrips.contains(bo))
            holder.indicatorUnseen.setVisibility(View.VISIBLE);
        else
            holder.indicatorUnseen.setVisibility(View.INVISIBLE);
    }

    /**
     * Fills the one-line date layout: the start date with an abbreviated month, then "start time,
     * label, end time", where the label is the TripsFilter_DefaultCategoryNoneShortLabel string.
     */
    private void initDateOneLine(TripViewHolder holder, TripBO bo) {
        holder.txtDate.setText(DateUtils.formatDateTime(context, getDateInfo(bo.getCarInfoStart().getDateInfo()).getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));

        holder.txtHour.setText(String.format("%s %s %s",
                DateUtils.formatDateTime(context, getDateInfo(bo.getCarInfoStart().getDateInfo()).getTime(), DateUtils.FORMAT_SHOW_TIME),
                context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel),
                DateUtils.formatDateTime(context, getDateInfo(bo.getCarInfoEnd().getDateInfo()).getTime(), DateUtils.FORMAT_SHOW_TIME)));
    }

    private void commonItemChild(final TripBO bo, final TextView txtDuration, TextView txtDistance, final TextView txtCost,
                                 TextView txtConsumption, ImageView mergedIcon, TextView tripsChildNumber) {

        // The trip length is read as seconds by formatElaspedTime.
        txtDuration.setText(formatElaspedTime(bo.getLength()));

        // A distance of 0 or less is shown as a dash. In either case the value is drawn at 15 dp
        // and the unit at 10 dp, with a space between them.
        String distanceValue = "-";
        if (bo.getDistance() > 0) {
            distanceValue = UnitService.getInstance(context).getDistanceFormated(bo.getDistance());
        }
        String distanceUnitValue = UnitService.getInstance(context).getDistanceUnit();
        SpannableString valueSpan = new SpannableString(distanceValue);
        valueSpan.setSpan(new AbsoluteSizeSpan(15, true), 0, distanceValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString unitSpan = new SpannableString(distanceUnitValue);
        unitSpan.setSpan(new AbsoluteSizeSpan(10, true), 0, distanceUnitValue.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtDistance.setText(TextUtils.concat(valueSpan, " ", unitSpan));

        initCostView(txtCost, bo);

        //Consumption
        float averageConsumptionF = UnitService.getInstance(context).getAverageConso((float) bo.getDistance(), (float) bo.getConsumption());

        // A negative average from UnitService shows as a dash. Otherwise the value is formatted
        // with at most one decimal, so 6.25 becomes "6.2" under DecimalFormat's default half-even
        // rounding.
        String averageConsumptionS = averageConsumptionF >= 0 ? new DecimalFormat("#.#").format(averageConsumptionF) : "-";
        SpannableString valueSpan2 = new SpannableString(averageConsumptionS);
        valueSpan2.setSpan(new AbsoluteSizeSpan(15, true), 0, averageConsumptionS.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        SpannableString unitSpan2 = new SpannableString(UnitService.getInstance(context).getAverageConsumptionUnit());
        unitSpan2.setSpan(new AbsoluteSizeSpan(10, true), 0, UnitService.getInstance(context).getAverageConsumptionUnit()
                .length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        txtConsumption.setText(TextUtils.concat(valueSpan2, " ", unitSpan2));

        // Merged trips show the merge icon and the number of merged sub-trips. For others, both
        // views are hidden so a recycled row does not keep the badge.
        if (!bo.isMerge()) {
            mergedIcon.setVisibility(View.GONE);
            tripsChildNumber.setVisibility(View.GONE);
        } else {
            mergedIcon.setVisibility(View.VISIBLE);
            tripsChildNumber.setVisibility(View.VISIBLE);
            tripsChildNumber.setText("" + bo.getMergedTrips().size());
        }

    }

    /**
     * Shows the fuel cost, or a short placeholder label when consumption times price per litre is
     * 0 or less. The displayed amount is computed separately by UnitService.getTripFuelCost from
     * the same two inputs.
     */
    private void initCostView(TextView txtCost, TripBO bo) {
        //Cost
        Float totalCost = bo.getConsumption() * bo.getPricePerLiter();
        // The product is only checked here to choose between the placeholder and a value; the
        // displayed amount does not come from it.
        if (totalCost <= 0) {
            String dashStr = context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel);
            txtCost.setText(dashStr);
        } else {
            String valueStr = UnitService.getInstance(context).getFormattedPrice(UnitService.getInstance(context).getTripFuelCost(
                    bo.getPricePerLiter(), bo.getConsumption()));
            //Symbole unité
            String unitStr = UnitService.getInstance(context).getPriceUnit();
            SpannableString spanString1 = new SpannableString(valueStr);
            spanString1.setSpan(new AbsoluteSizeSpan(15, true), 0, valueStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            SpannableString spanString2 = new SpannableString(unitStr);
            spanString2.setSpan(new AbsoluteSizeSpan(10, true), 0, unitStr.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            txtCost.setText(TextUtils.concat(spanString1, " ", spanString2));
        }
    }

    /**
     * Sets the row background and category badge according to whether the trip is invalid,
     * selected or plain, and attaches click listeners to valid rows only. Each listener keeps the
     * groupPosition, childPosition and selected values from this bind.
     */
    private void initChildTripCategory(final int groupPosition, final int childPosition, final TripWrapper tripWrapper,
                                       TextView txtCategoryName, final View backgroundView, final View clickZone, final View unseenView) {

        // The selected state is read once per bind. The listeners pass this value to
        // onItemSelected, which toggles it and rebinds the row, so the next listener sees the new
        // state.
        final boolean selected = selectedTrips.contains(tripWrapper);

        boolean isInvalid = TripsProvider.isTripInvalid(tripWrapper.getData()) || TripsProvider.getInstance().isTripIncoherent(tripWrapper.getData());
        if (isInvalid) {
            backgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTripsChildInvalid));
            txtCategoryName.setText("!");
            txtCategoryName.setBackgroundResource(R.drawable.bg_tripscategories_circles);
            // getCurrent() returns the drawable in its current state, which must be a
            // GradientDrawable for its fill colour to be set here.
            GradientDrawable bgShape = (GradientDrawable) txtCategoryName.getBackground().getCurrent();
            bgShape.setColor(ContextCompat.getColor(context, R.color.colorAlertDateIcon));
        } else {
            if (selected) {
                backgroundView.setBackgroundColor(ContextCompat.getColor(context, R.color.colorTripsChildSelected));
                // The selected row keeps touch feedback by adding a ripple on top of its solid
                // background colour.
                UIUtils.addRippleToBackground(backgroundView);
                txtCategoryName.setText("");
                txtCategoryName.setBackgroundResource(R.drawable.bg_trip_category_selected);
            } else {
                backgroundView.setBackgroundResource(selectableItemBackground);
                // Set category icon template background
                int[] colorResources = {
                        R.color.dashBoardGraphCategory1,
                        R.color.dashBoardGraphCategory2,
                        R.color.dashBoardGraphCategory3,
                        R.color.dashBoardGraphCategory4,
                        R.color.dashBoardGraphCategory5
                };
                // With a category, the badge uses the plain circle for the "none" short label and
                // the category circle for any other label.
                if (tripWrapper.getCategory() != null) {
                    if (tripWrapper.getCategory().getShortLabel()
                            .equals(context.getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel))) {
                        // Use drawable with plain circle
                        txtCategoryName.setBackgroundResource(R.drawable.bg_circle);
                    } else {
                        // Use drawable with category_selected
                        txtCategoryName.setBackgroundResource(R.drawable.bg_tripscategories_circles);
                    }
                    GradientDrawable bgShape = (GradientDrawable) txtCategoryName.getBackground().getCurrent();
                    // Category ids map onto the five palette colours. Ids below 1 use the first
                    // colour, ids 1 to 4 use colorResources[id], and larger ids use the last. For
                    // example, id 3 gives colorResources[3] and id 7 gives colorResources[4].
                    if (tripWrapper.getCategory().getId() < 1) {
                        bgShape.setColor(ContextCompat.getColor(context, colorResources[0]));
                    } else if (tripWrapper.getCategory().getId() < colorResources.length) {
                        bgShape.setColor(ContextCompat.getColor(context, colorResources[tripWrapper.getCategory().getId()]));
                    } else {
                        bgShape.setColor(ContextCompat.getColor(context, colorResources[colorResources.length - 1]));
                    }
                    txtCategoryName.setText(tripWrapper.getCategory().getShortLabel());
                } else {
                    // Use drawable with plain circle
                    txtCategoryName.setBackgroundResource(R.drawable.bg_circle);
                    txtCategoryName.setText(R.string.TripsFilter_DefaultCategoryNoneShortLabel);
                    GradientDrawable bgShape = (GradientDrawable) txtCategoryName.getBackground().getCurrent();
                    bgShape.setColor(context.getResources().getColor(colorResources[0]));
                }
            }
        }

        if (!isInvalid) {
            // A tap on the click zone and a long press anywhere on the row both toggle selection.
            clickZone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected(tripWrapper, selected, groupPosition, childPosition);
                }
            });
        }

        if (!isInvalid) {
            backgroundView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    onItemSelected(tripWrapper, selected, groupPosition, childPosition);
                    return true;
                }
            });
        }

        if (!isInvalid) {
            // A plain tap on the row marks the trip as seen, hides its indicator at once and
            // forwards the trip. Nothing happens while no listener is set.
            backgroundView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (listener != null) {
                        showedTrips.add(tripWrapper.getData());
                        unseenView.setVisibility(View.INVISIBLE);
                        listener.onTripClicked(tripWrapper);
                    }
                }
            });
        }
    }

    /**
     * Toggles membership based on the selected value captured at bind time, rebinds the single row
     * so its background and badge update, then reports the new selection size.
     */
    private void onItemSelected(TripWrapper tripWrapper, boolean selected, int groupPosition, int childPosition) {
        if (selected) {
            selectedTrips.remove(tripWrapper);
        } else {
            selectedTrips.add(tripWrapper);
        }
        mExpandableItemManager.notifyChildItemChanged(groupPosition, childPosition);

        if (listener != null) {
            listener.onTripSelected(selectedTrips.size());
        }
    }

    /**
     * Return the smallest flat position among the selected trips.
     * Return -1 if no selected trip
     */
    public int getMinSelectedIndex() {
        int minIndex = -1;

        if (selectedTrips.isEmpty()) return minIndex;

        TripWrapper firstTrip = selectedTrips.iterator().next();
        // Only the first element of the iteration is checked for null.
        if (firstTrip == null) return minIndex;

        // The first trip seeds the minimum, and the loop then visits every trip again, including
        // the first one.
        minIndex = calculatePosition(firstTrip);
        for (TripWrapper trip : selectedTrips) {
            int flatPosition = calculatePosition(trip);
            if (flatPosition < minIndex) minIndex = flatPosition;
        }

        return minIndex;
    }

    /**
     * Builds a flat index: 1 for the header, plus each earlier group's children and its own row,
     * plus the child index. If the trip is in no group, the loop is skipped and the child index is
     * -1, so the result is 0.
     */
    private int calculatePosition(TripWrapper trip) {
        int minIndex = 1;
        int parentIndex = findParentGroupPosition(trip);

        for (int i = 0; i < parentIndex; i++) {
            //1 + : header position
            //+1 : parent who count for 1 item
            minIndex += items.get(i).getChildrenCount() + 1;
        }
        return minIndex + findTripPositionInGroup(parentIndex, trip);
    }

    public List<TripBO> getSelectedTripsList() {
        List<TripBO> selected = new ArrayList<>();
        for (TripWrapper tripWrapper : selectedTrips) {
            selected.add(tripWrapper.getData());
        }
        return selected;
    }

    @NonNull
    private static Date getDateInfo(Date dateInfo) {
        // A missing date becomes the epoch (0 ms), so formatting and comparisons never receive
        // null.
        return dateInfo == null ? new Date(0) : dateInfo;
    }

    public void setOnItemClickListener(OnAdapterItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * If the list is null or empty (for example after clear()), a new list holding only the header
     * is created and its insertion reported. Any earlier reference held by a caller then no longer
     * matches.
     */
    public List<TripGroup> getItems() {
        if (items == null || items.isEmpty()) {
            items = new ArrayList<>();
            items.add(GROUP_TYPE_HEADER, new TripGroup(null));
            mExpandableItemManager.notifyGroupItemInserted(GROUP_TYPE_HEADER);
        }
        return items;
    }

    /**
     * Replaces all trip groups and keeps header and footer in place. An empty list, for example
     * after clear(), is rebuilt from scratch. Otherwise the header is refreshed, groups 1 to the
     * end are removed, then the new groups and a new null footer are inserted. The trailing true
     * reports the inserted groups as expanded.
     */
    public void setItems(List<? extends TripGroup> items) {

        if (this.items.isEmpty()) {
            // The groups are added first and the header is then inserted at 0, so the final order
            // is header, groups, footer.
            this.items.addAll(items);
            this.items.add(GROUP_TYPE_HEADER, new TripGroup(null));
            this.items.add(null);
            mExpandableItemManager.notifyGroupItemRangeInserted(GROUP_TYPE_HEADER, getGroupCount(), true);
        } else {
            int firstParentGroupIndex = 1;
            int headerPos = 0;
            mExpandableItemManager.notifyGroupItemChanged(headerPos);

            int groupCount = getGroupCount();
            // With header, three groups and footer (5 slots), four slots are removed. Two new
            // groups plus the footer then give a size of 4, and 3 insertions starting at index 1
            // are reported.
            this.items.subList(firstParentGroupIndex, this.items.size()).clear();
            mExpandableItemManager.notifyGroupItemRangeRemoved(firstParentGroupIndex, groupCount - 1);

            this.items.addAll(firstParentGroupIndex, items);
            this.items.add(null);
            mExpandableItemManager.notifyGroupItemRangeInserted(firstParentGroupIndex, this.items.size() - 1, true);
        }
    }

    /**
     * Removes every slot, header and footer included. The next getItems() call or setItems pass
     * rebuilds the header.
     */
    public void clear() {
        int totalGroupCount = getGroupCount();
        items.clear();
        mExpandableItemManager.notifyGroupItemRangeRemoved(0, totalGroupCount);
    }

    /**
     * Removes the trip from the group or the TripGoup, if empty, from the list
     *
     * @param tripWrapper trip to be removed
     */
    public boolean removeTrip(TripWrapper tripWrapper) {
        // The position lookups compare trip data and ids. When the trip is not found, the
        // positions are -1 and removeAt skips the removal but still reports whether only the
        // header remains.
        if (tripWrapper != null) {
            int groupPosition = findParentGroupPosition(tripWrapper);
            int childPosition = findTripPositionInGroup(groupPosition, tripWrapper);
            return removeAt(groupPosition, childPosition);
        }
        return false;
    }

    /**
     * A true return from removeChildTrip removes the whole group after its child. Otherwise only
     * the child row is removed and the group row is refreshed. The method returns true whenever
     * the list holds only the header, with or without the footer, even if nothing was removed.
     */
    private boolean removeAt(int groupPosition, int childPosition) {
        if (groupPosition > 0 && childPosition >= 0) {
            // The removal is reported before the group list changes, so the manager knows of the
            // child removal while the group still exists at that index.
            if (items.get(groupPosition).removeChildTrip(childPosition)) {
                mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition);
                items.remove(groupPosition);
                mExpandableItemManager.notifyGroupItemRemoved(groupPosition);
            } else {
                mExpandableItemManager.notifyGroupItemChanged(groupPosition);
                mExpandableItemManager.notifyChildItemRemoved(groupPosition, childPosition);
            }
            // After any removal, the provider recalculates its category distance shares and the
            // header is rebound.
            updateHeader();
        }
        return items.size() == 1 || (items.size() == 2 && items.get(1) == null);
    }

    /*
      * Updates trip item.
      */
    public void updateTrip(int groupPosition, int childPosition, TripWrapper tripWrapper) {
        if (groupPosition > 0 && childPosition >= 0) {
            items.get(groupPosition).getChildren().set(childPosition, tripWrapper);

            if (tripsProvider.getFilterCategories() != null && !tripsProvider.getFilterCategories().isEmpty()
                    && !tripsProvider.hasCategoryFilter(tripWrapper.getCategory())) {
                removeAt(groupPosition, childPosition);
                tripsProvider.deleteTrip(tripWrapper);
            } else if (tripsProvider.getFilterCategories() == null || tripsProvider.getFilterCategories().isEmpty()
                    || tripsProvider.hasCategoryFilter(tripWrapper.getCategory())) {
                mExpandableItemManager.notifyChildItemChanged(groupPosition, childPosition);
            }
            updateHeader();
        }
    }

    /**
     * Locates the trip by data and id, then updates it in place. When the trip is not found, the
     * positions are -1 and the indexed update does nothing.
     */
    public void updateTrip(TripWrapper tripWrapper) {
        if (tripWrapper != null) {
            int groupPosition = findParentGroupPosition(tripWrapper);
            int childPosition = findTripPositionInGroup(groupPosition, tripWrapper);
            updateTrip(groupPosition, childPosition, tripWrapper);
        }
    }

    private void updateHeader() {
        tripsProvider.recalculateDistancePercentsByCategory(context);
        mExpandableItemManager.notifyGroupItemChanged(0);
    }

    /**
     * Scans from index 1, which skips the header, and ignores the null footer. It returns the
     * first group whose children include this trip's data, or -1. Calling getItems() can rebuild
     * an empty list with a header.
     */
    public int findParentGroupPosition(TripWrapper tripWrapper) {
        for (int i = 1; i < getItems().size(); i++) {
            TripGroup group = items.get(i);
            if (group != null && group.containsChildTrip(tripWrapper.getData())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Rows are matched by trip id rather than by object, so a different TripWrapper for the same
     * trip is found too. Returns -1 for the header, for a negative position, or when nothing
     * matches.
     */
    public int findTripPositionInGroup(int groupPosition, TripWrapper tripWrapper) {
        if (groupPosition > 0) {
            TripGroup group = items.get(groupPosition);
            int tripsSize = group.getChildren().size();
            for (int i = 0; i < tripsSize; i++) {
                if (group.getChildren().get(i).getData().getIdTrip() == tripWrapper.getData().getIdTrip()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Expands every group from index 1 to the end, including the footer slot, which has no
     * children.
     */
    public void expandFirstGroups() {
        if (getGroupCount() > 1) {
            for (int i = GROUP_TYPE_PARENT; i < items.size(); i++) {
                mExpandableItemManager.expandGroup(i);
            }
        }
    }

    /**
     * Stores the loading flag and rebinds the last slot. The footer shows only when that slot is
     * the null footer and more than two groups exist.
     */
    public void showLoaderFooter(boolean show) {
        isLoadingMore = show;
        mExpandableItemManager.notifyGroupItemChanged(items.size() - 1);
    }

    /**
     * Splits seconds into hours and whole minutes, dropping leftover seconds. For example, 3725
     * gives 1 h and 125 s, then 2 min, which formats as "01", the hour short label, "02". A value
     * of 45 gives "00" followed by the minute short label.
     */
    private String formatElaspedTime(long length) {

        long hours = 0;
        long minutes = 0;
        if (length >= 3600) {
            hours = length / 3600;
            length = length - hours * 3600;
        }
        if (length >= 60) {
            minutes = length / 60;
        }

        if (hours == 0) {
            return String.format("%02d %s", minutes, context.getString(R.string.Common_Time_Minute_Short));
        } else {
            return String.format("%02d%s%02d", hours, context.getString(R.string.Common_Time_Hour_Short), minutes);
        }
    }

    public void clearSelection() {
        // The set is copied and cleared before the notify calls, so each rebound row already reads
        // as unselected. Only rows still present in the list are rebound.
        Set<TripWrapper> selectedCopy = new HashSet<>(this.selectedTrips);
        selectedTrips.clear();
        for (TripWrapper tripWrapper : selectedCopy) {
            int groupPosition = findParentGroupPosition(tripWrapper);
            int childPosition = findTripPositionInGroup(groupPosition, tripWrapper);

            if (groupPosition > 0 && childPosition >= 0) {
                mExpandableItemManager.notifyChildItemChanged(groupPosition, childPosition);
            }
        }
    }

    public Set<TripWrapper> getSelectedTrips() {
        // Returns the live set rather than a copy, so a change made by the caller changes the
        // adapter's selection.
        return selectedTrips;
    }

    /**
     * Remove selected trips which is no more part of the visible trips list.
     * Returns the number of trips still selected.
     */
    public int checkSelectedTrips(List<TripWrapper> tripWrapperList) {
        List<TripWrapper> tripWrappersToRemove = new ArrayList<>();
        for (TripWrapper tripWrapper : selectedTrips) {
            if (!tripWrapperList.contains(tripWrapper)) {
                tripWrappersToRemove.add(tripWrapper);
            }
        }
        selectedTrips.removeAll(tripWrappersToRemove);
        return selectedTrips.size();
    }

    @AddTrace(enabled = true, name = "TripsExpandableAdapter/geocodeAddresses")
    private void geocodeAddresses(TripWrapper tripWrapper) {
        // Nothing is requested while the device is offline. Because no trip id is added to the
        // pending sets in that case, a later bind can try again once a connection is back.
        if (Connectivity.isOnline(context)) {
            TripBO bo = tripWrapper.getData();
            // Each end is requested only when its address is empty and no request for the same
            // trip id and end is already pending. The trip wrapper travels with the request and
            // comes back in the result event.
            if (TextUtils.isEmpty(bo.getCarInfoStart().getAddress())
                    && !pendingTripsGeocodeStartAddress.contains(bo.getIdTrip())) {
                pendingTripsGeocodeStartAddress.add(bo.getIdTrip());
                ReverseGeocodingIntentService.decodeAddress(context, tripWrapper,
                        new LocationBO(bo.getCarInfoStart().getLatitude(), bo.getCarInfoStart().getLongitude(), null,
                                bo.getCarInfoStart().getDateInfo()));
            }
            if (TextUtils.isEmpty(bo.getCarInfoEnd().getAddress())
                    && !pendingTripsGeocodeEndAddress.contains(bo.getIdTrip())) {
                pendingTripsGeocodeEndAddress.add(bo.getIdTrip());
                ReverseGeocodingIntentService.decodeAddress(context, tripWrapper,
                        new LocationBO(bo.getCarInfoEnd().getLatitude(), bo.getCarInfoEnd().getLongitude(), null,
                                bo.getCarInfoEnd().getDateInfo()));
            }
        }
    }

    @AddTrace(enabled = true, name = "TripsExpandableAdapter/onReverseGeocodingEvent")
    public void onEventMainThread(ReverseGeocodingIntentService.ReverseGeocodingEvent reverseGeocodingEvent) {
        LocationBO address = reverseGeocodingEvent.getLocationBO();

        // The result event carries the wrapper that was sent in geocodeAddresses. The trip end is
        // found by exact equality between its coordinates and the returned ones. When start and
        // end coordinates are equal, only the start branch runs.
        TripWrapper wrapper = (TripWrapper) reverseGeocodingEvent.getObject();
        if (wrapper != null) {
            CarInfoBO startLoc = wrapper.getData().getCarInfoStart();
            CarInfoBO endLoc = wrapper.getData().getCarInfoEnd();
            if (startLoc.getLatitude() == address.getLatitude() && startLoc.getLongitude() == address.getLongitude()) {
                if (!TextUtils.isEmpty(address.getAddress())) {
                    Trace trace = FirebasePerformance.getInstance()
                            .newTrace("TripsExpandableAdapter/onReverseGeocodingEvent -> UI update");
                    trace.start();
                    updateTripAddress(wrapper, address.getAddress(), true);
                    trace.stop();
                }
                // The pending id is cleared even when no address came back. The next bind of that
                // row with an empty address then asks again.
                pendingTripsGeocodeStartAddress.remove(wrapper.getData().getIdTrip());
            } else if (endLoc.getLatitude() == address.getLatitude() && endLoc.getLongitude() == address.getLongitude()) {
                if (!TextUtils.isEmpty(address.getAddress())) {
                    updateTripAddress(wrapper, address.getAddress(), false);
                }
                pendingTripsGeocodeEndAddress.remove(wrapper.getData().getIdTrip());
            }
        }
    }

    /**
     * Writes the address on the event's wrapper, saves the trip through
     * CarProtocolStrategyService, then copies the address onto the item currently in the list,
     * which is matched by trip id, and rebinds it. If saving throws UnknownCarException, the
     * exception is logged and the list is not updated.
     */
    private void updateTripAddress(TripWrapper wrapper, String address, boolean updateStart) {
        try {
            if (updateStart) {
                wrapper.getData().getCarInfoStart().setAddress(address);
            } else {
                wrapper.getData().getCarInfoEnd().setAddress(address);
            }
            CarProtocolStrategyService.getInstance().updateTrip(wrapper.getData());

            int groupPosition = findParentGroupPosition(wrapper);
            int childPosition = findTripPositionInGroup(groupPosition, wrapper);
            // findParentGroupPosition never returns 0, so this check passes only when the trip is
            // in a real group.
            if (groupPosition >= 0 && childPosition >= 0) {
                if (updateStart) {
                    items.get(groupPosition).getChildren().get(childPosition).getData().getCarInfoStart().setAddress(address);
                } else {
                    items.get(groupPosition).getChildren().get(childPosition).getData().getCarInfoEnd().setAddress(address);
                }
                mExpandableItemManager.notifyChildItemChanged(groupPosition, childPosition);
            }
        } catch (UnknownCarException e) {
            Logger.get().e(getClass(), "updateTripAddress", "Unknown car protocol", e);
        }
    }
}
