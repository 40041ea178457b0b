/*
 * Runs a local HTTP server on a free port that answers user/checkcredentials with the USER journey
 * and every other path with an empty object. It points the loyalty SDK at that server, connects
 * the user, and waits for the connect callback before building APMActivity. Each test then fills
 * theme settings where needed, adds one list fragment to the activity's content view and compares
 * the adapter's item types with an expected list. show commits the fragment synchronously and
 * idles the looper; types reads the types straight from the adapter, so rows are laid out only in
 * the tests that click one. The server is stopped after each test.
 */
package com.evrara.apm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.evrara.apm.R;
import com.evrara.apm.activity.APMActivity;
import com.evrara.apm.adapter.base.BaseListAdapter;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMPublic;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.model.category_trophy.APMCategoryTrophy;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMServices;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserConnectListener;
import com.peldeto.mym.host.BackOffice;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * The list screens of the loyalty module (challenges, trophies, info menu, account menu), shown for
 * a user connected through a local server.
 */
@RunWith(RobolectricTestRunner.class)
public class APMListScreensTest {

    /**
     * The journey has two statuses, Bronze at step 0 with one challenge and Silver at step 100,
     * and one category, Roads, with one trophy.
     */
    private static final String USER = "{\"user\":{\"userToken\":\"tok-1\",\"userBalance\":\"120\",\"totalEarn\":40,"
            + "\"status\":1,\"email\":\"a@b.fr\",\"userJourney\":{"
            + "\"status\":[{\"id\":1,\"label\":\"Bronze\",\"step\":0,\"challenges\":[{\"id\":11,\"label\":\"Drive\","
            + "\"value\":5,\"isSuper\":false,\"currentStep\":0,\"totalStep\":1}]},{\"id\":2,\"label\":\"Silver\",\"step\":100}],"
            + "\"categories\":[{\"id\":3,\"label\":\"Roads\",\"trophies\":[{\"id\":31,\"label\":\"First trip\",\"type\":0,"
            + "\"currentStep\":0,\"totalStep\":1}]}]}}}";

    private HttpServer server;
    private APMActivity activity;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, which is read back when the base URL is
        // built.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Dropping the leading slash turns "/user/checkcredentials" into the key that is
            // compared.
            String path = exchange.getRequestURI().getPath().substring(1);
            String body = path.equals("user/checkcredentials") ? USER : "{}";
            BackOffice.answer(exchange, 200, body);
        });
        server.start();
        APMServices sdk = APMServicesPublic.sharedInstance(RuntimeEnvironment.getApplication());
        sdk.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // Holds either the connected user or the exception; either one ends the polling loop.
        AtomicReference<Object> result = new AtomicReference<>();
        APMServicesUser.userConnect("a@b.fr", null, null, new APMUserConnectListener() {
            @Override
            public void userConnectSuccess(APMUser user) {
                result.set(user);
            }

            @Override
            public void failure(APMException exception) {
                result.set(exception);
            }
        });
        // Up to 3000 rounds of 10 ms, about 30 seconds, idling the main looper so that callbacks
        // posted to it run.
        for (int i = 0; i < 3000 && result.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails here if the connect did not complete with a journey, for example after the loop
        // ran out.
        assertNotNull(sdk.getUser().getUserJourney());
        activity = Robolectric.buildActivity(APMActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static HashMap<String, Object> entry(Object... keysAndValues) {
        // Keys and values alternate, so entry("id", 1, "title", "APMGiftsTitle") gives {id=1,
        // title=APMGiftsTitle}; every key must be a String and the argument count must be even.
        HashMap<String, Object> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2)
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    /** Shows the screen and gives the cell types of its rows. */
    private List<Integer> show(Fragment fragment) {
        // commitNow attaches the fragment before returning, so its view exists when types reads
        // it.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return types(fragment);
    }

    private static List<Integer> types(Fragment fragment) {
        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.RecyclerViewList);
        BaseListAdapter adapter = (BaseListAdapter) list.getAdapter();
        List<Integer> types = new ArrayList<>();
        // Each item's type field is the cell type that the expected lists name.
        for (int i = 0; i < adapter.getItemCount(); i++)
            types.add(adapter.getItem(i).type);
        return types;
    }

    @Test
    public void challengesShowTheCurrentStatusChallengesAndALaterStatusItsMessage() {
        APMChallengesFragment fragment = new APMChallengesFragment();

        // Before any click the list holds three rows of types 0, 1 and 2.
        assertEquals(Arrays.asList(0, 1, 2), show(fragment));

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.RecyclerViewList);
        // Measuring and laying out at 480 by 800 creates the view holders; without a layout,
        // findViewHolderForAdapterPosition finds none.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        ViewGroup statuses = (ViewGroup) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.LinearLayoutChallengeStatuses);
        // The second status in the header row is clicked, so the list is expected to become a type
        // 0 row followed by a type 5 row.
        statuses.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(0, 5), types(fragment));
    }

    @Test
    public void trophiesShowTheCountThenTheCategories() {
        assertEquals(Arrays.asList(0, 1), show(new APMTrophiesFragment()));
    }

    /** A category the server sends without its "trophies" list: the screen still shows the count, then the other category. */
    @Test
    public void trophiesShowTheCountThenTheCategoriesWhenACategoryHasNoTrophies() throws Exception {
        // The category is added to the SDK's shared user before the fragment is shown.
        APMServicesPublic.sharedInstance().getUser().getUserJourney().getCategoriesTrophy()
                .add(new APMCategoryTrophy(new JSONObject("{\"id\":4,\"label\":\"Parks\"}")));

        assertEquals(Arrays.asList(0, 1), show(new APMTrophiesFragment()));
    }

    @Test
    public void infoMenuListsTheThemeEntriesButTheDailyChallengeWithoutGenerosity() {
        // Two items are configured, with ids 1 and 9, and only a single row, of type 1, is
        // expected.
        APMPrivateManager.sharedInstanceBadgeManagerPrivate().set(APMTheme.APM_THEME_BADGE_BIG_INFOS_ITEMS,
                new ArrayList<>(Arrays.asList(entry("id", 1, "title", "APMGiftsTitle"), entry("id", 9, "title", "APMChallengesTitle"))));

        assertEquals(Arrays.asList(1), show(new APMInfoFragment()));
    }

    /** The user taps the info menu's pager of pages: the menu stays as it is, without a crash. */
    @Test
    public void tappingTheInfoMenuPagerLeavesTheMenuAsItIs() {
        // The id 0 item with ratio 0.5 gives the type 0 row at position 0, ahead of the id 1 row.
        APMPrivateManager.sharedInstanceBadgeManagerPrivate().set(APMTheme.APM_THEME_BADGE_BIG_INFOS_ITEMS,
                new ArrayList<>(Arrays.asList(entry("id", 0, "ratio", 0.5), entry("id", 1, "title", "APMGiftsTitle"))));
        APMInfoFragment fragment = new APMInfoFragment();
        assertEquals(Arrays.asList(0, 1), show(fragment));

        RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.RecyclerViewList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The fragment is still resumed after the click, and its rows are unchanged.
        assertTrue(fragment.isResumed());
        assertEquals(Arrays.asList(0, 1), types(fragment));
    }

    @Test
    public void accountMenuKeepsTheEnabledEntries() {
        // The public accessor runs before the private badge manager is filled; its result is not
        // kept.
        APMPublic.sharedInstanceBadgeManager();
        APMPrivateManager.sharedInstanceBadgeManagerPrivate().set(APMTheme.APM_THEME_SCREEN_MY_ACCOUNT_OPTIONS, entry("showCircleStatus", true,
                "showCircleGift", true, "clickCircleStatus", false, "clickCircleGift", false));
        // Four items are set, and one of them, id 9, has "on" false; the screen is expected to
        // show rows of types 2 and 3.
        APMPrivateManager.sharedInstanceBadgeManagerPrivate().set(APMTheme.APM_THEME_SCREEN_MY_ACCOUNT_ITEMS, new ArrayList<>(Arrays.asList(
                entry("id", 13, "on", true), entry("id", 6, "on", true, "title", "APMEditAccountTitle"),
                entry("id", 9, "on", false, "title", "APMCommonLogout"), entry("id", 11, "on", true, "title", "APMNextEarnTitle"))));

        assertEquals(Arrays.asList(2, 3), show(new APMMyAccountFragment()));
    }
}
