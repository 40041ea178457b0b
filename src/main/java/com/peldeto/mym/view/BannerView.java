package com.peldeto.mym.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.mym.R;

/**
 * Banner shown above a screen's content: an icon, a title and a text, a close button, an action
 * button that hands the banner's intent to its listener, and a "do not show again" check box.
 */
public class BannerView extends LinearLayout {

    public interface BannerViewListener {
        void onAction(Intent intent);

        void onClose();
    }

    private Intent intent;
    private BannerViewListener listener;

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_banner, this, true);
        findViewById(R.id.banner_cancel).setOnClickListener(v -> {
            if (listener != null) listener.onClose();
        });
        findViewById(R.id.banner_action).setOnClickListener(v -> {
            if (listener != null) listener.onAction(intent);
        });
    }

    /**
     * Fills the banner. A null title, description or button text hides that view; checked is the
     * check box's state, and hideCheckBox removes it for banners that offer no such choice.
     */
    public void initView(String title, String description, String cancelText, String actionText,
                         Drawable icon, boolean checked) {
        initView(title, description, cancelText, actionText, icon, checked, false);
    }

    public void initView(String title, String description, String cancelText, String actionText,
                         Drawable icon, boolean checked, boolean hideCheckBox) {
        setText(R.id.banner_title, title);
        setText(R.id.banner_description, description);
        setText(R.id.banner_cancel, cancelText);
        setText(R.id.banner_action, actionText);
        ImageView iconView = findViewById(R.id.banner_icon);
        iconView.setImageDrawable(icon);
        iconView.setVisibility(icon == null ? GONE : VISIBLE);
        CheckBox checkBox = findViewById(R.id.banner_checkbox);
        checkBox.setChecked(checked);
        checkBox.setVisibility(hideCheckBox ? GONE : VISIBLE);
    }

    private void setText(int id, String text) {
        TextView view = findViewById(id);
        view.setText(text);
        view.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setBannerViewListener(BannerViewListener listener) {
        this.listener = listener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        ((CheckBox) findViewById(R.id.banner_checkbox)).setOnCheckedChangeListener(checkedChangeListener);
    }
}
