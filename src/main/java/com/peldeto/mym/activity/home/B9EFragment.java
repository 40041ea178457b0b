/*
 * Home card that tints its picto background with the selected-tab color (except for DS) and, when
 * tapped anywhere, opens the Kuantic webview and records a GTM click event.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.kuantic.KuanticWebviewActivity;
import com.peldeto.mym.utilities.MymGTMService;

public class B9EFragment extends BaseFragment {

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_card_b9e, container, false);

        //tint the picto background at runtime, except for DS
        final ImageView imgPicto = (ImageView) root.findViewById(R.id.imgPicto);
        if (imgPicto != null && !isDS()) {
            // SRC_IN keeps the drawable's alpha shape but replaces its colors with the
            // iconSelectedTabNav color.
            imgPicto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.iconSelectedTabNav), PorterDuff.Mode.SRC_IN);
        }
        // The listener sits on the root view, so the whole card is the tap target.
        root.setOnClickListener(new View.OnClickListener() {
                                              @Override
                                              public void onClick(View v) {
                                                  final Intent intent = new Intent(getContext(), KuanticWebviewActivity.class);
                                                  startActivity(intent);
                                                  // The analytics push happens after startActivity, on
                                                  // the same click.
                                                  MymGTMService.getInstance(getContext()).pushClickEvent("Home::Kuantic", "click::Confirm::Button", "open-webview-kuantic");
                                              }
                                          }
        );
        return root;
    }

}
