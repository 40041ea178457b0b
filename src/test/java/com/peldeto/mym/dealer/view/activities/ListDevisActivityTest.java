/*
 * Checks the saved-quotes list: two quotations for the signed-in car are written straight to the
 * user repository, and the list activity is built. The test clicks its first row and builds the
 * recorded details intent into the details activity. The waitFor helper lets background loading
 * and delayed UI work finish before each check.
 */
package com.peldeto.mym.dealer.view.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.domain.repository.BOUserServiceRepository;
import com.peldeto.bouser.mym.bo.DealerAppointmentBO;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.dealers.idealers.bo.AddressBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.dealer.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.function.BooleanSupplier;

/**
 * The quotes of the selected car, as saved from the appointment's summary: listed (newest first),
 * and one opened in its details.
 */
@RunWith(RobolectricTestRunner.class)
public class ListDevisActivityTest {

    private static final String EMAIL = "user@example.com";
    /**
     * Given to SignedIn.withCar and stamped on each quote, tying the quotes to the selected car.
     */
    private static final String VIN = "VF7TEST0000000003";

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // Culture and the signed-in user with a car are saved before any activity is built.
        new CultureConfigurationService(context).saveCulture("fr", "FR");
        SignedIn.withCar(context, EMAIL, VIN);
    }

    @Test
    public void savedQuotesAreListedAndOneOpensInItsDetails() throws Exception {
        BOUserServiceRepository store = KoinJavaComponent.get(BOUserServiceRepository.class);
        // Q2 is created 100,000 ms after Q1, so with newest first it is the top row.
        store.insertQuotation(quote("Q1", "Garage du Rhone", 1_700_000_000_000L));
        store.insertQuotation(quote("Q2", "Garage de la Saone", 1_700_000_100_000L));

        ListDevisActivity list = Robolectric.buildActivity(ListDevisActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ListDevisActivity.class)).setup().get();
        RecyclerView rows = list.findViewById(R.id.devis_list_rv);
        // Two laid-out rows mean the list has loaded both quotes.
        waitFor(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        rows.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(DealerAppointmentDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The top row opened Q2, the newer quote, confirming the newest-first order.
        assertEquals("Q2", details.getStringExtra("EXTRA_DEALER_APPOINTMENT_ID"));
        DealerAppointmentDetailsActivity shown = Robolectric.buildActivity(DealerAppointmentDetailsActivity.class, details).setup().get();
        // The quote's details: the day and time it was saved.
        String saved = DateUtils.formatDateTime(shown, 1_700_000_100_000L, DateUtils.FORMAT_SHOW_YEAR);
        waitFor(() -> {
            TextView date = shown.findViewById(R.id.olb_confirmation_date_devis_tv);
            return date != null && date.getText().toString().contains(saved);
        });
    }

    /**
     * Builds a minimal quotation: a dealer whose id is the quote id plus -dealer, a Lyon address,
     * no operations, the test car's VIN and the given creation time in epoch milliseconds.
     */
    private static DealerAppointmentBO quote(String id, String dealerName, long created) {
        DealerBO dealer = new DealerBO();
        dealer.setId(id + "-dealer");
        dealer.setName(dealerName);
        AddressBO address = new AddressBO();
        address.setCity("Lyon");
        dealer.setAddress(address);
        DealerAppointmentBO quote = new DealerAppointmentBO();
        quote.setId(id);
        quote.setVin(VIN);
        quote.setDealerBO(dealer);
        quote.setOperations(new ArrayList<OperationBO>());
        quote.setCreationDate(new Date(created));
        quote.setQuotation(true);
        return quote;
    }

    /**
     * Tries at most 300 rounds. Each advances the main looper's clock by 200 ms, running delayed
     * posts that fall due, then sleeps 100 ms of real time for background threads. The final
     * assertion fails with "timed out" if the condition never held.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            Thread.sleep(100);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
