package com.peldeto.mym.activity.maintenance;

import android.content.Context;

import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;

import java.util.List;

/**
 * The rows of the zoomed-out maintenance timeline: the timeline's own rows, whose alerts click
 * reaches a listener that also takes the index of the alert to show first and the operations.
 */
public class MaintenanceTimelineAdapterDezoomed extends MaintenanceTimelineAdapter {

    public MaintenanceTimelineAdapterDezoomed(Context context, List<ItemWrapper> items) {
        super(context, items);
    }

    public interface OnClickListener extends MaintenanceTimelineAdapter.OnClickListener {
        void onAlertsClickListener(List<AlertBO> alertBOs, String source, int index, List<OperationBO> operations);

        /** The rows' alerts click: the list opens on its first alert, without operations. */
        @Override
        default void onAlertsClickListener(List<AlertBO> alertBOs, String alertsTitle) {
            onAlertsClickListener(alertBOs, alertsTitle, 0, null);
        }
    }
}
