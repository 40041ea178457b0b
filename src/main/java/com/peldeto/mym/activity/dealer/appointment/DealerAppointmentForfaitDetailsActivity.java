/*
 * Shows a package's title and its description lines as a list, on a screen opened through
 * launchActivity, which passes the package as a serializable extra. When the screen is started
 * without a package, it shows a single fixed explanatory text line instead. Leaving the screen
 * uses a fade transition in place of the default one.
 */
package com.peldeto.mym.activity.dealer.appointment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class DealerAppointmentForfaitDetailsActivity extends BaseActivity {
    private static final String EXTRA_BO = "EXTRA_BO";

    /**
     * Stores the package under EXTRA_BO. A null package makes onCreate fall back to the single
     * fixed text line.
     */
    public static void launchActivity(Context context, PackageBO packageBO) {
        Intent intent = new Intent(context, DealerAppointmentForfaitDetailsActivity.class);
        intent.putExtra(EXTRA_BO, packageBO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dealer_appointment_forfait_details);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_trips_filter_close);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here only because the toolbar was installed as the
        // action bar just above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("");
        // Reads back the object stored by launchActivity. It is null when the screen is started
        // without that extra.
        PackageBO packageBO = (PackageBO) getIntent().getSerializableExtra(EXTRA_BO);
        ListView listView = findViewById(R.id.listview);

        TextView title = findViewById(R.id.title);
        title.setVisibility(View.VISIBLE);
        // In this branch the title is made visible but its text is never set, so it keeps whatever
        // the layout defines.
        if(packageBO == null) {
            List<String> phrases = new ArrayList<>();
            phrases.add(getResources().getString(R.string.Appointment_Additionnal_Intervention_Desc_Text));
            listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_dealer_appointment_forfait_details, phrases));
        }
        else {
            title.setText(packageBO.getTitle());
            // With null descriptions no adapter is set, so the list stays empty under the title.
            if(packageBO.getDescriptions() != null) {
                listView.setAdapter(new ArrayAdapter<>(this, R.layout.item_dealer_appointment_forfait_details, packageBO.getDescriptions()));
            }

        }
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish so the fade pair overrides the exit animation of the closing
        // screen.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
