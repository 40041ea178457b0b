package com.peldeto.mym.activity.commande;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.base.utils.PhoneUtils;
import com.peldeto.mmx.user.iuser.bo.OrderBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import org.koin.java.KoinJavaComponent;

/**
 * Order tracking of a car on order: the steps the order goes through, the ones already reached
 * up to the current step, and a call to the dealer who handles it. The order comes in EXTRA_BO.
 */
public class SuiviCommandeActivity extends BaseActivity {

    /**
     * Step labels are the strings "Order_Step_" followed by the step number.
     */
    private static final String STEP_LABEL_PREFIX = "Order_Step_";

    private final PhoneUtils phoneUtils = KoinJavaComponent.get(PhoneUtils.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suivi_commande);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.Dashboard_CommandInProgress);
        pushOpenScreenEvent("ORDER_TRACKING", "");

        OrderBO orderBO = getIntent().getParcelableExtra(EXTRA_BO);
        if (orderBO == null) {
            finish();
            return;
        }

        TextView description = findViewById(R.id.order_description);
        description.setText(orderBO.getDescription());
        description.setVisibility(TextUtils.isEmpty(orderBO.getDescription()) ? View.GONE : View.VISIBLE);

        LinearLayout steps = findViewById(R.id.order_steps);
        steps.removeAllViews();
        if (orderBO.getAvailableSteps() != null) {
            for (Integer step : orderBO.getAvailableSteps()) {
                if (step == null) continue;
                TextView stepView = (TextView) LayoutInflater.from(this).inflate(R.layout.item_order_step, steps, false);
                stepView.setText(getStringResourceByName(STEP_LABEL_PREFIX + step));
                // Steps up to the current one are reached; the current one is the selected one.
                stepView.setEnabled(step <= orderBO.getCurrentStep());
                stepView.setSelected(step == orderBO.getCurrentStep());
                steps.addView(stepView);
            }
        }

        View callDealer = findViewById(R.id.order_call_dealer);
        final String dealerPhone = orderBO.getDealerPhone();
        if (TextUtils.isEmpty(dealerPhone)) {
            callDealer.setVisibility(View.GONE);
        } else {
            callDealer.setVisibility(View.VISIBLE);
            callDealer.setOnClickListener(v -> phoneUtils.callNumber(dealerPhone));
        }
    }
}
