/*
 * Holds the listener interface through which a list alert reports the row that was tapped.
 */
package com.evrara.apm.dialogs;

import android.view.View;
import android.widget.AdapterView;

/**
 * Callbacks of the list alerts.
 */
public class ListDialogCallbacks {

    public interface ItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }
}
