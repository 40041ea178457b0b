/*
 * Confirmation screen shown after an advisor review, reusing the mail-activation success layout
 * with the review success title.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

public class SuccessAdvisorReviewActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_success_mail_activation);

        // 1) Init ivews
        TextView title = findViewById(R.id.title);
        title.setText(R.string.Advisor_Review_Success_Title);
        // The validate button only closes this screen and returns nothing.
        findViewById(R.id.btnValidate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
