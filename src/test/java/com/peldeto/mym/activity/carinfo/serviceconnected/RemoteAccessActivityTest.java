/*
 * Starts the main screen as a Firebase dynamic link would and follows it to the remote-access
 * screen. The test saves and applies a culture, waits for the profile service, signs in with a car
 * eligible to "raccess", saves a RACCESS contract with status 103, clears the user cache and marks
 * the terms accepted. It then sets the static deep link, serialises the link data into the intent
 * under the dynamic-links extra key and builds the main screen. The remote-access screen built
 * from the intent it starts must show the pending-subscription text.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static com.peldeto.mym.host.Screen.withText;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.base.domain.repository.UserRepository;
import com.base.utils.AppUtils;
import com.google.android.gms.common.internal.safeparcel.SafeParcelableSerializer;
import com.google.firebase.dynamiclinks.internal.DynamicLinkData;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.services.RemoteAccessActivity;
import com.peldeto.mym.host.SignedIn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The remote access service as its deep link opens it from the main screen, for a car eligible to it
 * whose contract waits for its subscription: the service's screen says so.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoteAccessActivityTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7RACCESS0000001";

    @Test
    public void deepLinkOpensTheServiceWithItsPendingContract() throws Exception {
        MyMarqueApplication app = (MyMarqueApplication) RuntimeEnvironment.getApplication();
        // Saved and applied before the main screen is built, so the app starts with a culture
        // already chosen.
        new CultureConfigurationService(app).saveCulture("fr", "FR");
        app.initCulture();
        SignedIn.awaitProfileService();
        SignedIn.as(app, SignedIn.user(EMAIL));
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setProtocolsEligibility(new ArrayList<>(Collections.singletonList("raccess")));
        SignedIn.select(app, car);
        UserContractMergeBO contract = new UserContractMergeBO();
        contract.setUserEmail(EMAIL);
        contract.setVin(VIN);
        contract.setType("RACCESS");
        contract.setStatus(103);
        // Saved directly through the DAO under the same email and VIN as the selected car, so the
        // service screen finds it for that car.
        new UserContractDAO(app).insertOrUpdate(contract);
        // Clears the cached user so the car and contract just saved are read anew.
        KoinJavaComponent.<UserRepository>get(UserRepository.class).resetCache();
        // Marks the terms as accepted at the current time, as for a user who has passed the terms
        // screen.
        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());

        // The link kept at sign-in, as Play services hands it over.
        MainTabActivity.DEEPLINK = "remoteaccess";
        Intent intent = new Intent(app, MainTabActivity.class);
        // Written under the extra key the dynamic-links library reads its link data from; the
        // constructor's other arguments are left null or zero.
        SafeParcelableSerializer.serializeToIntentExtra(new DynamicLinkData(null, "remoteaccess", 0, 0L, null, null),
                intent, "com.google.firebase.dynamiclinks.DYNAMIC_LINK_DATA");
        MainTabActivity main = Robolectric.buildActivity(MainTabActivity.class, intent).setup().get();
        // Idled so the main screen handles the link and starts the next activity before that
        // activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(RemoteAccessActivity.class.getName(), next.getComponent().getClassName());

        RemoteAccessActivity service = Robolectric.buildActivity(RemoteAccessActivity.class, next).setup().get();
        String pending = app.getString(R.string.Services_Contrat_Pending_Subscription);
        View root = service.getWindow().getDecorView();
        // Waits through the shared polling helper because the contract state appears only after
        // the screen's asynchronous load.
        waitFor(() -> withText(root, pending) != null, () -> "the pending subscription is not shown");
    }
}
