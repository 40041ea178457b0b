/*
 * Checks two ways of reaching the quotation web view under Robolectric. In the first, the dealer's
 * quotation button is built by DealerHelper, and the intent it starts must open
 * WebviewForfaitActivity on the settings' PRDV URL. In the second, WebviewForfaitActivity opens
 * directly after Parameters' urlForfait is set by reflection; its URL must carry a data parameter
 * that decodes to 256 bytes. Each test resolves the profile service, signs in with a car and
 * stores SettingsBO through SharedPreferencesHelper before building any screen, because the
 * screens read them when they are created.
 */
package com.peldeto.mym.activity.dealer.appointment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.base.data.datasources.boModels.SettingsBO;
import com.peldeto.bouser.mym.bo.PackageBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.DealerHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The quotation screens of a dealer: a package's details, and the quotation page of the country. */
@RunWith(RobolectricTestRunner.class)
public class QuotationScreensTest {


    @Test
    public void quotationButtonOfADealerOpensTheQuotationPage() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from Koin before the sign-in, as in the other test.
        KoinJavaComponent.get(UserProfileService.class);
        SignedIn.withCar(app, "jane.doe@example.com", "VF3ABCDEF12345678");
        SettingsBO settings = new SettingsBO();
        settings.setPrdvUrl("http://localhost:8080/quotation");
        // The stored PRDV URL is the exact address the quotation page must later load.
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);

        // the dealer's quotation button, in a country whose quotations are a web page
        AppCompatActivity dealerScreen = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        // The listener is invoked directly with a throwaway View, and the screen it starts is read
        // from the dealer screen's shadow.
        DealerHelper.onClickDevisNoContext(dealerScreen, dealer, false).onClick(new View(dealerScreen));
        Intent open = shadowOf(dealerScreen).getNextStartedActivity();
        assertEquals(WebviewForfaitActivity.class.getName(), open.getComponent().getClassName());

        WebviewForfaitActivity page = Robolectric.buildActivity(WebviewForfaitActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The web view's shadow records the last loaded URL, which must equal the settings' URL
        // with nothing appended.
        assertEquals("http://localhost:8080/quotation", shadowOf((WebView) page.findViewById(R.id.webview_container)).getLastLoadedUrl());
    }

    /** A country whose quotations are central: the page gets the user's encrypted data whole. */
    @Test
    public void centralQuotationPageGetsTheEncryptedDataWhole() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        KoinJavaComponent.get(UserProfileService.class);
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        SignedIn.withCar(app, "jane.doe@example.com", "VF3ABCDEF12345678");
        SettingsBO settings = new SettingsBO();
        settings.setPrdvUrl("http://localhost:8080/quotation");
        SharedPreferencesHelper.getInstance(app).setSettingBO(settings);
        // the country's parameters name a central quotation page
        Field urlForfait = Parameters.class.getDeclaredField("urlForfait");
        urlForfait.setAccessible(true);
        urlForfait.set(Parameters.getInstance(app), "http://localhost:8080/quotation");

        // Opened with a bare intent that carries no dealer extra.
        WebviewForfaitActivity page = Robolectric.buildActivity(WebviewForfaitActivity.class,
                new Intent(app, WebviewForfaitActivity.class)).setup().get();
        // each URL carries a new 256-byte RSA block (random padding), nearly all with a plus sign
        for (int i = 0; i < 8; i++) {
            String data = Uri.parse(page.getUrl()).getQueryParameter("data");
            // 256 bytes is one block of a 2048-bit RSA key (256 × 8 = 2048).
            assertEquals(256, Base64.decode(data, Base64.DEFAULT).length);
        }
    }
}
