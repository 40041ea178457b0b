/*
 * Hosts the login flow in one container: the first launch shows ConnectionFragment with the
 * token-expired and certificate-expired flags from the intent, and listener callbacks replace it
 * with the terms, authorization or GDPR notification screens, each pushed on the back stack under
 * its class simple name. The main page is reached on connection success, on back press while the
 * GDPR fragment is on top, or when the shared view model reports that GDPR validation is done.
 * Reaching it sets up the user's services and trip categories, then opens the tutorial or the main
 * tabs in a cleared task. A Firebase dynamic link from the launching or a new intent is stored in
 * MainTabActivity.DEEPLINK.
 */
package com.peldeto.mym.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProvider;

import com.base.view.fragments.GDPRNotificationsValidationFragment;
import com.base.view.viewmodel.NotificationSharedViewModel;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.peldeto.dealers.impl.service.DealersService;
import com.peldeto.mmx.user.iuser.bo.TripCategory;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.userprofile.iuserprofile.event.UserDataReloadSuccessEvent;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.activity.tuto.AppTutoActivity;
import com.peldeto.mym.utilities.MymGTMHelper;
import com.peldeto.mym.utilities.MymService;

import java.util.ArrayList;
import java.util.List;

public class ConnectionActivity extends BaseActivity implements ConnectionFragment.ConnectionFragmentListener,
        AuthorizeFragment.AuthorizeFragmentListener, CGUConnexionFragment.CGUConnexionFragmentListener,
        GoogleApiClient.OnConnectionFailedListener {

    public static final String EXTRA_TOKEN_EXPIRED = "EXTRA_TOKEN_EXPIRED";
    public static final String EXTRA_CERTIFICATE_EXPIRED = "EXTRA_CERTIFICATE_EXPIRED";
    public static final String EXTRA_EMAIL = "EXTRA_EMAIL";

    private TextView titleConnection;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connection);
        // On recreation the fragment manager restores the current fragments itself, so adding the
        // login fragment again would stack a duplicate.
        if (savedInstanceState == null) {
            // first launch, display the login fragment
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, ConnectionFragment.newInstance(getIntent().getBooleanExtra(EXTRA_TOKEN_EXPIRED, false), getIntent().getBooleanExtra(EXTRA_CERTIFICATE_EXPIRED, false)), ConnectionFragment.class.getSimpleName())
                    .commit();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar's own title is cleared so only the txt_title view inside it shows text.
        toolbar.setTitle(null);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        titleConnection = toolbar.findViewById(R.id.txt_title);
        setTitle();
        setNotificationSharedViewModel();

        // Fragment transitions blank the title, so it is restored whenever the user comes back to
        // the root login screen.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    setTitle();
                }
            }
        });
        // DEEPLINK is static and outlives this activity, so it is cleared first and set again only
        // if the asynchronous lookup below finds a link.
        MainTabActivity.DEEPLINK = "";
        dynamicLink();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // dynamicLink reads getIntent(), so the new intent is stored first.
        setIntent(intent);
        dynamicLink();
    }

    private void dynamicLink(){
        // The lookup is asynchronous, and listeners registered with the activity are removed when
        // the activity stops.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {
                        // Get deep link from result (may be null if no link is found)
                        if (pendingDynamicLinkData != null) {
                            MainTabActivity.DEEPLINK = pendingDynamicLinkData.getLink().toString();
                        }
                        else {
                            // No invitation found.
                            Log.d("DeepLinkTag", "getInvitation: no deep link found.");
                        }
                    }
                })
                .addOnFailureListener(this, new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.d("DeepLinkTag", "getInvitation: no deep link found.");
                    }
                });
    }

    private void setTitle() {
        titleConnection.setText(R.string.Login_Connect_Account);
    }

    @Override
    protected void onStart() {
        super.onStart();
        taggingRepository.pushOpenScreenEvent("LOGIN");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    @Override
    public void onBackPressed() {
        int stackCount = getSupportFragmentManager().getBackStackEntryCount();
        // Back stack entries are named after fragment class simple names, so the top entry's name
        // shows which screen is displayed. For example, with the stack holding the CGU and GDPR
        // entries, the count is 2, entry 1 is the GDPR fragment, and back goes to the main page
        // instead of popping.
        if (stackCount != 0
                && GDPRNotificationsValidationFragment.class.getSimpleName().equals(getSupportFragmentManager().getBackStackEntryAt(stackCount - 1).getName())) {
            // if GDPRNotificationsValidationFragment is displayed, we go to MainTabActivity
            goToMainPage();
        } else if (stackCount > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // menu home button to go back to the previous fragment (if exists)
        if (android.R.id.home == item.getItemId() && getSupportFragmentManager().getBackStackEntryCount() > 0) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public void onEvent(UserDataReloadSuccessEvent event) {
        // The warning codes carried by the reload event are passed to the base activity's check.
        checkDSCarWarning(event.getWarningCodes());
    }

    /**
     * Called by the CGU fragment after acceptance and data reload; the GDPR fragment is pushed on
     * the back stack so the back-press rule above applies to it.
     */
    @Override
    public void onSuccess() {
        titleConnection.setText("");
        getSupportFragmentManager().beginTransaction()

                .replace(R.id.container, GDPRNotificationsValidationFragment.newInstance(true), GDPRNotificationsValidationFragment.class.getSimpleName())
                .addToBackStack(GDPRNotificationsValidationFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onConnectionSuccess() {
        goToMainPage();
    }

    // this method can be called by this activity or NotificationSharedViewModel (if GDPRNotificationsValidationFragment is the current fragment)
    private void goToMainPage() {
        // The connected user's email is given to the services, push notifications, GTM data and
        // dealers token before navigation, and trip categories are set up on every call.
        String connectedUser = UserProfileService.getInstance().getConnectedUser();
        MymService.getInstance().setUserEmail(connectedUser);
        ((MyMarqueApplication) getApplicationContext()).initPushNotifcation();

        // update GTM user data with real user email
        MymGTMHelper.getInstance(this).initGTMUserData(connectedUser);
        DealersService.getInstance().setToken(UserProfileService.getInstance().getToken());

        initTripCategoryForUser(connectedUser);

        Intent intent;
        // show the app tuto Activity only if it wasn't shown before for the logged in user
        if (!"true".equalsIgnoreCase(UserProfileService.getInstance().getUserPreference(connectedUser, "APP_TUTO_SHOWN"))) {
            titleConnection.setText("");
            intent = new Intent(this, AppTutoActivity.class);
            // NEW_TASK with CLEAR_TASK removes this login activity from the task, so back from the
            // next screen does not return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        } else {
            intent = new Intent(this, MainTabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("EXTRA_RELOAD_DATA", false);
            startActivity(intent);
        }
    }

    @Override
    public void onNeedCGU(String email) {
        titleConnection.setText("");
        taggingRepository.pushOpenScreenEvent("CONNECTION_CGU");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CGUConnexionFragment.newInstance(email, false, false), CGUConnexionFragment.class.getSimpleName())
                .addToBackStack(CGUConnexionFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onNeedAuthorizationAndCGU(String email) {
        titleConnection.setText("");
        taggingRepository.pushOpenScreenEvent("CONNECTION_CGU_SHARE");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, CGUConnexionFragment.newInstance(email, true, false), CGUConnexionFragment.class.getSimpleName())
                .addToBackStack(CGUConnexionFragment.class.getSimpleName())
                .commit();
    }

    @Override
    public void onNeedAuthorize(String email) {
        titleConnection.setText("");
        taggingRepository.pushOpenScreenEvent("CONNECTION_CGU_SHARE");
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, AuthorizeFragment.newInstance(email), AuthorizeFragment.class.getSimpleName())
                .addToBackStack(AuthorizeFragment.class.getSimpleName())
                .commit();
    }


    private void initTripCategoryForUser(String userEmail) {
        // Five categories with ids 0 to 4: id 0 has only a short label, ids 1 and 2 use the first
        // character of their label as short label (a label "Work" gives "W"), and ids 3 and 4 are
        // left unset with the flag false.
        List<TripCategory> listCategories = new ArrayList<>(5);

        // 0      =>  default category without label
        listCategories.add(new TripCategory(0, userEmail, null,  getString(R.string.TripsFilter_DefaultCategoryNoneShortLabel),  true));

        // 1      =>  default category 1, its initial as short label
        listCategories.add(new TripCategory(1, userEmail, getString(R.string.TripsCategory_Default1), getString(R.string.TripsCategory_Default1).substring(0, 1), true));

        // 2      =>  default category 2, its initial as short label
        listCategories.add(new TripCategory(2, userEmail, getString(R.string.TripsCategory_Default2), getString(R.string.TripsCategory_Default2).substring(0, 1), true));

        // 3      =>  unset category
        listCategories.add(new TripCategory(3, userEmail, null, null, false));
        // 4      =>  unset category
        listCategories.add(new TripCategory(4, userEmail, null, null, false));

        UserProfileService.getInstance().initUserTripCategories(getUserEmail(), listCategories);
    }

    private void setNotificationSharedViewModel() {
        // ViewModelProvider(this) scopes the view model to this activity, and the observer follows
        // the activity's lifecycle; a true value leads to goToMainPage.
        final NotificationSharedViewModel viewModel = new ViewModelProvider(this).get(NotificationSharedViewModel.class);
        viewModel.getGdprNotificationsValidationDone().observe(this, done -> {
            if (done) {
                goToMainPage();
            }
        });
    }
}
