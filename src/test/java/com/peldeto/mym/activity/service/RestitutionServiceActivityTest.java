package com.peldeto.mym.activity.service;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.base.authentication.domain.repository.TokenStorageRepository;
import com.peldeto.mym.R;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.utilities.WorkaroundMapFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import makerservers.MakerServers;

/**
 * The car's return by the parking valet, as the valet card opens it: the delay picked goes to the
 * back office's return request, and its answer closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class RestitutionServiceActivityTest {

    private static final String EMAIL = "jane.doe@example.com";

    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        // A saved culture, the back-office client set up for it as the app's initModules does, and
        // the store's user signed in as the login leaves it, against the maker's servers' replacement.
        SignedIn.withModules(RuntimeEnvironment.getApplication());
        servers = BackOffice.servers();
        servers.store.grant("CAT-TOKEN", EMAIL);
        SignedIn.as(RuntimeEnvironment.getApplication(), SignedIn.user(EMAIL));
        KoinJavaComponent.<TokenStorageRepository>get(TokenStorageRepository.class).setCatToken("CAT-TOKEN");
    }

    @After
    public void tearDown() {
        servers.stop();
    }

    @Test
    public void pickedDelayGoesToTheReturnRequestWhichClosesTheScreen() throws Exception {
        // the valet card's button for a parked car
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RestitutionServiceActivity.class);
        RestitutionServiceActivity activity = Robolectric.buildActivity(RestitutionServiceActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RestitutionFragment restitution = (RestitutionFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertTrue(restitution.getChildFragmentManager().findFragmentById(R.id.map_container) instanceof WorkaroundMapFragment);

        ((RadioButton) activity.findViewById(R.id.secondChoice)).setChecked(true);
        long now = System.currentTimeMillis() / 1000;
        activity.findViewById(R.id.btn_validate).performClick();
        for (int i = 0; i < 300 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        if (!activity.isFinishing()) fail("screen still open: " + servers.requests);
        String back = null;
        for (String request : servers.requests) if (request.contains("/back")) back = request;
        assertTrue(String.valueOf(servers.requests), back != null && back.startsWith("POST /valet/mission/" + EMAIL + "/back?culture=fr_FR&time="));
        long time = Long.parseLong(back.replaceAll(".*time=(\\d+).*", "$1"));
        assertTrue(time >= now + 1200 && time <= now + 1210);
    }
}
