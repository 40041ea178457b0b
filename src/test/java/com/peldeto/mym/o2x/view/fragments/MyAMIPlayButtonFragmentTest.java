package com.peldeto.mym.o2x.view.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.base.utils.AppUtils;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.mym.activity.MainTabActivity;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.o2x.R;
import com.lantera.amimobilemodule.feature_magicbutton.repository.MagicButtonRepository;
import com.lantera.amimobilemodule.feature_radioplayerweb.persistence.RadioPreferences;
import com.lantera.amimobilemodule.feature_radioplayerweb.repository.network.model.Station;
import com.lantera.amimobilemodule.model.contact.ContactItem;
import com.lantera.amimobilemodule.persistence.ContactPreferences;
import com.lantera.amimobilemodule.tool_audioplayer.view.actions.ConfigureAudioEqualizerAction;
import com.lantera.amimobilemodule.view.phone.modelview.FavoriteContactModelView;
import com.lantera.amimobilemodule.tool_audioplayer.service.AudioPlayerService;
import com.lantera.amimobilemodule.view.MainModuleActivity;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.peldeto.mym.host.BackOffice;

import java.util.Arrays;
import java.util.Date;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.java.KoinJavaComponent;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import makerservers.MakerServers;
import static com.peldeto.mym.host.Screen.withText;

/**
 * The AMI play button as the home's dashboard shows it for an AMI (O2X) car with MyAmiPlay enabled in the
 * settings: pressing it starts the AMI module, whose screen runs its onboarding (disclaimer, start, then
 * the steps) and opens its home: the web radio player, the drawer's radio settings, the Bluetooth tutorial
 * with the magic button's pairing steps, the settings' streaming quality and the phone's favourite contacts;
 * the audio player's equaliser; then the reordering of the favourite radios and of the favourite contacts.
 * The module's SDK is set up once per process, so this one test walks them all.
 */
@RunWith(RobolectricTestRunner.class)
public class MyAMIPlayButtonFragmentTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VR7AMI00000000004";

    private Application app;
    private MakerServers backOffice;
    private ServiceController<AudioPlayerService> audioPlayer;

    @Before
    public void signedInUserWithAnAmi() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // the data file's user and her Ami (O2X), which the home sets up with the replacement when it opens; the radio
        // service of the module's configuration (the replacement too) knows the store's stations and recommends those
        // of the country
        backOffice = BackOffice.servers();
        SignedIn.withBackOfficeTokens(backOffice, EMAIL);

        UserMergeBO user = SignedIn.user(EMAIL);
        user.setFirstName("Jane");
        SignedIn.as(app, user);

        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My AMI");
        car.setModel("AMI");
        car.setShortModel("AMI");
        car.setProtocolsEligibility(Arrays.asList("o2x"));
        SignedIn.select(app, car);

        KoinJavaComponent.<AppUtils>get(AppUtils.class).setCGUValidated(new Date());
        // MyAmiPlay enabled
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("PREF_MYMAMI_PLAY_ENABLED", true).commit();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // a navigation app and a music app that the module offers are on the phone
        for (String installed : new String[] {"com.waze", "com.spotify.music"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = installed;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    @After
    public void stopBackOffice() {
        if (audioPlayer != null) {
            audioPlayer.destroy();
        }
        if (backOffice != null) {
            backOffice.stop();
        }
    }

    @Test
    public void playStartsTheModuleWhichRunsItsOnboarding() throws Exception {
        MainTabActivity home = Robolectric.buildActivity(MainTabActivity.class, new Intent(app, MainTabActivity.class)).setup().get();
        Fragment[] button = new Fragment[1];
        waitFor(() -> (button[0] = find(home.getSupportFragmentManager(), MyAMIPlayButtonFragment.class)) != null
                && button[0].isResumed());

        // No dongle linked: the button offers to switch to drive mode, which starts the module
        button[0].requireView().findViewById(R.id.btn_switch_drive_mode).performClick();
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(MainModuleActivity.class.getName(), started[0].getComponent().getClassName());

        // the magic button (a Flic 2 device) was skipped on an earlier pairing screen
        KoinJavaComponent.<MagicButtonRepository>get(MagicButtonRepository.class).setHasUserSkippedMagicButtonOnboarding(true);
        MainModuleActivity module = Robolectric.buildActivity(MainModuleActivity.class, started[0]).setup().get();
        click(module, "OnboardingDisclaimerFragment", com.lantera.amimobilemodule.R.id.disclaimer_button);
        click(module, "OnboardingStartFragment", com.lantera.amimobilemodule.R.id.confirm_button);
        // the first step offers the navigation apps of the phone that the module knows
        Fragment navigation = waitForFragment(module, "step_choose_nav_apps");
        RecyclerView list = navigation.requireView().findViewById(com.lantera.amimobilemodule.R.id.list);
        waitFor(() -> list.getAdapter().getItemCount() > 1);
        tapItem(list, 1);
        click(module, "step_choose_nav_apps", com.lantera.amimobilemodule.R.id.confirm_button);
        // then the music apps
        RecyclerView music = waitForFragment(module, "step_choose_music_apps").requireView()
                .findViewById(com.lantera.amimobilemodule.R.id.list);
        waitFor(() -> music.getAdapter().getItemCount() > 1);
        tapItem(music, 1);
        click(module, "step_choose_music_apps", com.lantera.amimobilemodule.R.id.confirm_button);
        // then the radios that the radio service recommends
        RecyclerView radios = waitForFragment(module, "step_choose_radios").requireView()
                .findViewById(com.lantera.amimobilemodule.R.id.list);
        waitFor(() -> radios.getAdapter().getItemCount() > 1);
        tapItem(radios, 1);
        click(module, "step_choose_radios", com.lantera.amimobilemodule.R.id.confirm_button);
        // then the contacts: the user does not let the module read them, which skips the step
        waitForFragment(module, "step_choose_contacts");
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(module).getLastRequestedPermission();
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, android.content.pm.PackageManager.PERMISSION_DENIED);
        module.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        click(module, "OnboardingEndFragment", com.lantera.amimobilemodule.R.id.confirm_button);
        // the end of the onboarding opens the module's home
        Fragment homePage = waitForFragment(module, "HomeFragment");

        // its radio button opens the web radio player: the carousel holds the onboarding's station and plays it
        tapItemWithText(homePage.requireView().findViewById(com.lantera.amimobilemodule.R.id.buttonRecyclerView), "HP_02");
        Fragment favourites = waitForFragment(module, "FavoriteRadioListFragment");
        TextView station = favourites.requireView().findViewById(com.lantera.amimobilemodule.R.id.radio_name);
        waitFor(() -> "Radio One".contentEquals(station.getText()));
        Intent[] playerService = new Intent[1];
        waitFor(() -> {
            for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
                if (AudioPlayerService.class.getName().equals(service.getComponent().getClassName())) {
                    playerService[0] = service;
                    return true;
                }
            }
            return false;
        });

        // the equaliser (its own action opens it: no menu of the module lists it) while the player service plays
        // the station: switched on, then the bass raised by one step
        audioPlayer = Robolectric.buildService(AudioPlayerService.class, playerService[0]).create().startCommand(0, 1);
        // the player takes the station's stream from the radio service
        waitFor(() -> backOffice.requests.contains("GET /radio/42.mp3"));
        // its notification, with the player's controls, is shown: its channel is not blocked
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Notification[] shown = new Notification[1];
        waitFor(() -> (shown[0] = shadowOf(notifications).getNotification(AudioPlayerService.RADIO_SERVICE_NOTIFICATION_ID)) != null);
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, notifications.getNotificationChannel(shown[0].getChannelId()).getImportance());
        BuildersKt.<Unit>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, done) ->
                new ConfigureAudioEqualizerAction().execute(module, (permissions, granted) -> true, done));
        View equaliser = waitForFragment(module, "AudioEqualizerFragment").requireView();
        View bassUp = equaliser.findViewById(com.lantera.amimobilemodule.R.id.bass_increase_button);
        waitFor(() -> !bassUp.isEnabled()); // the stored state (off) has reached the screen
        click(module, "AudioEqualizerFragment", com.lantera.amimobilemodule.R.id.equalizer_enabled);
        click(module, "AudioEqualizerFragment", com.lantera.amimobilemodule.R.id.bass_increase_button);
        // the new level is stored: the screen shows it back from the stored settings
        TextView bass = equaliser.findViewById(com.lantera.amimobilemodule.R.id.bass_current);
        waitFor(() -> "1".contentEquals(bass.getText()));
        module.getOnBackPressedDispatcher().onBackPressed();

        // back home, the burger opens the drawer, whose radio entry opens the radio settings
        module.getOnBackPressedDispatcher().onBackPressed();
        Fragment homeAgain = waitForFragment(module, "HomeFragment");
        homeAgain.requireView().findViewById(com.lantera.amimobilemodule.R.id.toolbarLeftContainerView)
                .findViewById(com.lantera.amimobilemodule.R.id.toolbarImageButtonView).performClick();
        DrawerLayout drawer = (DrawerLayout) homeAgain.requireView();
        waitFor(() -> {
            drawer.computeScroll(); // the slide goes on at each frame that draws the window
            return drawer.isDrawerOpen(GravityCompat.START);
        });
        tapItemWithText(homeAgain.requireView().findViewById(com.lantera.amimobilemodule.R.id.navigation_rv), "ME_04");
        Fragment radioSettings = waitForFragment(module, "RadioConfigureFragment");

        // radio reordering: the "+" lists the stations, whose heart adds the second one to the favourites; the
        // favourites' header then offers the reordering, where the first station is dragged below the second
        clickToolbarRight(radioSettings);
        tapInItem(waitForFragment(module, "RadioManageFavoriteFragment").requireView()
                .findViewById(com.lantera.amimobilemodule.R.id.list), "Radio Two", com.lantera.amimobilemodule.R.id.favorite);
        module.getOnBackPressedDispatcher().onBackPressed();
        tapInItem(waitForFragment(module, "RadioConfigureFragment").requireView()
                .findViewById(com.lantera.amimobilemodule.R.id.list), null, com.lantera.amimobilemodule.R.id.reorder);
        dragFirstBelowSecond(waitForFragment(module, "RadioSettingsFragment").requireView()
                .findViewById(com.lantera.amimobilemodule.R.id.list));
        // leaving the screen stores the new order
        module.getOnBackPressedDispatcher().onBackPressed();
        waitForFragment(module, "RadioConfigureFragment");
        assertEquals(Arrays.asList("Radio Two", "Radio One"), new RadioPreferences(app).getFavoriteRadioStations()
                .stream().map(Station::getName).collect(Collectors.toList()));

        // the drawer's tutorials: the Bluetooth one runs the magic button's pairing steps (a Flic 2 button)
        module.getOnBackPressedDispatcher().onBackPressed();
        Fragment homeThen = waitForFragment(module, "HomeFragment");
        homeThen.requireView().findViewById(com.lantera.amimobilemodule.R.id.tutorial).performClick();
        Fragment tutorials = waitForFragment(module, "TutorialFragment");
        tapItemWithText(tutorials.requireView().findViewById(com.lantera.amimobilemodule.R.id.tutorial_rv), "ME_34");
        Fragment pairing = waitForFragment(module, "MagicButtonOnboardingStepsFragment");
        RecyclerView steps = pairing.requireView().findViewById(com.lantera.amimobilemodule.feature_magicbutton.R.id.bluetoothStepRecyclerView);
        tapItemWithText(steps, "BT_04");

        // the drawer's settings hold the web radio's row, whose streaming quality opens the quality choice
        module.getOnBackPressedDispatcher().onBackPressed();
        module.getOnBackPressedDispatcher().onBackPressed();
        Fragment homeLast = waitForFragment(module, "HomeFragment");
        homeLast.requireView().findViewById(com.lantera.amimobilemodule.R.id.settings).performClick();
        waitForFragment(module, "SettingsFragment");
        click(module, "SettingsFragment", com.lantera.amimobilemodule.R.id.streaming_quality);
        waitForFragment(module, "RadioQualityFragment");

        // once the user lets the module read the contacts, the drawer's phone entry opens the favourite contacts' set-up
        Robolectric.buildContentProvider(PhoneContacts.class).create(ContactsContract.AUTHORITY);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        module.getOnBackPressedDispatcher().onBackPressed();
        module.getOnBackPressedDispatcher().onBackPressed();
        Fragment homePhone = waitForFragment(module, "HomeFragment");
        tapItemWithText(homePhone.requireView().findViewById(com.lantera.amimobilemodule.R.id.navigation_rv), "ME_02");
        Fragment favouriteContacts = waitForFragment(module, "ContactListFragment");

        // phone settings: the "+" lists the phone's contacts, whose hearts make Ann then Bob favourites; the
        // favourites' header then offers their order, where Ann is dragged below Bob
        clickToolbarRight(favouriteContacts);
        RecyclerView phoneContacts = waitForFragment(module, "ContactManageFavoriteFragment").requireView()
                .findViewById(com.lantera.amimobilemodule.R.id.list);
        tapInItem(phoneContacts, "Ann", com.lantera.amimobilemodule.R.id.favorite);
        waitFor(() -> ((ListAdapter<?, ?>) phoneContacts.getAdapter()).getCurrentList().stream().anyMatch(item ->
                item instanceof FavoriteContactModelView && ((FavoriteContactModelView) item).isFavorite()));
        tapInItem(phoneContacts, "Bob", com.lantera.amimobilemodule.R.id.favorite);
        module.getOnBackPressedDispatcher().onBackPressed();
        tapInItem(waitForFragment(module, "ContactListFragment").requireView()
                .findViewById(com.lantera.amimobilemodule.R.id.list), null, com.lantera.amimobilemodule.R.id.reorder);
        dragFirstBelowSecond(waitForFragment(module, "PhoneSettingsFragment").requireView()
                .findViewById(com.lantera.amimobilemodule.R.id.list));
        // leaving the screen stores the new order
        module.getOnBackPressedDispatcher().onBackPressed();
        waitForFragment(module, "ContactListFragment");
        assertEquals(Arrays.asList("Bob", "Ann"), new ContactPreferences(app).getFavoriteContacts()
                .stream().map(ContactItem::getName).collect(Collectors.toList()));
    }

    /** Drags the list's first row by its handle below the second, as a finger does, and lets it go. */
    private static void dragFirstBelowSecond(RecyclerView list) {
        View[] rows = new View[2];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
            RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
            rows[0] = first == null ? null : first.itemView;
            rows[1] = second == null ? null : second.itemView;
            return rows[0] != null && rows[1] != null;
        });
        View handle = rows[0].findViewById(com.lantera.amimobilemodule.R.id.drag);
        float x = rows[0].getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float y = rows[0].getTop() + handle.getTop() + handle.getHeight() / 2f;
        float below = y + rows[1].getTop() - rows[0].getTop() + rows[0].getHeight() / 2f + 1;
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_MOVE, x, y + 1, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, x, below, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 30, MotionEvent.ACTION_UP, x, below, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view {@code id} of the first row that holds {@code text} (any row when null) and shows it. */
    private static void tapInItem(RecyclerView list, String text, int id) {
        View[] target = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                View view = list.getChildAt(i).findViewById(id);
                if ((text == null || withText(list.getChildAt(i), text) != null) && view != null && view.getVisibility() == View.VISIBLE) {
                    target[0] = view;
                    return true;
                }
            }
            return false;
        });
        target[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickToolbarRight(Fragment fragment) {
        fragment.requireView().findViewById(com.lantera.amimobilemodule.R.id.toolbarRightContainerView)
                .findViewById(com.lantera.amimobilemodule.R.id.toolbarImageButtonView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The phone's address book (a device's contacts provider): two contacts with one mobile number each. */
    public static class PhoneContacts extends ContentProvider {
        private static final Object[][] ROWS = {
                {1L, "Ann", null, "0601020304", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE},
                {2L, "Bob", null, "0605060708", ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE}};

        @Override
        public boolean onCreate() {
            return true;
        }

        /** Phone rows in the columns asked for (contact id, name, photo, number, type), of one contact when given. */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] row : ROWS) {
                if (selectionArgs == null || selectionArgs.length == 0 || selectionArgs[0].equals(String.valueOf(row[0]))) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    private static void tapItemWithText(RecyclerView list, String text) {
        View[] item = new View[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (withText(list.getChildAt(i), text) != null) {
                    item[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        item[0].performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void tapItem(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return (holder[0] = list.findViewHolderForAdapterPosition(position)) != null;
        });
        holder[0].itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment waitForFragment(FragmentActivity activity, String tag) {
        Fragment[] found = new Fragment[1];
        waitFor(() -> (found[0] = findByTag(activity.getSupportFragmentManager(), tag)) != null && found[0].isResumed());
        return found[0];
    }

    private static void click(FragmentActivity activity, String tag, int id) {
        View view = waitForFragment(activity, tag).requireView().findViewById(id);
        waitFor(view::isEnabled);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment findByTag(FragmentManager manager, String tag) {
        for (Fragment fragment : manager.getFragments()) {
            if (tag.equals(fragment.getTag())) {
                return fragment;
            }
            Fragment child = fragment.isAdded() ? findByTag(fragment.getChildFragmentManager(), tag) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
            T child = fragment.isAdded() ? find(fragment.getChildFragmentManager(), type) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static void waitFor(Supplier<Boolean> condition) {
        for (int i = 0; i < 600; i++) {
            if (condition.get()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.interrupted(); // the app's coroutines may interrupt the test thread: keep waiting
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                // as above
            }
        }
        throw new AssertionError("not reached in 600 rounds");
    }
}
