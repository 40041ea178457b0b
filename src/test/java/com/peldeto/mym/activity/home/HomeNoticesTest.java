package com.peldeto.mym.activity.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.bouser.mym.bo.MaintenanceOperationBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.car.protocol.icarprotocol.bo.AlertBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.SplashscreenActivity;
import com.peldeto.mym.activity.maintenance.MaintenanceDetailsActivity;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.sun.net.httpserver.HttpServer;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * What the app tells the user outside the tabs: the back office's blocking maintenance at the start.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeNoticesTest {

    private static final String EMAIL = "driver@example.com";
    private static final String VIN = "VF7NOTICES0000001";
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) server.stop(0);
    }

    @Test
    public void blockingMaintenanceOfTheBackOfficeStopsTheStartOnItsMessage() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
        long now = System.currentTimeMillis();
        String answer = "{\"success\":{\"maintenance\":[{\"maintenanceType\":\"blocking\",\"osType\":\"Android\","
                + "\"maintenanceStartDateLabel\":\"" + format.format(new Date(now - 3600_000)) + "\","
                + "\"maintenanceEndDateLabel\":\"" + format.format(new Date(now + 3600_000)) + "\"}]}}";
        server = BackOffice.bind();
        server.createContext("/", exchange -> BackOffice.answer(exchange,
                exchange.getRequestURI().getPath().endsWith("/maintenance/details") ? 200 : 404,
                exchange.getRequestURI().getPath().endsWith("/maintenance/details") ? answer : "{}"));
        server.start();
        Application app = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(app).saveCulture("fr", "FR");

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, launch).setup().get();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            next = shadowOf(splash).getNextStartedActivity();
        }
        if (next == null) fail("no screen after the splash");
        assertEquals(MaintenanceMessageActivity.class.getName(), next.getComponent().getClassName());

        MaintenanceMessageActivity message = Robolectric.buildActivity(MaintenanceMessageActivity.class, next).setup().get();
        assertEquals(message.getString(R.string.Move2Cloud_maintenance_title), ((TextView) message.findViewById(R.id.txt_title)).getText().toString());
        assertEquals(View.GONE, message.findViewById(R.id.btn_maintenance_cancel).getVisibility());
        message.onBackPressed();
        assertTrue(!message.isFinishing());
    }



    private static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('|');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) out.append(texts(group.getChildAt(i)));
        }
        return out.toString();
    }
}
