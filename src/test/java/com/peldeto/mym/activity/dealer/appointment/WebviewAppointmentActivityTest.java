package com.peldeto.mym.activity.dealer.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.data.datasources.boModels.SettingsBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The home's appointment button, where the country books online (a PRDV page, not the native
 * flow): it opens the appointment web view on the country's PRDV page with the car's context.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewAppointmentActivityTest {

    @Test
    public void appointmentButtonOpensThePrdvPage() {
        Application app = RuntimeEnvironment.getApplication();
        KoinJavaComponent.get(UserProfileService.class);
        SignedIn.withCar(app, "jane.doe@example.com", "VF3ABCDEF12345678");
        SettingsBO settings = new SettingsBO();
        settings.setPrdvUrl("http://localhost:8080/prdv");
        settings.setPrdvType("WEB");
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        // the home's appointment button, with no preferred after-sales dealer
        AppCompatActivity home = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DealerHelper.onClickPRDVNoContext(home, null, false).onClick(new View(home));
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(WebviewAppointmentActivity.class.getName(), open.getComponent().getClassName());

        WebviewAppointmentActivity page = Robolectric.buildActivity(WebviewAppointmentActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf((WebView) page.findViewById(R.id.webview_container)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("http://localhost:8080/prdv?") && url.contains("idpdv=0") && url.contains("data="));
    }

    /** The PRDV page gets the user's encrypted data whole. */
    @Test
    public void prdvPageGetsTheEncryptedDataWhole() {
        Application app = RuntimeEnvironment.getApplication();
        KoinJavaComponent.get(UserProfileService.class);
        SignedIn.withCar(app, "jane.doe@example.com", "VF3ABCDEF12345678");
        SettingsBO settings = new SettingsBO();
        settings.setPrdvUrl("http://localhost:8080/prdv");
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        WebviewAppointmentActivity page = Robolectric.buildActivity(WebviewAppointmentActivity.class,
                new Intent(app, WebviewAppointmentActivity.class)).setup().get();
        // each URL carries a new 256-byte RSA block (random padding), nearly all with a plus sign
        for (int i = 0; i < 8; i++) {
            String data = Uri.parse(page.getUrl()).getQueryParameter("data");
            assertEquals(256, Base64.decode(data, Base64.DEFAULT).length);
        }
    }
}
