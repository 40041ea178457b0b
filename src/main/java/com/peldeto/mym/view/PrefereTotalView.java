/*
 * Compound layout that inflates its own content and shows a logo loaded from a URL next to an info
 * icon whose click the host handles. Both constructors run the same setup, which fills the two
 * image fields used by the public methods.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.peldeto.mym.R;
import com.squareup.picasso.Picasso;

public class PrefereTotalView extends RelativeLayout {

    private Context mCtx;
    private ImageView mLogo;
    private ImageView mInfo;

    public PrefereTotalView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PrefereTotalView(final Context context) {
        super(context);
        initView(context);
    }

    private void initView(final Context context) {
        mCtx = context;
        // With attachToRoot true, inflate returns this view itself, so the lookups below search
        // the children just added.
        final View rootView = LayoutInflater.from(context).inflate(R.layout.view_prefere_total, this, true);
        mLogo = (ImageView) rootView.findViewById(R.id.img_logo);
        mInfo = (ImageView) rootView.findViewById(com.peldeto.mym.mycitroen.R.id.icon_info);
    }

    public void loadLogo(final String url) {
        // Picasso loads the image in the background and sets it on the logo when it arrives.
        Picasso.get().load(url).into(mLogo);
    }

    public void setOnClickInfoListener(final OnClickListener listener) {
        mInfo.setOnClickListener(listener);
    }

}
