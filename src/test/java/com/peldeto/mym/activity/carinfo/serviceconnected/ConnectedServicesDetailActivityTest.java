/*
 * Opens the connected-service detail screen by its route number and waits for the contract state
 * it shows. setUp signs a user in with one car and builds the profile service. contract saves a
 * TMTS contract with the given status for that car directly through the contract DAO. The test
 * then launches the detail screen from a bare host activity with route 3 and polls until the
 * status label appears.
 */
package com.peldeto.mym.activity.carinfo.serviceconnected;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.userprofile.implementation.dao.UserContractDAO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.R;
import com.peldeto.mym.host.SignedIn;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The detail of one connected service of the car, as the my-services lists open it by its route:
 * the TMTS card of the dashboard's service list shows the state of the car's contract.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectedServicesDetailActivityTest {

    private static final String EMAIL = "detail.user@example.com";
    private static final String VIN = "VF7SERVDETAIL0001";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        SignedIn.withModules(app);
        SignedIn.withCar(app, EMAIL, VIN);
        UserProfileService.getInstance(app, BOUserService.getInstance(app));
    }

    /**
     * Builds one contract keyed by the signed-in user's email, the car's VIN and the type "TMTS";
     * only the status varies between calls.
     */
    private void contract(int status) {
        UserContractMergeBO contract = new UserContractMergeBO();
        contract.setUserEmail(EMAIL);
        contract.setVin(VIN);
        contract.setType("TMTS");
        contract.setStatus(status);
        // Fixed start and end times in epoch milliseconds, with the start before the end.
        contract.setContractStartDate(new Date(1700000000000L));
        contract.setContractEndDate(new Date(4102444800000L));
        new UserContractDAO(app).insertOrUpdate(contract);
    }

    @Test
    public void dashboardTmtsRouteShowsATerminatedContract() throws Exception {
        // The status passed here is the one whose label, the terminated-status string, the test
        // waits for below.
        contract(4);
        AppCompatActivity services = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The route number selects the service the detail screen shows; the test expects route 3
        // to lead to the TMTS contract saved above.
        com.base.view.activities.ConnectedServicesDetailActivity.Companion.launchActivity(services, 3);
        Activity detail = Robolectric.buildActivity(com.base.view.activities.ConnectedServicesDetailActivity.class,
                shadowOf(services).getNextStartedActivity()).setup().get();
        waitFor(detail, app.getString(R.string.ConnectedVehicle_Status_Terminated_4));
    }

    /**
     * Polls up to 300 times at 100 ms, about 30 seconds, idling the main looper each time so
     * results posted from background work reach the views.
     */
    private static void waitFor(Activity activity, String text) throws InterruptedException {
        View root = activity.getWindow().getDecorView();
        for (int i = 0; i < 300 && withText(root, text) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        // Checked once more after the loop, because the loop also ends when all tries are spent,
        // and the failure names the missing text.
        if (withText(root, text) == null) fail("not shown: " + text);
    }
}
