package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.base.authentication.domain.entities.Tokens;
import com.base.authentication.domain.usecases.StoreTokensUseCase;
import com.base.domain.entities.DealerMYMKt;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.BusinessBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.activity.dealer.advisor.AdvisorDealerAddReviewActivity;
import com.peldeto.mym.dealer.R;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The advisor review from a rated after-sales dealer's details: allowed by the back office, the review screen opens. */
@RunWith(RobolectricTestRunner.class)
public class DealerAdvisorReviewTest {

    private static final String EMAIL = "user@example.com";
    private static final String VIN = "VF7TEST0000000005";
    private HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        SignedIn.withCar(context, EMAIL, VIN);
        KoinJavaComponent.get(UserProfileService.class);
        KoinJavaComponent.<StoreTokensUseCase>get(StoreTokensUseCase.class).invoke(new Tokens("MYM", "CAT", null));
        server = BackOffice.bind();
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
            String answer = exchange.getRequestURI().getPath().equals("/advisor/dealer/review/configuration")
                    ? "{\"success\":{\"allowed\":true,\"maxCalendarDays\":30}}" : "{\"success\":{}}";
            BackOffice.answer(exchange, 200, answer);
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void reviewOfARatedDealerOpensTheReviewScreenWhenTheBackOfficeAllowsIt() throws Exception {
        DealerBO dealer = new DealerBO();
        dealer.setId("0000042");
        dealer.setName("Garage du Rhone");
        dealer.setAddress(new AddressBO());
        BusinessBO apv = new BusinessBO();
        apv.setCode("APV");
        dealer.setBusinesses(Collections.singletonList(apv));
        dealer.setNoteApv(4.5f);
        dealer.setTotalApv(12);
        dealer.setUrlApv("http://localhost:8080/reviews");
        Intent intent = ActivityHelperKt.intentTo(RuntimeEnvironment.getApplication(), Activities.DealerDetailsActivity.INSTANCE);
        intent.putExtra("dealerBO", DealerMYMKt.toMym(dealer));
        intent.putExtra("query", "");
        intent.putExtra("fromDealearLocator", false);
        DealerDetailsActivity activity = Robolectric.buildActivity(DealerDetailsActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.txt_dealer_review).performClick();
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(requests.toString(), requests.stream().anyMatch(r -> r.startsWith("POST /advisor/dealer/review/configuration?")));
        assertEquals(AdvisorDealerAddReviewActivity.class.getName(), next.getComponent().getClassName());
    }
}
