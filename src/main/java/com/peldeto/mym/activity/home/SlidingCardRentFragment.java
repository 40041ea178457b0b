/*
 * Fills a generic contact-card layout with the rent title, intro, icon and call-to-action text.
 * When preferences hold a rent URL at creation time, tapping the card opens that URL through an
 * ACTION_VIEW intent, so the system picks the app that shows it.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class SlidingCardRentFragment extends BaseFragment {

    private ViewGroup root;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.item_contact_card_mark, container, false);

        initCard();

        return root;
    }

    private void initCard() {
        ((TextView) root.findViewById(com.peldeto.mym.mycitroen.R.id.txt_title)).setText(R.string.Services_Rent_Title);
        ((TextView) root.findViewById(com.peldeto.mym.mycitroen.R.id.txt_description)).setText(R.string.Services_Rent_Intro);
        ((ImageView) root.findViewById(R.id.img_picto)).setImageResource(R.drawable.ic_service_rent);
        ((TextView) root.findViewById(R.id.action_contact_no_care)).setText(R.string.Services_Rent_CTA);


        // Checked once, when the view is built: if the URL is empty or null at that point, no
        // listener is set and tapping does nothing.
        if (!TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getRentURL())) {
            // Open rent url
            root.getChildAt(0).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The URL is read from preferences again at click time and parsed into a Uri
                    // for the view intent.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(SharedPreferencesHelper.getInstance(getContext()).getRentURL()));
                    startActivity(browserIntent);
                }
            });
        }
    }
}
