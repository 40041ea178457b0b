/*
 * Debug screen that shows the selected car's VIN and head-unit UIN entries, with an export button
 * that gathers logcat output and car details and hands them to DebugLogInfoService for emailing.
 * The static helpers exportLog and printUIN get CarRepository from Koin themselves, while onCreate
 * uses the repository it inherits. The toString helper formats one UIN record the same way for the
 * screen and for the email text.
 */
package com.peldeto.mym.activity.debug;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.domain.entities.UserCarMYM;
import com.base.domain.entities.UserCarUINBOMYM;
import com.base.domain.repository.CarRepository;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import org.koin.java.KoinJavaComponent;

public class DebugCEAActivity extends BaseActivity {

    /**
     * Returns "UIN : " followed by one formatted entry per line, or just "UIN : " when no car is
     * selected or the car has no UIN entries.
     */
    private static String printUIN() {
        StringBuilder uinStringBuilder = new StringBuilder();
        CarRepository carRepo = KoinJavaComponent.get(CarRepository.class);
        uinStringBuilder.append("UIN : ");
        UserCarMYM userCar = carRepo.getSelectedCar();
        if (userCar != null && !userCar.getListHeadUnitUIN().isEmpty())
            for (UserCarUINBOMYM uin : userCar.getListHeadUnitUIN()) {
                uinStringBuilder.append("\n");
                uinStringBuilder.append(toString(uin));
            }

        return uinStringBuilder.toString();
    }

    public static void exportLog(Context context, String vin) {
        CarRepository carRepo = KoinJavaComponent.get(CarRepository.class);

        // Database file names to attach. A name with no matching file makes the copy throw an
        // IOException, and that database is then skipped.
        List<String> listDb = Arrays.asList(
                "SmartAppsV2.db",
                "UserProfile.db",
                "CarProtocolStrategy.db",
                "CyclingProtocol.db",
                "BOUserMymarque.db"
        );
        String emailInfo = "";
        UserCarMYM userCar = carRepo.getSelectedCar();
        emailInfo += "VIN : " + vin + "\n";
        // Eligibility comes from the selected car, so it may belong to a different car than the
        // vin argument. The label is always written, and it is empty when no data exists.
        if (userCar != null && userCar.getProtocolsEligibility() != null)
            emailInfo += "Eligibilité :" + userCar.getProtocolsEligibility().toString();
        else
            emailInfo += "Eligibilité :";

        // The dashed line separates this car block from anything appended after it in the email
        // body.
        emailInfo += "\n" + printUIN() + "\n ---------------------- \n";

        new DebugLogInfoService(context.getString(R.string.app_name), listDb).sendLogs(context, dumpLog().toString(), emailInfo);
    }

    private static StringBuilder dumpLog() {
        StringBuilder builder = new StringBuilder();
        Process process;
        try {
            // With -d, logcat dumps the current buffer and exits, so the read loop reaches end of
            // stream. With -v time, each line is prefixed with its timestamp.
            process = Runtime.getRuntime().exec("logcat -v time -d");
            BufferedReader bufferedReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));

            String line;
            while ((line = bufferedReader.readLine()) != null) {
                // A newline is written before every line, so the dump starts with a newline.
                builder.append("\n");
                builder.append(line);
            }
            bufferedReader.close();
        } catch (IOException e) {
            // A failed dump yields an empty log rather than a partial one
            return new StringBuilder();
        }

        return builder;
    }

    /**
     * Prints the fields in a fixed order, one per line, each value in quotes; a null field appears
     * as null.
     */
    private static String toString(UserCarUINBOMYM userCarUINBO) {
        return "    { vin='" + userCarUINBO.getVin() + "'" +
                "\n uin='" + userCarUINBO.getUin() + "'" +
                "\n hwRefNum='" + userCarUINBO.getHwRefNum() + "'" +
                "\n swType='" + userCarUINBO.getSwType() + "'" +
                "\n tcuModel='" + userCarUINBO.getTcuModel() + "'" +
                "\n tcuRegion='" + userCarUINBO.getTcuRegion() + "'" +
                "\n tcuRelease='" + userCarUINBO.getTcuRelease() + "'" +
                "\n swVersion='" + userCarUINBO.getSwVersion() + "'" +
                "\n protocol='" + userCarUINBO.getProtocol() + '\'' +
                "   }";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_debug_cea);

        TextView txtVin = (TextView) findViewById(R.id.txt_vin);
        txtVin.setText(carRepository.getSelectedCarVin());


        TextView txtUin = (TextView) findViewById(R.id.txt_uin);
        // Appends to any text the layout already has in this view.
        txtUin.append("\nUIN : ");
        UserCarMYM userCar = carRepository.getSelectedCar();
        // With no selected car the label keeps its default colour. A car with an empty UIN list
        // turns the label red.
        if (userCar != null)
            if (!userCar.getListHeadUnitUIN().isEmpty()) {
                for (UserCarUINBOMYM uin : userCar.getListHeadUnitUIN()) {
                    txtUin.append("\n" + toString(uin));
                }
            } else {
                txtUin.setTextColor(Color.RED);
            }

        findViewById(R.id.btn_export).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The VIN is read at click time, so the export follows the car selected when the
                // button is pressed.
                exportLog(DebugCEAActivity.this, carRepository.getSelectedCarVin());
            }
        });
        // A failure here is only logged, and the rest of the screen still works.
        try {
            ((RecyclerView) findViewById(R.id.list_logs)).setNestedScrollingEnabled(false);
        } catch (Exception ex) {
            MyMLogger.INSTANCE.e(ex);
        }

    }


}
