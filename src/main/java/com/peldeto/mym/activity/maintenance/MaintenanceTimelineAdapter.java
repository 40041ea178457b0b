/*
 * Builds and draws a vertical maintenance timeline in a RecyclerView that mixes maintenance steps,
 * technical checks and a single today row. setItems wraps the inputs in ItemWrapper and sorts them
 * newest first. It then finds the today row and sets the shared fields todayPosition,
 * hasNextMaintenanceSoon and isTodayHighlighted, along with which rows get a menu. getItemViewType
 * reads those fields to pick one of nine row types, onCreateViewHolder inflates the matching
 * layout, and onBindViewHolder sends each row to a bind method that only touches the views that
 * type's ViewHolder looked up. Row clicks go to an optional OnClickListener, and setItems must run
 * before rows are laid out because the row types depend on its fields.
 */
package com.peldeto.mym.activity.maintenance;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.car.protocol.strategy.service.CarProtocolStrategyService;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.CalendarUtils;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Adapter for Timeline Recycler
 */
public class MaintenanceTimelineAdapter extends RecyclerView.Adapter<MaintenanceTimelineAdapter.ViewHolder> {

    //View Types
    private static final int TYPE_ITEM_TODAY = 0;
    private static final int TYPE_ITEM_WARRANTY = 1;
    private static final int TYPE_ITEM_MAINTENANCE_FUTURE = 2;
    private static final int TYPE_ITEM_MAINTENANCE_FUTURE_SOON = 3;
    private static final int TYPE_ITEM_MAINTENANCE_PAST_PERFORMED = 4;
    private static final int TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM = 5;
    private static final int TYPE_ITEM_TODAY_WITH_ALERTS = 6;
    private static final int TYPE_ITEM_TECHNICAL_CHECK_FUTURE = 7;
    private static final int TYPE_ITEM_TECHNICAL_CHECK_PAST = 8;

    /**
     * Window in days: the nearest upcoming step counts as soon when
     * CalendarUtils.getDifferenceDays from now to its date is at most this value, so a result of
     * 30 is soon and 31 is not.
     */
    private static final int NEXT_MAINTENANCE_ALERT_RANGE = 30;
    /**
     * Same list object that was passed to the constructor; setItems and removeAll clear and refill
     * it in place, so the caller's list sees every change and must be mutable.
     */
    private List<ItemWrapper> items;
    private Context context;
    private long carMileage;
    /**
     * Alerts from the last setItems call; a non-empty list turns the today row into the alert
     * variant. Null before setItems.
     */
    private List<AlertBO> currentAlerts;
    private String vin;
    private boolean isMileageEditable;//is mileage editable by user;
    /**
     * True when there are alerts, a soon step, or an unperformed non-warranty step below today;
     * only bindViewTodaySimple reads it, to pick the highlight background and the mileage style.
     */
    private boolean isTodayHighlighted;
    /**
     * Index of the today row after sorting. Rows with a smaller index have later dates and rows
     * with a larger index have earlier ones, so comparisons against it read as upcoming versus
     * past. Stays 0 until setItems runs.
     */
    private int todayPosition;
    /**
     * Set by setItems when the nearest step above today falls within NEXT_MAINTENANCE_ALERT_RANGE
     * days; it promotes the row just above today to the soon type and switches off the past
     * need-perform type.
     */
    private boolean hasNextMaintenanceSoon;

    private OnClickListener onClickListener;
    /**
     * Template drawable; binds call getConstantState().newDrawable() so each row gets its own
     * instance instead of sharing this one across views.
     */
    private Drawable resSelectableItemBackground;

    /**
     * The list is kept by reference and is emptied and refilled by setItems.
     */
    public MaintenanceTimelineAdapter(Context context, List<ItemWrapper> items) {
        this.context = context;
        this.items = items;
        resSelectableItemBackground = UIUtils.getAppCompatSselectableItemBackground(context);
    }

    /**
     * Each of the nine types getItemViewType can return has a case, so view is always set. The
     * future, soon and past need-perform types share one layout but stay separate types, so their
     * holders are not reused across them.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case TYPE_ITEM_TODAY: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_simple, parent, false);
                break;
            }
            case TYPE_ITEM_WARRANTY: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_warranty, parent, false);
                break;
            }
            case TYPE_ITEM_MAINTENANCE_FUTURE: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline, parent, false);
                break;
            }
            case TYPE_ITEM_MAINTENANCE_FUTURE_SOON: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline, parent, false);
                break;
            }
            case TYPE_ITEM_MAINTENANCE_PAST_PERFORMED: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_past, parent, false);
                break;
            }
            case TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline, parent, false);
                break;
            }
            case TYPE_ITEM_TODAY_WITH_ALERTS: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_maintenance_timeline_today_with_alerts, parent, false);
                break;
            }
            case TYPE_ITEM_TECHNICAL_CHECK_FUTURE: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technical_check_timeline, parent, false);
                break;
            }
            case TYPE_ITEM_TECHNICAL_CHECK_PAST: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_technical_check_timeline_past, parent, false);
                break;
            }
        }

        // The holder keeps viewType so onBindViewHolder can switch on it and so the constructor
        // looks up only the views that layout contains.
        return new ViewHolder(view, viewType);
    }

    /**
     * Dispatches on the type recorded in the holder; RecyclerView only hands this method holders
     * created for the type getItemViewType gave for this position, so the two agree.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //switch viewtype
        switch (holder.type) {
            case TYPE_ITEM_TODAY: {
                bindViewTodaySimple(holder, position);
                break;
            }
            case TYPE_ITEM_WARRANTY: {
                bindViewWarrantyDate(holder, position);
                break;
            }
            case TYPE_ITEM_MAINTENANCE_FUTURE: {
                bindViewMaintenanceStepFutureNormal(holder, position);
                break;
            }
            case TYPE_ITEM_MAINTENANCE_FUTURE_SOON: {
                bindViewMaintenanceStepFutureSoon(holder, position);
                break;
            }
            case TYPE_ITEM_MAINTENANCE_PAST_PERFORMED: {
                bindViewMaintenanceStepPastPerformed(holder, position);
                break;
            }
            case TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM: {
                bindViewMaintenanceStepPastNeedPerform(holder, position);
                break;
            }
            case TYPE_ITEM_TODAY_WITH_ALERTS: {
                bindViewTodayWithAlerts(holder);
                break;
            }
            case TYPE_ITEM_TECHNICAL_CHECK_FUTURE: {
                bindViewTechnicalCheckFuture(holder, position);
                break;
            }
            case TYPE_ITEM_TECHNICAL_CHECK_PAST: {
                bindViewTechnicalCheckPast(holder, position);
                break;
            }
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Picks the row type from the wrapped object and its position relative to todayPosition, using
     * fields set by setItems. Only an unperformed non-warranty step directly above today can
     * become the soon type. Example: with todayPosition 3 and hasNextMaintenanceSoon true, a step
     * at 2 is promoted; if row 2 is a technical check, the step at 1 stays a plain future row.
     */
    @Override
    public int getItemViewType(int position) {

        int type = TYPE_ITEM_MAINTENANCE_FUTURE;

        Object o = items.get(position).getWrappedItem();

        if (o instanceof String) { //I use a string for today
            //if it has alerts that have to be maintenanced
            if (currentAlerts != null && !currentAlerts.isEmpty()) {
                type = TYPE_ITEM_TODAY_WITH_ALERTS;
            } else {//otherwise today simple
                type = TYPE_ITEM_TODAY;
            }
        } else if (o instanceof MaintenanceStepBO) { //maintenance step
            MaintenanceStepBO stepBO = (MaintenanceStepBO) o;

            // Category 1 is tested first, so a warranty step always gets the warranty row whatever
            // its performed flag or position.
            if (1 == stepBO.getCategory()) { //warranty
                type = TYPE_ITEM_WARRANTY;
            } else if (stepBO.isPerformed()) {
                type = TYPE_ITEM_MAINTENANCE_PAST_PERFORMED;
            } else if (position > todayPosition && !hasNextMaintenanceSoon) {
                type = TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM;
            } else {
                type = TYPE_ITEM_MAINTENANCE_FUTURE;
            }

        } else if (o instanceof TechnicalCheckBO) { //technical checks
            // Technical checks split only by position: rows below today use the past layout, rows
            // above it the future layout.
            if (position > todayPosition) {
                type = TYPE_ITEM_TECHNICAL_CHECK_PAST;
            } else {
                type = TYPE_ITEM_TECHNICAL_CHECK_FUTURE;
            }
        }

        // Runs after the branches, so only a row already typed as a future step can be promoted.
        if (TYPE_ITEM_MAINTENANCE_FUTURE == type && position == todayPosition -1 && hasNextMaintenanceSoon) {
            return TYPE_ITEM_MAINTENANCE_FUTURE_SOON;
        }

        return type;
    }


    /**
     * Plain upcoming step row: car icon and neutral timeline color, then the shared future-step
     * text and click setup.
     */
    private void bindViewMaintenanceStepFutureNormal(final ViewHolder holder, final int position) {
        MaintenanceStepBO stepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();

        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
        colorItem(holder, R.color.maintenanceItemColorTimelineFuture);
        initCommonMaintenanceStepFuture(holder, position, stepBO);

        //contact only shown on the step right before today
        initContact(holder, position == todayPosition - 1, false);

    }

    /**
     * Upcoming technical check. An alert check gets the alert icon, the highlighted color and a
     * highlighted contact action; any other check gets the clock icon and the neutral color, with
     * the contact action hidden. The date line always shows the theoretical date, which therefore
     * must not be null.
     */
    private void bindViewTechnicalCheckFuture(final ViewHolder holder, final int position) {
        TechnicalCheckBO checkBO = (TechnicalCheckBO) items.get(position).getWrappedItem();

        if (checkBO.isAlert()) {//alert
            holder.iconTime.setImageResource(R.drawable.ic_maintenance_picto_alert);
            colorItem(holder, R.color.maintenanceItemTodayBackgroundHighlighted);
            initContact(holder, true, true);
        } else {//technical check
            holder.iconTime.setImageResource(R.drawable.ic_time);
            colorItem(holder, R.color.maintenanceItemColorTimelineFuture);
            initContact(holder, false, true);
        }


        holder.txtDate.setText(DateUtils.formatDateTime(context, checkBO.getTheoricDate().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onTechnicalCheckItemClickListener(position);
                }
            }
        });

        // This installs a new item listener that replaces the one above; for a technical check it
        // makes the same onTechnicalCheckItemClickListener call.
        initItemClickAndItemMenu(holder, position);
    }

    /**
     * Row directly above today when the nearest step is inside the alert window: alert clock icon,
     * highlighted color and a highlighted contact action that is always shown.
     */
    private void bindViewMaintenanceStepFutureSoon(final ViewHolder holder, final int position) {

        MaintenanceStepBO stepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();

        holder.iconTime.setImageResource(R.drawable.ic_maintenance_picto_alert);
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);

        colorItem(holder, R.color.maintenanceItemTodayBackgroundHighlighted);

        initCommonMaintenanceStepFuture(holder, position, stepBO);

        initContact(holder, true, true);

    }

    /**
     * Text and clicks shared by the future and soon rows. The date line depends on what the step
     * carries: a computed date plus a positive mileage use the Maintenance_Calculated template
     * with both, either one alone is shown by itself, and with neither the date text is not set
     * here. The description comes from displayDateTheo.
     */
    private void initCommonMaintenanceStepFuture(final ViewHolder holder, final int position, MaintenanceStepBO stepBO) {


        holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));

        //time
        String timePerformedString = null;
        if (stepBO.getDateComputed() != null) {
            timePerformedString = DateUtils.formatDateTime(context, stepBO.getDateComputed().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        }


        // A mileage of 0 or less counts as absent, so a step with a date and mileage 0 shows only
        // the date.
        if (timePerformedString != null && stepBO.getMileageComputed() > 0) {
            holder.txtDate.setText(context.getString(R.string.Maintenance_Calculated, timePerformedString, UnitService.getInstance(context).getRoundedDistanceWithUnit(stepBO.getMileageComputed())));
        } else if (stepBO.getMileageComputed() > 0) {
            holder.txtDate.setText(UnitService.getInstance(context).getRoundedDistanceWithUnit(stepBO.getMileageComputed()));
        } else if (timePerformedString != null) {
            holder.txtDate.setText(timePerformedString);
        }


        //future simple
        displayDateTheo(holder, stepBO);

        // Same flag that shows the more icon, passed to the listener as editable. The item
        // listener set below is later replaced by the one initItemClickAndItemMenu installs, which
        // sends the same call for a step.
        final boolean stepDeclarable = items.get(position).hasMenu;

        //item click
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onMaintenanceItemClickListener(position, stepDeclarable);
                }
            }
        });
        //more menu click
        initItemClickAndItemMenu(holder, position);
    }

    /**
     * Unperformed step below today. Only the first row below today is emphasised, with the
     * highlighted color, the selectable background and a highlighted contact action. Later rows
     * get the passed colors, a ripple over the passed background and no contact action. The date
     * line always reads not realised.
     */
    private void bindViewMaintenanceStepPastNeedPerform(final ViewHolder holder, final int position) {
        MaintenanceStepBO stepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();

        // Example: with todayPosition 3, only the row at 4 counts as the next important one.
        boolean isNextImportant = position == todayPosition + 1;
        holder.iconTime.setImageResource(R.drawable.ic_maintenance_picto_alert);
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
        if (isNextImportant) { //next maintenance
            colorItem(holder, R.color.maintenanceItemTodayBackgroundHighlighted);
            // A fresh drawable from the template replaces any passed background that an earlier
            // bind left on this recycled holder.
            holder.itemView.setBackground(resSelectableItemBackground.getConstantState().newDrawable());
        } else {
            colorItem(holder, R.color.maintenanceItemColorPassedIcon);
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemColorPassed));
            UIUtils.addRippleToBackground(holder.itemView);
        }

        holder.txtDate.setText(R.string.Maintenance_Declaration_NotRealised);

        holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
        displayDateTheo(holder, stepBO);


        initContact(holder, isNextImportant, true);

        //init edit menu
        initItemClickAndItemMenu(holder, position);
    }

    /**
     * A performed step. The date line shows a computed date and a positive mileage, joined as
     * "date - distance", when both exist, and is cleared otherwise.
     */
    private void bindViewMaintenanceStepPastPerformed(final ViewHolder holder, final int position) {

        MaintenanceStepBO stepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();

        // No contact row here: this type's holder does not look up txtContact or the divider, so
        // initContact is not called.
        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);

        colorItem(holder, R.color.maintenanceItemColorPassedIcon);
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemColorPassed));
        UIUtils.addRippleToBackground(holder.itemView);

        //time
        String timePerformedString = null;
        if (stepBO.getDateComputed() != null) {
            timePerformedString = DateUtils.formatDateTime(context, stepBO.getDateComputed().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);

        }

        if (timePerformedString != null && stepBO.getMileageComputed() > 0) {
            holder.txtDate.setText(timePerformedString + " - " + UnitService.getInstance(context).getRoundedDistanceWithUnit(stepBO.getMileageComputed()));
        } else {
            holder.txtDate.setText("");
        }

        holder.txtTitle.setText(context.getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
        displayDateTheo(holder, stepBO);

        //init edit menu
        initItemClickAndItemMenu(holder, position);

    }

    /**
     * Past technical check row. Both branches use the alert icon; an alert check takes the
     * highlighted color with a highlighted contact action, and other checks take the passed colors
     * with the contact action hidden. The date line reads not realised until the check is
     * performed, then shows its theoretical date.
     */
    private void bindViewTechnicalCheckPast(final ViewHolder holder, final int position) {
        TechnicalCheckBO checkBO = (TechnicalCheckBO) items.get(position).getWrappedItem();

        if (checkBO.isAlert()) {//alert
            holder.iconTime.setImageResource(R.drawable.ic_maintenance_picto_alert);
            colorItem(holder, R.color.maintenanceItemTodayBackgroundHighlighted);
            initContact(holder, true, true);
        } else {//other
            holder.iconTime.setImageResource(R.drawable.ic_maintenance_picto_alert);
            colorItem(holder, R.color.maintenanceItemColorPassedIcon);
            initContact(holder, false, true);
        }

        if (!checkBO.isPerformed()) {
            holder.txtDate.setText(R.string.Maintenance_Declaration_NotRealised);
        } else {
            holder.txtDate.setText(DateUtils.formatDateTime(context, checkBO.getTheoricDate().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
        }


        // The passed background with a ripple is applied to every past check, whatever its alert
        // state.
        holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemColorPassed));
        UIUtils.addRippleToBackground(holder.itemView);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onTechnicalCheckItemClickListener(position);
                }
            }
        });
        // Replaces the item listener above with one that routes by wrapped type, which for a check
        // makes the same call.
        initItemClickAndItemMenu(holder, position);

    }

    /**
     * Today row when alerts exist. getItemViewType only picks this type for a non-empty
     * currentAlerts, so the size checks below always see at least one alert. When the mileage is
     * editable only the second date line opens the mileage callback, while the simple today row
     * makes the whole row clickable.
     */
    private void bindViewTodayWithAlerts(final ViewHolder holder) {

        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_alert);
        colorItem(holder, R.color.maintenanceItemTodayBackgroundHighlighted);
        // The inner today group is colored, while the row itself gets the selectable background
        // further down.
        holder.itemView.findViewById(R.id.group_today).setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted));

        holder.txtDate.setText(R.string.Common_Today);

        String mileage = UnitService.getInstance(context).getRoundedDistanceWithUnit(carMileage);
        holder.txtDateLine2.setText(mileage);

        if (isMileageEditable) {
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileage, mileage, R.style.MaintenanceItem_Today_TextMileageEditable);
            holder.txtDateLine2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onMileageClickListener(carMileage);
                }
            });
        } else {
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileage, mileage, R.style.MaintenanceItem_Today_TextToday);
            holder.txtDateLine2.setOnClickListener(null);
        }

        holder.itemView.setBackground(resSelectableItemBackground.getConstantState().newDrawable()); //reset background

        //set alerts
        holder.groupAlerts.removeAllViews();


        // The alerts container was emptied just above because holders are recycled and would
        // otherwise keep lines from an earlier bind. With one alert, its title becomes the row
        // title and the container stays empty. With two or more, the title shows the count
        // formatted without decimals and each alert gets its own inflated line, so 3 alerts add 3
        // lines.
        if (currentAlerts.size() == 1) {
            holder.txtTitle.setText(CarProtocolStrategyService.getInstance().getAlertTitle(vin, currentAlerts.get(0)));
        } else {

            holder.txtTitle.setText(holder.txtTitle.getContext().getString(R.string.Home_Alerts_Multiple, UnitService.getInstance(context).getNumberFormatNoDec().format(currentAlerts.size())));

            for (int a = 0; a < currentAlerts.size(); a++) {
                TextView txtAlert = (TextView) LayoutInflater.from(context).inflate(R.layout.item_maintenance_today_alert_title, holder.groupAlerts, false);
                txtAlert.setText(CarProtocolStrategyService.getInstance().getAlertTitle(vin, currentAlerts.get(a)));
                holder.groupAlerts.addView(txtAlert);
            }
        }

        // Passes the alert list together with the title currently shown, which is either the
        // single alert's title or the count text.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onAlertsClickListener(currentAlerts, holder.txtTitle.getText().toString());
                }
            }
        });

        // The contact action is always wired and colored here; this holder type has no divider, so
        // initContact is not used.
        holder.txtContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    onClickListener.onContactClickListener();
                }
            }
        });
        //change color of contact
        holder.txtContact.setTextColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted));
    }

    /**
     * Simple today row. The date line reads Today only when the wrapper's date falls on the
     * device's current day, so a currentDate from another day shows that date instead. The
     * highlight flag chooses the background and, for editable mileage, the mileage style.
     */
    private void bindViewTodaySimple(final ViewHolder holder, final int position) {

        if (isTodayHighlighted) {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted));
        } else {
            holder.itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackground));
        }

        if (DateUtils.isToday(items.get(position).getDate().getTime())) {
            holder.txtDate.setText(context.getString(R.string.Common_Today));
        } else {
            holder.txtDate.setText(DateUtils.formatDateTime(context, items.get(position).getDate().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH));
        }


        String mileage = UnitService.getInstance(context).getRoundedDistanceWithUnit(carMileage);
        holder.txtDateLine2.setText(mileage);

        if (isMileageEditable) {
            if (isTodayHighlighted) {
                UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileage, mileage, R.style.MaintenanceItem_Today_TextMileageEditableAlert);
            } else {
                UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileage, mileage, R.style.MaintenanceItem_Today_TextMileageEditable);
            }
            // The whole row opens the mileage callback; the non-editable branch clears the
            // listener so a recycled holder does not keep it.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickListener.onMileageClickListener(carMileage);
                }
            });
        } else {
            UIUtils.spanTextApperanceTextView(holder.txtDateLine2, mileage, mileage, R.style.MaintenanceItem_Today_TextToday);
            holder.itemView.setOnClickListener(null);
        }
    }

    /**
     * Warranty start row: fixed guarantee title, the computed date when present, and a description
     * of zero distance in the app's unit. It sets no menu and no contact action, matching the
     * views its holder looks up.
     */
    private void bindViewWarrantyDate(final ViewHolder holder, final int position) {


        holder.iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
        colorItem(holder, R.color.maintenanceItemColorPassedIcon);
        MaintenanceStepBO stepBO = (MaintenanceStepBO) items.get(position).getWrappedItem();

        holder.txtTitle.setText(R.string.MaintenanceTimeline_StartGuarantyLabel);

        String timeString = null;
        if (stepBO.getDateComputed() != null) {
            timeString = DateUtils.formatDateTime(context, stepBO.getDateComputed().getTime(), DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
        }
        if (timeString != null) {
            holder.txtDate.setText(timeString);
        }
        holder.txtDescription.setText("0 " + context.getString(R.string.Common_DistanceUnit));
    }


    /*
    HELPER METHOD
     */
    private void colorItem(ViewHolder holder, int colorId) {
        // Tints the picto background and the vertical timeline border with the given color and
        // turns the picto glyph white. The clock icon is tinted only when the layout has one,
        // since findViewById leaves it null otherwise.
        int color = ContextCompat.getColor(context, colorId);
        // mutate keeps the color filter on this view's background rather than on every view
        // sharing the same drawable state.
        holder.iconPicto.getBackground().mutate();
        holder.iconPicto.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        holder.iconPicto.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        holder.borderVertical.setBackgroundColor(color);
        if (holder.iconTime != null) {
            holder.iconTime.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * Description text: the step's age as years and months, plus the Common_Or word and the
     * rounded theoretical mileage when that mileage is positive. With mileage 0 only the age is
     * shown.
     */
    private void displayDateTheo(ViewHolder holder, MaintenanceStepBO stepBo) {

        String theoString = displayDateTheo(stepBo);

        if (stepBo.getMileageTheo() > 0) {
            theoString += " " + context.getString(R.string.Common_Or) + " " + UnitService.getInstance(context).getRoundedDistanceWithUnit(stepBo.getMileageTheo());
        }

        holder.txtDescription.setText(theoString);

    }

    /**
     * Formats the step's age through UnitService for the description overload above.
     */
    private String displayDateTheo(MaintenanceStepBO stepBO) {

        return UnitService.getInstance(context).getFormattedYearsAndMonths(stepBO.getAge());
    }

    /**
     * Shows or hides the contact action together with its divider. When shown, a click goes to
     * onContactClickListener, and the text takes the highlight color only when highlight is true
     * and the UIUtils brand check passes; otherwise it takes the MaintenanceItem_TextAction2 text
     * color. Callers must use a holder type that looked up both views.
     */
    private void initContact(final ViewHolder holder, boolean showContact, boolean highlight) {

        if (showContact) {
            holder.txtContact.setVisibility(View.VISIBLE);
            holder.txtContact.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onContactClickListener();
                    }
                }
            });
            if (highlight && UIUtils.isPeugeot(context)) { //Only ref peugeot
                holder.txtContact.setTextColor(ContextCompat.getColor(context, R.color.maintenanceItemTodayBackgroundHighlighted));
            } else {
                holder.txtContact.setTextColor(UIUtils.getTextColor(context, R.style.MaintenanceItem_TextAction2));
            }

            //when contatc is visible, divider must be visible too
            holder.dividerContact.setVisibility(View.VISIBLE);
        } else {

            holder.dividerContact.setVisibility(View.GONE);
            holder.txtContact.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the more menu when the wrapper's hasMenu flag is set, and installs the item click used
     * by every step and technical check row that calls it.
     */
    private void initItemClickAndItemMenu(final ViewHolder holder, final int position) {

        final boolean stepDeclarable = items.get(position).hasMenu();

        if (stepDeclarable) {
            holder.iconMore.setVisibility(View.VISIBLE);
            holder.iconMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onClickListener != null) {
                        onClickListener.onItemMenuClickListener(holder.iconMore, position);
                    }
                }
            });
        } else {
            // INVISIBLE keeps the icon's layout space, unlike GONE.
            holder.iconMore.setVisibility(View.INVISIBLE);
        }


        // The wrapped object is read at click time to route the call: steps go to
        // onMaintenanceItemClickListener with the menu flag, and anything else goes to
        // onTechnicalCheckItemClickListener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickListener != null) {
                    Object item = items.get(position).getWrappedItem();
                    if (item instanceof MaintenanceStepBO) {
                        onClickListener.onMaintenanceItemClickListener(position, stepDeclarable);
                    } else {
                        onClickListener.onTechnicalCheckItemClickListener(position);
                    }
                }
            }
        });
    }

    //return plural of years or only years
    private String getYearsPlurals(int nbYears) {
        // Any count above 1 uses the plural year label; 1, 0 and negative counts use the singular.
        if (nbYears > 1) {
            return context.getString(R.string.Common_Time_Year_Long_Plural);
        } else {
            return context.getString(R.string.Common_Time_Year_Long);
        }
    }

    /*
    PUBLIC
     */
    public List<ItemWrapper> getItems() {
        // Returns the live backing list, so positions given to the listener index into it.
        return items;
    }

    /**
     * Rebuilds the whole timeline; stepBOs must be non-null, while technicalChecks may be null.
     * Example: an unperformed step 10 days ahead, a performed step, an older unperformed step and
     * the warranty start sort to [step, TODAY, performed, unperformed, warranty] with
     * todayPosition 1. The upcoming step gets a menu and counts as soon. The scan below today
     * gives menus to the performed and unperformed steps and stops at index 3, and the warranty
     * row at 4 then gets a menu too.
     */
    public void setItems(String vin, List<MaintenanceStepBO> stepBOs, List<TechnicalCheckBO> technicalChecks, long mileage,
                         List<AlertBO> listAlert,
                         Date currentDate, boolean isMileageEditable) {

        // Clearing first also notifies the RecyclerView, so the range insert at the end starts
        // from an empty list.
        removeAll();

        this.vin = vin;
        this.carMileage = mileage;
        this.currentAlerts = listAlert;
        this.isMileageEditable = isMileageEditable;


        // Steps are dated by their computed date when set, else by their theoretical date. The
        // today row is a String marker dated currentDate, and technical checks use their
        // theoretical date and always get a menu.
        List<ItemWrapper> dataList = new ArrayList<>();

        //add step
        for (MaintenanceStepBO stepBO : stepBOs) {
            if (stepBO.getDateComputed() != null) {
                dataList.add(new ItemWrapper(stepBO, stepBO.getDateComputed()));
            } else {
                dataList.add(new ItemWrapper(stepBO, stepBO.getTheoricDate()));
            }
        }

        //add today
        dataList.add(new ItemWrapper("TODAY", currentDate));

        //add technical checks
        if (technicalChecks != null) {
            for (TechnicalCheckBO technicalCheckBO : technicalChecks) {
                ItemWrapper item = new ItemWrapper(technicalCheckBO, technicalCheckBO.getTheoricDate());
                item.setHasMenu(true);
                dataList.add(item);
            }
        }

        // Rows on different days are ordered by descending date. On the same calendar day, a
        // category 2 step goes first; two rows of the same kind keep their order.
        Collections.sort(dataList, new Comparator<ItemWrapper>() {
            @Override
            public int compare(ItemWrapper lhs, ItemWrapper rhs) {
                //same day: a category 2 maintenance step comes first

                if (CalendarUtils.getInstance().isSameDay(rhs.getDate(), lhs.getDate())) {
                    boolean r2 = rhs.getWrappedItem() instanceof MaintenanceStepBO && 2 == ((MaintenanceStepBO) rhs.getWrappedItem()).getCategory();
                    boolean l2 = lhs.getWrappedItem() instanceof MaintenanceStepBO && 2 == ((MaintenanceStepBO) lhs.getWrappedItem()).getCategory();
                    return r2 == l2 ? 0 : (r2 ? 1 : -1);

                }
                //otherdays
                return rhs.getDate().compareTo(lhs.getDate());//More recent first
            }
        });

        //find the position of today
        for (int a = 0; a < dataList.size(); a++) {
            // There is exactly one String row, so this yields its index. It has to run after
            // sorting, because every later step reads positions from the sorted list.
            if (dataList.get(a).getWrappedItem() instanceof String) {//today
                todayPosition = a;
            }
        }


        //find closest next maintenance step after today
        hasNextMaintenanceSoon = false;
        if (todayPosition > 0) {
            // Walks up from today to the nearest upcoming step. That step gets a menu. It counts
            // as soon when CalendarUtils.getDifferenceDays between the current clock time and its
            // date is at most 30. This uses new Date(), not currentDate. With today at index 0
            // there is no upcoming row and the flag stays false.
            for (int a = todayPosition - 1; a >= 0; a--) {
                if (dataList.get(a).getWrappedItem() instanceof MaintenanceStepBO) {

                    dataList.get(a).setHasMenu(true);

                    //find if has next maintenance soon
                    hasNextMaintenanceSoon = CalendarUtils.getDifferenceDays(new Date(), dataList.get(a).getDate()) <= NEXT_MAINTENANCE_ALERT_RANGE;
                    break;
                }


            }
        }


        //find first maintenance not performared
        boolean hasNeedPerformedMaintenance = false;
        // Scans the rows below today and gives each step a menu, stopping at the first step that
        // is unperformed and not a warranty. If none is found the index ends at dataList.size(),
        // so the final menu loop runs zero times; otherwise the index points at that step.
        int notPerformedMaitenacePosition = 0;
        for (notPerformedMaitenacePosition = todayPosition +1; notPerformedMaitenacePosition < dataList.size(); notPerformedMaitenacePosition++) {

            if (dataList.get(notPerformedMaitenacePosition).getWrappedItem() instanceof MaintenanceStepBO) {

                MaintenanceStepBO maintenanceStepBO = (MaintenanceStepBO) dataList.get(notPerformedMaitenacePosition).getWrappedItem();

                dataList.get(notPerformedMaitenacePosition).setHasMenu(true);

                // Warranty steps (category 1) never stop the scan, so they get a menu and are
                // passed over.
                if (!maintenanceStepBO.isPerformed() && 1 != maintenanceStepBO.getCategory()) {
                    hasNeedPerformedMaintenance = true;
                    break;
                }

            }
        }

        //has alerts, or maintenance needs perfomance then today is highlighted
        isTodayHighlighted = (currentAlerts != null && !currentAlerts.isEmpty()) || hasNextMaintenanceSoon || hasNeedPerformedMaintenance;

        //enable menu for the next maintenance step in the past
        for (int a = notPerformedMaitenacePosition + 1; a < dataList.size(); a++) {
            // Example: with the unperformed step at 3, a technical check at 4 and steps at 5 and
            // 6, only 5 gets a menu.
            if (dataList.get(a).getWrappedItem() instanceof MaintenanceStepBO) {
                dataList.get(a).setHasMenu(true);
                break;
            }
        }
        // All fields are set before the insert is announced, because getItemViewType reads
        // todayPosition, currentAlerts and hasNextMaintenanceSoon while the new rows are laid out.
        items.addAll(dataList);
        notifyItemRangeInserted(0, items.size());

    }

    /**
     * Empties the shared list and refreshes the whole view; todayPosition and the other flags keep
     * their last values.
     */
    public void removeAll() {
        items.clear();
        notifyDataSetChanged();

    }

    /**
     * Index of the today row from the last setItems call, or 0 before any call.
     */
    public int getTodayPosition() {
        return todayPosition;
    }

    /**
     * Stored and read at click time, so it can be set or replaced after rows are bound.
     */
    public void setOnClickListener(OnClickListener listener) {
        this.onClickListener = listener;
    }


    /*
    VIEWHOLDER
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Fields stay null when the constructor's branch for the row type skips them; each bind
         * method uses only the fields its type sets.
         */
        TextView txtContact;
        View dividerContact;
        TextView txtDate;
        TextView txtDateLine2;
        TextView txtTitle;
        ImageButton iconMore;
        ImageView iconTime;
        View borderVertical;
        ImageView iconPicto;
        TextView txtDescription;
        ViewGroup groupAlerts;
        /**
         * Row type given at creation; onBindViewHolder dispatches on it.
         */
        int type;

        /**
         * Looks up only the views that each row type's bind method touches. For example, the
         * warranty type has no menu or contact views, the past-performed type has no contact
         * views, and the plain today type has only its two date lines.
         */
        public ViewHolder(View itemView, int viewType) {
            super(itemView);

            type = viewType;
            if (TYPE_ITEM_MAINTENANCE_FUTURE == type || TYPE_ITEM_MAINTENANCE_FUTURE_SOON == type) {
                bindCommon();
                txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
                iconMore = (ImageButton) itemView.findViewById(R.id.img_menu);
                this.dividerContact = itemView.findViewById(R.id.divider1);
                this.txtContact = (TextView) itemView.findViewById(R.id.actionRDV);
            } else if (TYPE_ITEM_MAINTENANCE_PAST_PERFORMED == type) {
                bindCommon();
                iconMore = (ImageButton) itemView.findViewById(R.id.img_menu);
                txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            } else if (TYPE_ITEM_MAINTENANCE_PAST_NEED_PERFORM == type) {
                bindCommon();
                iconMore = (ImageButton) itemView.findViewById(R.id.img_menu);
                txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
                this.dividerContact = itemView.findViewById(R.id.divider1);
                this.txtContact = (TextView) itemView.findViewById(R.id.actionRDV);
            } else if (type == TYPE_ITEM_WARRANTY) {
                bindCommon();
                txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
            } else if (type == TYPE_ITEM_TODAY_WITH_ALERTS) {
                bindCommon();
                txtDescription = (TextView) itemView.findViewById(R.id.txtDescription);
                txtDateLine2 = (TextView) itemView.findViewById(R.id.txtTimeLine2);
                groupAlerts = (ViewGroup) itemView.findViewById(R.id.container_alerts);
                this.txtContact = (TextView) itemView.findViewById(R.id.actionRDV);
            } else if (TYPE_ITEM_TECHNICAL_CHECK_FUTURE == type || TYPE_ITEM_TECHNICAL_CHECK_PAST == type) {
                bindCommon();
                iconMore = (ImageButton) itemView.findViewById(R.id.img_menu);
                this.dividerContact = itemView.findViewById(R.id.divider1);
                this.txtContact = (TextView) itemView.findViewById(R.id.actionRDV);
            } else {
                // Plain today row: no picto, border or title, so colorItem is not called for it.
                txtDate = (TextView) itemView.findViewById(R.id.txtTime); //shared by several views
                txtDateLine2 = (TextView) itemView.findViewById(R.id.txtTimeLine2);
            }


        }

        /**
         * Views shared by every layout except the plain today one.
         */
        private void bindCommon() {
            txtDate = (TextView) itemView.findViewById(R.id.txtTime); //shared by several views
            txtTitle = (TextView) itemView.findViewById(R.id.txtTitle);
            iconTime = (ImageView) itemView.findViewById(R.id.imgTime);
            iconPicto = (ImageView) itemView.findViewById(R.id.imgPicto);
            borderVertical = itemView.findViewById(R.id.border_vertical);
        }
    }

    /**
     * One timeline row: a MaintenanceStepBO, a TechnicalCheckBO or the String today marker, with
     * the date used for sorting and a flag for the more menu.
     */
    static class ItemWrapper {
        private Object item;
        private Date date;
        private boolean hasMenu;

        /**
         * The menu starts off; setItems turns it on for the rows it selects.
         */
        public ItemWrapper(Object item, Date date) {
            this.item = item;
            this.date = date;
            hasMenu = false;
        }


        public Object getWrappedItem() {
            return this.item;
        }

        public Date getDate() {
            return this.date;
        }

        public boolean hasMenu() {
            return hasMenu;
        }

        public void setHasMenu(boolean hasMenu) {
            this.hasMenu = hasMenu;
        }
    }

    /**
     * Callbacks for row interactions; positions are indexes into getItems().
     */
    public interface OnClickListener {
        /**
         * anchor is the more icon that was tapped.
         */
        void onItemMenuClickListener(View anchor, int position);

        /**
         * editable carries the row's menu flag.
         */
        void onMaintenanceItemClickListener(int position, boolean editable);

        void onTechnicalCheckItemClickListener(int position);

        void onMileageClickListener(long currentCarMileage);

        /**
         * alertsTitle is the title text shown on the today row.
         */
        void onAlertsClickListener(List<AlertBO> alertBOs, String alertsTitle);

        void onContactClickListener();
    }
}
