/*
 * Builds a vertical card in code. The header row (icon, title) is added first, and each setView
 * call replaces the child under it with a freshly inflated, hidden body. A header click toggles
 * the body between VISIBLE and GONE while expandable holds, and openView shows it regardless.
 * Every setView variant ends in setHeaderAndBody; the icon variants first pass through setIcon,
 * which greys the icon.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.annotation.StyleRes;
import androidx.core.widget.TextViewCompat;

/**
 * A card whose header (an icon and a title in the given text style) opens and closes its body, the
 * given layout. It starts closed; disableExpandable() keeps it as it is. The icon is shown greyed
 * until enableIconColor() is called.
 */
public class ItemExpandableView extends LinearLayout {

    private final LinearLayout header;
    private final ImageView icon;
    private final TextView title;
    /**
     * Null until the first setView, so header clicks before then do nothing.
     */
    private View body;
    /**
     * Once cleared by disableExpandable it stays false; nothing here sets it back.
     */
    private boolean expandable = true;

    public ItemExpandableView(Context context) {
        this(context, null);
    }

    public ItemExpandableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new LinearLayout(context);
        header.setOrientation(HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        icon = new ImageView(context);
        title = new TextView(context);
        header.addView(icon);
        header.addView(title);
        addView(header);
        header.setOnClickListener(v -> {
            if (expandable && body != null) {
                body.setVisibility(body.getVisibility() == VISIBLE ? GONE : VISIBLE);
            }
        });
    }

    public void setView(CharSequence titleText, @StyleRes int titleStyle, @LayoutRes int bodyLayout) {
        // Hiding the icon matters when the card is reused: an icon from an earlier setView would
        // otherwise stay.
        icon.setVisibility(GONE);
        setHeaderAndBody(titleText, titleStyle, bodyLayout);
    }

    public void setView(CharSequence titleText, @DrawableRes int iconRes, @StyleRes int titleStyle, @LayoutRes int bodyLayout) {
        setIcon(iconRes);
        setHeaderAndBody(titleText, titleStyle, bodyLayout);
    }

    public void setView(@StringRes int titleRes, @DrawableRes int iconRes, @StyleRes int titleStyle, @LayoutRes int bodyLayout) {
        setView(getContext().getString(titleRes), iconRes, titleStyle, bodyLayout);
    }

    /** The same card for a contract's detail (FDS) section. */
    public void setViewFDS(@StringRes int titleRes, @DrawableRes int iconRes, @StyleRes int titleStyle, @LayoutRes int bodyLayout) {
        // The order matters here: setView greys the icon, then enableIconColor clears the filter.
        // Swapped, the grey would win.
        setView(titleRes, iconRes, titleStyle, bodyLayout);
        enableIconColor();
    }

    private void setIcon(@DrawableRes int iconRes) {
        icon.setVisibility(VISIBLE);
        icon.setImageResource(iconRes);
        ColorMatrix grey = new ColorMatrix();
        // Saturation 0 turns every colour of the icon into its grey level.
        grey.setSaturation(0f);
        icon.setColorFilter(new ColorMatrixColorFilter(grey));
    }

    private void setHeaderAndBody(CharSequence titleText, @StyleRes int titleStyle, @LayoutRes int bodyLayout) {
        title.setText(titleText);
        // A style of 0 keeps the title's current appearance.
        if (titleStyle != 0) {
            TextViewCompat.setTextAppearance(title, titleStyle);
        }
        if (body != null) {
            // Removing the old body keeps exactly one body child; without it, repeated setView
            // calls would stack bodies under the header.
            removeView(body);
        }
        // Inflating with this card as parent but not attached gives the body this card's layout
        // params; addView then places it after the header.
        body = LayoutInflater.from(getContext()).inflate(bodyLayout, this, false);
        // Each new body starts closed, even if the previous one was open.
        body.setVisibility(GONE);
        addView(body);
    }

    public View getBody() {
        return body;
    }

    public void openView() {
        // This ignores the expandable flag, so it opens even a card after disableExpandable.
        if (body != null) {
            body.setVisibility(VISIBLE);
        }
    }

    public void disableExpandable() {
        expandable = false;
    }

    public void enableIconColor() {
        icon.clearColorFilter();
    }
}
