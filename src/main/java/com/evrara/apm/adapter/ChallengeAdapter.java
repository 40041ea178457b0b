/*
 * Fills the challenges page's cells from InfoMenuItem rows: BaseListAdapter asks createCell for a
 * view per row type and bindCell to fill it. Type 0 gets a ChallengeView set up with the user and
 * the listener given at construction; every other type shares one text layout with a title and a
 * detail.
 */
package com.evrara.apm.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.adapter.base.BaseListAdapter;
import com.evrara.apm.adapter.item.InfoMenuItem;
import com.evrara.apm.views.challenge.ChallengeView;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.challenge.APMChallenge;

import java.util.List;

/**
 * Cells of the challenges page: 0 status collection (ChallengeView), 1 and 3 section headers,
 * 2 and 4 challenges (label and value, "done" once done), 5 message (icon and text).
 */
public class ChallengeAdapter extends BaseListAdapter {

    private final ChallengeView.ChallengeViewListener challengeListener;

    public ChallengeAdapter(List<InfoMenuItem> items, ChallengeView.ChallengeViewListener challengeListener) {
        super(items);
        this.challengeListener = challengeListener;
    }

    @Override
    protected View createCell(ViewGroup parent, int type) {
        // Only type 0 has its own layout; types 1 to 5, and any other, share the text cell that
        // bindCell fills by type.
        int layout = type == 0 ? R.layout.apm_v_challenge : R.layout.apm_c_list_text;
        return LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }

    @Override
    protected void bindCell(View cell, InfoMenuItem item, int position) {
        // Type 0 reads the APMUser under "user"; it returns early because the rest of the method
        // works on the text cell's views.
        if (item.type == 0) {
            ((ChallengeView) cell).setup((APMUser) item.data.get("user"), challengeListener);
            return;
        }
        TextView title = (TextView) cell.findViewById(R.id.TextViewCellTitle);
        TextView detail = (TextView) cell.findViewById(R.id.TextViewCellDetail);
        if (item.type == 2 || item.type == 4) {
            APMChallenge challenge = (APMChallenge) item.data.get("challenge");
            title.setText(challenge.getLabel());
            // A done challenge prefixes its value with a check mark, so a value of 10 shows "✓
            // 10"; otherwise just "10".
            detail.setText(challenge.isDone() ? "\u2713 " + challenge.getValue() : String.valueOf(challenge.getValue()));
        } else if (item.type == 5) {
            title.setText((String) item.data.get("message"));
            detail.setText((String) item.data.get("icon"));
        } else {
            title.setText((String) item.data.get("title"));
            // The detail is cleared so a recycled cell keeps no old text.
            detail.setText(null);
        }
    }
}
