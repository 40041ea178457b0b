/*
 * Opens a declaration screen for a maintenance step or a technical check, passing the object as a
 * Parcelable extra, and on first creation hosts a declaration fragment built from it. The title
 * depends on which of the two types arrived, and a touch on the container closes the keyboard.
 * Callers that need a result use launchActivityForResult and match its request code.
 */
package com.peldeto.mym.activity.maintenance;

import android.os.Parcelable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.UIUtils;

public class MaintenanceDeclarationActivity extends BaseActivity {

    public static final String DATA_MILEAGE = "DATA_MILEAGE";
    public static final String DATA_DATE = "DATA_DATE";

    /**
     * Request code the calling activity compares in onActivityResult to recognise this screen's
     * result.
     */
    public final static int REQUEST_CODE_MAINTENANCE_DECLARATION = 1456;
    private static final String EXTRA_BO = "EXTRA_BO";

    private AbstractMaintenanceBO declarationObjectBO;

    /**
     * The object must be a MaintenanceStepBO or a TechnicalCheckBO; any other subclass fails the
     * cast in the else branch. The Parcelable cast selects that putExtra overload.
     */
    public static void launchActivity(Context context, AbstractMaintenanceBO objectBO) {
        Intent intent = new Intent(context, MaintenanceDeclarationActivity.class);
        if (objectBO instanceof MaintenanceStepBO)
            intent.putExtra(EXTRA_BO, (Parcelable) (MaintenanceStepBO) objectBO);
        else
            intent.putExtra(EXTRA_BO, (Parcelable) (TechnicalCheckBO) objectBO);
        context.startActivity(intent);
    }

    public static void launchActivityForResult(Activity context, AbstractMaintenanceBO objectBO) {
        Intent intent = new Intent(context, MaintenanceDeclarationActivity.class);
        if (objectBO instanceof MaintenanceStepBO)
            intent.putExtra(EXTRA_BO, (Parcelable) (MaintenanceStepBO) objectBO);
        else
            intent.putExtra(EXTRA_BO, (Parcelable) (TechnicalCheckBO) objectBO);
        context.startActivityForResult(intent,REQUEST_CODE_MAINTENANCE_DECLARATION);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintenance_declaration);

        declarationObjectBO = getIntent().getParcelableExtra(EXTRA_BO);

        // Anything that is not a MaintenanceStepBO, including a missing extra, gets the inspection
        // title.
        if(declarationObjectBO instanceof MaintenanceStepBO)
            setTitle(getString(R.string.Maintenance_Declaration_MainTitle));
        else
            setTitle(getString(R.string.VehicleInspection_Declaration_MainTitle));

        setSupportActionBar(findViewById(R.id.toolbar));

        // The action bar is non-null here because it was set on the line before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final View container = findViewById(R.id.container);
        // Returning true consumes the touch, so after the keyboard closes the container does no
        // further touch handling.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                UIUtils.closeKeyboard(container);
                return true;
            }
        });

        // Only on first creation; on recreation the restored fragment is kept.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, MaintenanceDeclarationFragment.newInstance(declarationObjectBO))
                    .commit();
        }
    }

}
