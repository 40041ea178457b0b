/*
 * Backs a popup menu list in which each row shows an icon and a label taken from an Item. Items
 * also carry an integer action code that getView does not read; it is left for the caller to look
 * up by position. Inflated rows cache their two child views in a TripHeaderHolder set as the view
 * tag, so recycled rows skip findViewById.
 */
package com.peldeto.mym.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.peldeto.mym.R;

import java.util.List;

public class PopupWindowAdapter extends ArrayAdapter<PopupWindowAdapter.Item> {

    private Context context;
    private final List<Item> values;

    public static class Item {

        /**
         * Action code for the caller to interpret; it does not affect how the row is rendered.
         */
        private int    action;
        private String text;
        /**
         * Drawable resource id passed straight to setImageResource.
         */
        private int    idDrawable;

        public Item(int action, String text, int idDrawable) {
            this.action = action;
            this.text = text;
            this.idDrawable = idDrawable;
        }

        public int getAction() {
            return action;
        }

        public String getText() {
            return text;
        }

        public int getIdDrawable() {
            return idDrawable;
        }
    }

    public static class TripHeaderHolder {
        TextView  texte;
        ImageView icon;
    }

    public PopupWindowAdapter(Context context, List<Item> values) {
        super(context, R.layout.item_trips_header_more, values);
        this.context = context;
        this.values = values;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        TripHeaderHolder holder;
        View            rowView = convertView;
        if (rowView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Passing parent with attachToRoot false applies the parent's layout params without
            // attaching the row, which the ListView does itself.
            rowView = inflater.inflate(R.layout.item_trips_header_more, parent, false);
            holder = new TripHeaderHolder();
            holder.texte = rowView.findViewById(R.id.text);
            // The icon view is looked up with an id from the androidx.media resource class, so the
            // row layout must declare a view with that id.
            holder.icon = rowView.findViewById(androidx.media.R.id.icon);
            rowView.setTag(holder);
        } else {
            holder = (TripHeaderHolder) rowView.getTag();
        }

        PopupWindowAdapter.Item item = values.get(position);
        // Both fields are set on every bind, so a recycled row never keeps the previous item's
        // icon or text.
        holder.icon.setImageResource(item.getIdDrawable());
        holder.texte.setText(item.getText());

        return rowView;
    }
}
