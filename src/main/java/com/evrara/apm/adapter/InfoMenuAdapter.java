/*
 * Fills the info menu's cells from InfoMenuItem rows on BaseListAdapter. Type 0 becomes a page
 * view layout fed the row's "array" list of pages and the fragment manager given at construction;
 * every other type is a text cell titled by looking up its "title" key in APMLocalizedString.
 */
package com.evrara.apm.adapter;

import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.base.BaseListAdapter;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apm.views.page.APMPageViewLayout;
import com.evrara.apmservices.utils.APMLocalizedString;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of the info menu: 0 the pager of the how-it-works pages ("array"), 1 a menu entry whose
 * "title" is a localized string key.
 */
public class InfoMenuAdapter extends BaseListAdapter {

    private final FragmentManager fragmentManager;

    public InfoMenuAdapter(List<InfoMenuItem> items, FragmentManager fragmentManager) {
        super(items);
        this.fragmentManager = fragmentManager;
    }

    @Override
    protected View createCell(ViewGroup parent, int type) {
        // The pager is built in code, not inflated; every type other than 0 falls through to the
        // text layout.
        if (type == 0)
            return new APMPageViewLayout(parent.getContext());
        return LayoutInflater.from(parent.getContext()).inflate(R.layout.apm_c_list_text, parent, false);
    }

    @Override
    protected void bindCell(View cell, InfoMenuItem item, int position) {
        // Returns once the pager is fed, so only text cells reach the title lookup below.
        if (item.type == 0) {
            ((APMPageViewLayout) cell).setItems((ArrayList) item.data.get("array"), fragmentManager);
            return;
        }
        ((TextView) cell.findViewById(R.id.TextViewCellTitle)).setText(APMLocalizedString.getInstance().stringForKey((String) item.data.get("title")));
    }
}
