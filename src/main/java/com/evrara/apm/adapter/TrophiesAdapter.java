/*
 * Fills the trophies screen's cells on BaseListAdapter, all from one text layout with a title and
 * a detail. Type 0 shows the localized trophies title and the count under "nb_trophies"; any other
 * type shows a category's label with its done and total trophies.
 */
package com.evrara.apm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.base.BaseListAdapter;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apmservices.model.category_trophy.APMCategoryTrophy;
import com.evrara.apmservices.model.trophy.APMTrophy;
import com.evrara.apmservices.utils.APMLocalizedString;

import java.util.List;

/**
 * Cells of the trophies screen: 0 the number of trophies won, 1 a category with its won and
 * total trophies.
 */
public class TrophiesAdapter extends BaseListAdapter {

    public TrophiesAdapter(List<InfoMenuItem> items) {
        super(items);
    }

    @Override
    protected View createCell(ViewGroup parent, int type) {
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.apm_c_list_text, parent, false);
    }

    @Override
    protected void bindCell(View cell, InfoMenuItem item, int position) {
        TextView title = (TextView) cell.findViewById(R.id.TextViewCellTitle);
        TextView detail = (TextView) cell.findViewById(R.id.TextViewCellDetail);
        if (item.type == 0) {
            title.setText(APMLocalizedString.getInstance().stringForKey("APMTrophiesTitle"));
            detail.setText(String.valueOf(item.data.get("nb_trophies")));
            // Only a Boolean true under "animate" starts the pop: the count is drawn at 1.5 times
            // its size and shrinks back to normal over 800 ms; a missing key or false leaves the
            // scale as it is.
            if (Boolean.TRUE.equals(item.data.get("animate"))) {
                detail.setScaleX(1.5f);
                detail.setScaleY(1.5f);
                detail.animate().scaleX(1f).scaleY(1f).setDuration(800).start();
            }
        } else {
            APMCategoryTrophy category = (APMCategoryTrophy) item.data.get("categoryTrophy");
            int done = 0;
            int total = 0;
            // A category with no trophy list shows "0/0"; with three trophies of which two are
            // done, the detail reads "2/3".
            if (category.getTrophies() != null) {
                for (APMTrophy trophy : category.getTrophies()) {
                    total++;
                    if (trophy.isDone())
                        done++;
                }
            }
            title.setText(category.getLabel());
            detail.setText(done + "/" + total);
        }
    }
}
