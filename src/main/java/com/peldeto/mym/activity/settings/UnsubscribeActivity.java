package com.peldeto.mym.activity.settings;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

/**
 * Explains how to close the account: the legal text of the market's parameters (HTML, its links
 * open in the browser), under a toolbar with a back arrow.
 */
public class UnsubscribeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unsubscribe);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.Unsubscribe_Title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        TextView legalText = findViewById(R.id.TextViewUnsubscribe);
        String text = Parameters.getInstance(this).getTextUnsubscribeLegal();
        legalText.setText(TextUtils.isEmpty(text) ? "" : Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
        legalText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
