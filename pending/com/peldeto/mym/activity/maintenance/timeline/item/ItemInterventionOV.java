/*
 * Wraps one maintenance intervention from the REST mapping as a timeline entry: the constructor
 * copies its id, label and due data once, passes the date to the parent item, and leaves the
 * display state at STATE_FUTUR until setState changes it.
 */
package com.peldeto.mym.activity.maintenance.timeline.item;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.peldeto.bouser.mym.rest.mapping.MaintenanceInterventionsInfo;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Date;

public class ItemInterventionOV extends ItemTimeline {
    /**
     * Checked only at compile time by lint, so state arguments and returns must be one of the four
     * constants below; nothing of it is kept at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({STATE_FUTUR, STATE_TO_ACHIEVE, STATE_UNREALIZED, STATE_PAST})
    public @interface TypeState {}
    public static final int STATE_FUTUR             = 0;
    public static final int STATE_TO_ACHIEVE        = 1;
    public static final int STATE_UNREALIZED        = 2;
    public static final int STATE_PAST              = 3;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_INTERVENTION_SERVICE, TYPE_INTERVENTION_CAMBELT, TYPE_INTERVENTION_MOT})
    public @interface TypeIntervention {}
    public static final int TYPE_INTERVENTION_SERVICE = 200;
    public static final int TYPE_INTERVENTION_CAMBELT = 220;
    public static final int TYPE_INTERVENTION_MOT     = 208;

    private int     id;
    private @TypeState int   state    = STATE_FUTUR;
    private String  label;
    private Due     due;

    public ItemInterventionOV(@NonNull Date date, @NonNull MaintenanceInterventionsInfo.Intervention objIntervention) {
        super(date);
        id      = objIntervention.getId();
        label   = objIntervention.getLabel();
        // The nested due object is read field by field in the Due constructor, so a null from
        // getDue fails here with a NullPointerException.
        due     = new Due(objIntervention.getDue());
    }

    public int getId() {
        return id;
    }

    public void setState(@TypeState int state) {
        this.state = state;
    }

    public @TypeState int getState() {
        return state;
    }

    public String getLabel() {
        return label;
    }

    @Override
    public int getTypeItemTimeline() {
        // Fixed view-type code that the timeline uses to tell this item apart from other
        // ItemTimeline subclasses.
        return 3;
    }

    /**
     * Keeps the due date as the raw string from the mapping, with no parsing, next to the due
     * mileage.
     */
    public static class Due {
        private String date;
        private int    mileage;

        public Due(@NonNull MaintenanceInterventionsInfo.Due objDue) {
            this.date = objDue.getDateDue();
            this.mileage = objDue.getMileageDue();
        }
    }
}
