package com.peldeto.mym.maintenance;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.google.android.material.tabs.TabLayout;

import com.google.android.play.core.splitcompat.SplitCompat;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.maintenance.view.activities.MaintenanceDeclarationActivity;
import com.peldeto.mym.maintenance.view.activities.MaintenanceDetailActivity;
import com.peldeto.mym.maintenance.view.activities.MaintenancePerformedActivity;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;

import makerservers.MakerServers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The maintenance tab as the main screen builds it (its class-name string in Fragments), for a
 * signed-in user with a selected car: it asks the back office for the car's maintenance plan and
 * shows the next steps. The timelines add their rows once the car's current alerts come back from
 * PIMS (its trip store), so the user is signed in to PIMS too and the device's key store is there.
 * Tests that read rows run on a tall screen, so that the whole timeline is laid out.
 */
@RunWith(RobolectricTestRunner.class)
public class MaintenanceTest {

    private static final String EMAIL = "jane.doe@example.com";
    private static final String VIN = "VF7ABCDEFG0000001";
    /** A car the back office follows by interventions rather than by steps. */
    private static final String INTERVENTIONS_VIN = "VR7ABCDEF00000002";

    private MakerServers servers;

    @Before
    public void setUp() throws Exception {
        // signed-in user and selected car, as the login and the car list store them
        Context context = RuntimeEnvironment.getApplication();
        // a start with a saved culture: the application configures PIMS for it
        new com.peldeto.cultureconfigurationlib.service.CultureConfigurationService(context).saveCulture("fr", "FR");
        ((com.peldeto.mym.MyMarqueApplication) context).initCulture();
        SignedIn.as(context, SignedIn.user(EMAIL));
        // the identity kept by the PIMS sign-in
        new com.obreno.pims.authentUI.storage.CacheManager(context).setEmail(EMAIL);
        UserCarMergeBO car = SignedIn.car(EMAIL, VIN);
        car.setName("My car");
        car.setMileage(24500);
        SignedIn.select(context, car);
        // the profile service, as the application builds it once the saved culture is configured
        UserProfileService.getInstance(context, BOUserService.getInstance(context));

        servers = BackOffice.servers();
    }

    @After
    public void tearDown() {
        if (servers != null) servers.stop();
    }

    @Test
    public void homeAsksTheBackOfficeForTheSelectedCarAndShowsItsStepTimeline() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(com.peldeto.mym.R.style.MyTheme);
        host.create();
        // the main screen (BaseActivity) adds the feature splits to its resources
        SplitCompat.installActivity(host.get());
        Fragment home = FragmentHelperKt.getModuleFragment(Fragments.MaintenanceHomeFragment.INSTANCE, null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        host.start().resume().visible();

        waitFor(() -> home.requireView().findViewById(R.ViewIds.maintenance_home_tab_main_layout).getVisibility() == View.VISIBLE);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /car/v1/user/vehicles/" + VIN + "/maintenance?")));
        // the plan is the one of the car's mileage as the app knows it
        assertEquals(24500, servers.store.car(VIN).get("mileage").getAsInt());
        // the plan has steps: the home shows the to-do and done tabs of the step timeline
        TabLayout tabs = home.requireView().findViewById(R.ViewIds.maintenance_tab);
        assertEquals(2, tabs.getTabCount());
        assertEquals(RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.DimboMaintenanceToDo),
                tabs.getTabAt(0).getText().toString());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void homeToDoListShowsTheNextStepOfThePlan() {
        Fragment home = openHome();
        Fragment toDo = home.getChildFragmentManager().getFragments().get(0);
        // the coming step is listed above today, as to be done (not as an overdue one)
        Context context = RuntimeEnvironment.getApplication();
        String periodic = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel);
        waitFor(() -> texts(toDo.requireView()).contains(periodic));
        assertFalse(texts(toDo.requireView()).contains(context.getString(com.peldeto.mym.R.string.Maintenance_Declaration_NotRealised)));

        // a tap on the step opens its detail, which lists what the step holds
        androidx.recyclerview.widget.RecyclerView list = toDo.requireView().findViewById(R.ViewIds.recyclerView);
        rowOf(list, MaintenanceStepBO.class).performClick();
        Intent open = shadowOf(toDo.requireActivity()).getNextStartedActivity();
        assertEquals(MaintenanceDetailActivity.class.getName(), open.getComponent().getClassName());
        MaintenanceDetailActivity detail = Robolectric.buildActivity(MaintenanceDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(detail.getWindow().getDecorView()), texts(detail.getWindow().getDecorView()).contains("Oil and filter change"));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void technicalControlOfTheToDoListOpensItsDetails() {
        Fragment toDo = openHome().getChildFragmentManager().getFragments().get(0);
        androidx.recyclerview.widget.RecyclerView list = toDo.requireView().findViewById(R.ViewIds.recyclerView);
        waitFor(() -> rowOf(list, com.peldeto.bouser.mym.bo.TechnicalCheckBO.class) != null);
        rowOf(list, com.peldeto.bouser.mym.bo.TechnicalCheckBO.class).performClick();

        Intent open = shadowOf(toDo.requireActivity()).getNextStartedActivity();
        assertEquals(com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity.class.getName(), open.getComponent().getClassName());
        AppCompatActivity details = (AppCompatActivity) Robolectric.buildActivity(
                com.peldeto.mym.maintenance.view.activities.TechnicalControlActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(details.getWindow().getDecorView()), texts(details.getWindow().getDecorView()).contains(
                RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.MaintenanceTimeline_VehicleInspection_Label)));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void calendarOfTheToDoListShowsThePlanOnItsTimeline() {
        Fragment toDo = openHome().getChildFragmentManager().getFragments().get(0);
        androidx.recyclerview.widget.RecyclerView list = toDo.requireView().findViewById(R.ViewIds.recyclerView);
        waitFor(() -> rowOf(list, "CALENDAR") != null);
        rowOf(list, "CALENDAR").performClick();

        Intent open = shadowOf(toDo.requireActivity()).getNextStartedActivity();
        assertEquals(com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity.class.getName(), open.getComponent().getClassName());
        AppCompatActivity calendar = (AppCompatActivity) Robolectric.buildActivity(
                com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity.class, open).setup().get();
        // the plan's steps, each with its age and mileage after the label's words
        String step = RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel_YearAndMileage, "", "").trim();
        waitFor(() -> texts(calendar.getWindow().getDecorView()).contains(step + " "));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void calendarContactSheetShowsTheAppointmentPriceItIsGiven() {
        Fragment toDo = openHome().getChildFragmentManager().getFragments().get(0);
        androidx.recyclerview.widget.RecyclerView list = toDo.requireView().findViewById(R.ViewIds.recyclerView);
        waitFor(() -> rowOf(list, "CALENDAR") != null);
        rowOf(list, "CALENDAR").performClick();
        AppCompatActivity calendar = (AppCompatActivity) Robolectric.buildActivity(
                com.peldeto.mym.maintenance.view.activities.MaintenanceCalendarTimelineActivity.class,
                shadowOf(toDo.requireActivity()).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.peldeto.mym.maintenance.view.fragments.MaintenanceContactFragment contact = (com.peldeto.mym.maintenance.view.fragments.MaintenanceContactFragment)
                calendar.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().findFragmentByTag(
                        com.peldeto.mym.maintenance.view.fragments.MaintenanceContactFragment.class.getSimpleName());
        View sheet = contact.requireView();

        contact.setAppointmentInfo(129.99f, java.util.Collections.emptyList());
        assertEquals(View.VISIBLE, sheet.findViewById(R.ViewIds.priceView).getVisibility());
        assertEquals("129", ((android.widget.TextView) sheet.findViewById(R.ViewIds.price)).getText().toString());
        // no price: the price block is hidden
        contact.setAppointmentInfo(0f, java.util.Collections.emptyList());
        assertEquals(View.GONE, sheet.findViewById(R.ViewIds.priceView).getVisibility());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void performedListShowsTheDeclaredStepAndOpensItsRecord() {
        Fragment home = openHome();
        ((androidx.viewpager.widget.ViewPager) home.requireView().findViewById(R.ViewIds.tab_viewpager)).setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment done = home.getChildFragmentManager().getFragments().get(1);
        androidx.recyclerview.widget.RecyclerView list = done.requireView().findViewById(R.ViewIds.recyclerView);
        waitFor(() -> rowOf(list, MaintenanceStepBO.class) != null);
        View row = rowOf(list, MaintenanceStepBO.class);
        assertTrue(texts(row).contains(RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.DimboManuallyDeclared)));
        row.performClick();

        Intent open = shadowOf(done.requireActivity()).getNextStartedActivity();
        assertEquals(MaintenanceDetailActivity.class.getName(), open.getComponent().getClassName());
        MaintenanceDetailActivity record = Robolectric.buildActivity(MaintenanceDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(record.getWindow().getDecorView()), texts(record.getWindow().getDecorView()).contains("Done at the corner garage"));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void homeOfACarFollowedByInterventionsShowsThemOnItsTimeline() {
        Context context = RuntimeEnvironment.getApplication();
        UserCarMergeBO car = SignedIn.car(EMAIL, INTERVENTIONS_VIN);
        car.setName("Second car");
        car.setMileage(8000);
        SignedIn.select(context, car);

        Fragment home = openHome();
        Fragment toDo = home.getChildFragmentManager().getFragments().get(0);
        String periodic = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel);
        waitFor(() -> texts(toDo.requireView()).contains(periodic));

        // a tap on the intervention offers the contact sheet (call, appointment) in a bottom sheet
        androidx.recyclerview.widget.RecyclerView list = toDo.requireView().findViewById(R.ViewIds.recyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(periodic)) list.getChildAt(i).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        com.base.view.fragments.BaseBottomSheetDialogFragment sheet = (com.base.view.fragments.BaseBottomSheetDialogFragment)
                toDo.getChildFragmentManager().findFragmentByTag(com.base.view.fragments.ContactSheetFragment.Companion.getClass().getSimpleName());
        assertTrue(sheet.getDialog().isShowing());
        assertTrue(texts(sheet.getDialog().getWindow().getDecorView()).contains(context.getString(com.peldeto.mym.R.string.Appointment_ContactButton)));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void timelineOfACarFollowedByInterventionsShowsItsCalendarRow() {
        Context context = RuntimeEnvironment.getApplication();
        SignedIn.select(context, SignedIn.car(EMAIL, INTERVENTIONS_VIN));
        Fragment toDo = openHome().getChildFragmentManager().getFragments().get(0);
        String calendar = context.getString(com.peldeto.mym.R.string.DimboCalendar);
        waitFor(() -> texts(toDo.requireView()).contains(context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel)));

        // the calendar row gives its name and its icon
        androidx.recyclerview.widget.RecyclerView list = toDo.requireView().findViewById(R.ViewIds.recyclerView);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(calendar)) row = list.getChildAt(i);
        }
        assertTrue(texts(toDo.requireView()), row != null);
        assertTrue(((android.widget.ImageView) row.findViewById(R.ViewIds.iv_intervention)).getDrawable() != null);
    }

    @Test
    public void homeOfACarFollowedByInterventionsWithoutPerformedMaintenanceHasNoDonePage() {
        // the back office does not offer performed maintenance for this car: its done page is neither a tab nor a page
        SignedIn.select(RuntimeEnvironment.getApplication(), SignedIn.car(EMAIL, INTERVENTIONS_VIN));
        androidx.viewpager.widget.ViewPager pager = openHome().requireView().findViewById(R.ViewIds.tab_viewpager);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void homeOpenedAfterTheStartAnnouncedTheCarListsItsPlanInBothPages() {
        // the main screen's start announces the selected car as a switch does; the observable keeps that change
        java.util.concurrent.atomic.AtomicBoolean announced = new java.util.concurrent.atomic.AtomicBoolean();
        com.base.framework.subscription.GenericObservable<Boolean> change = org.koin.java.KoinJavaComponent
                .<com.base.domain.usecases.GetSelectedCarChangeObservableUseCase>get(com.base.domain.usecases.GetSelectedCarChangeObservableUseCase.class).invoke();
        change.observe(new com.base.utils.CallBackListener<Boolean>() {
            @Override public void invoke(Boolean changed) { announced.set(true); }
            @Override public void onError(com.base.utils.Failure error) { }
        });
        change.postValue(true);
        waitFor(announced::get);

        // the tab opened afterwards lists the plan's next step, and its done page the declared one (a second display
        // state builds new pages, which register their observers anew)
        Context context = RuntimeEnvironment.getApplication();
        Fragment home = openHome();
        String periodic = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel);
        waitFor(() -> shows(home, 0, periodic));
        ((androidx.viewpager.widget.ViewPager) home.requireView().findViewById(R.ViewIds.tab_viewpager)).setCurrentItem(1);
        waitFor(() -> shows(home, 1, context.getString(com.peldeto.mym.R.string.DimboManuallyDeclared)));
        assertTrue(shows(home, 0, periodic));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void homeAnnouncedItsCarOnceTheTabStandsStillListsItsPlanInBothPages() {
        // a new home (as after a declaration) announces its car when its switch ends, which may come after the tab stands
        Context context = RuntimeEnvironment.getApplication();
        Fragment home = openHome();
        String periodic = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel);
        waitFor(() -> shows(home, 0, periodic));
        java.util.concurrent.atomic.AtomicBoolean announced = new java.util.concurrent.atomic.AtomicBoolean();
        com.base.framework.subscription.GenericObservable<Boolean> change = org.koin.java.KoinJavaComponent
                .<com.base.domain.usecases.GetSelectedCarChangeObservableUseCase>get(com.base.domain.usecases.GetSelectedCarChangeObservableUseCase.class).invoke();
        change.observe(new com.base.utils.CallBackListener<Boolean>() {
            @Override public void invoke(Boolean changed) { announced.set(true); }
            @Override public void onError(com.base.utils.Failure error) { }
        });
        announced.set(false);
        change.postValue(true);
        // told after the tab's view model, which shows the loader and fetches the plan again: the pages list it
        waitFor(announced::get);
        waitFor(() -> home.requireView().findViewById(R.ViewIds.maintenance_home_tab_main_layout).getVisibility() == View.VISIBLE);
        ((androidx.viewpager.widget.ViewPager) home.requireView().findViewById(R.ViewIds.tab_viewpager)).setCurrentItem(1);
        waitFor(() -> shows(home, 1, context.getString(com.peldeto.mym.R.string.DimboManuallyDeclared)));
        waitFor(() -> shows(home, 0, periodic));
    }

    @Test
    @Config(qualifiers = "h3000dp")
    public void switchingBetweenACarWithAPlanAndOneWithInterventionsListsEachCarsOwnRows() {
        Context context = RuntimeEnvironment.getApplication();
        String periodic = context.getString(com.peldeto.mym.R.string.MaintenanceTimeline_PeridodicEventLabel);
        String declared = context.getString(com.peldeto.mym.R.string.DimboManuallyDeclared);
        Fragment home = openHome();
        waitFor(() -> shows(home, 0, periodic));

        // the car list selects the car followed by interventions: the tab lists its intervention
        switchTo(context, INTERVENTIONS_VIN, 8000);
        waitFor(() -> page(home, 0) instanceof com.peldeto.mym.maintenance.view.fragments.MaintenanceFutureInterventionsTimelineFragment
                && shows(home, 0, periodic));

        // back to the car with a plan: its to-do and done pages, under their two tabs, list its steps again
        switchTo(context, VIN, 24500);
        waitFor(() -> page(home, 0) instanceof com.peldeto.mym.maintenance.view.fragments.MaintenanceFuturePasTimelineFragment
                && shows(home, 0, periodic));
        ((androidx.viewpager.widget.ViewPager) home.requireView().findViewById(R.ViewIds.tab_viewpager)).setCurrentItem(1);
        waitFor(() -> shows(home, 1, declared));
        assertEquals(View.VISIBLE, home.requireView().findViewById(R.ViewIds.appbar).getVisibility());
        assertEquals(2, ((TabLayout) home.requireView().findViewById(R.ViewIds.maintenance_tab)).getTabCount());
    }

    @Test
    public void closedTabHearsNoMoreNewTrips() {
        Fragment home = openHome();
        com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel model = ((com.base.view.fragments.BaseFragment<com.peldeto.mym.maintenance.view.viewmodel.MaintenanceViewModel>)
                home.getChildFragmentManager().getFragments().get(0)).baseFragmentViewModel;
        androidx.lifecycle.LiveData<com.base.domain.entities.TripBOMyM> trips = model.subscribeToNewTrips();
        // the tab closes (its pages' view models are cleared), then the car ends a trip
        home.getParentFragmentManager().beginTransaction().remove(home).commitNow();
        com.base.domain.entities.TripBOMyM trip = new com.base.domain.entities.TripBOMyM(1L, VIN, 0L, 0f, 0f, null, null, null, 0f, "",
                (short) 0, "", "", java.util.Collections.emptyList(), "", null, com.base.framework.datasources.impl.pims.models.TripType.CURRENT);
        org.koin.java.KoinJavaComponent.<com.base.domain.usecases.GetNewTripsObservableUseCase>get(
                com.base.domain.usecases.GetNewTripsObservableUseCase.class).invoke().postValue(trip);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(trip == trips.getValue());
    }

    /** The car list's switch: the user's car stored as selected, then the change announced. */
    private static void switchTo(Context context, String vin, int mileage) {
        UserCarMergeBO car = SignedIn.car(EMAIL, vin);
        car.setMileage(mileage);
        SignedIn.select(context, car);
        org.koin.java.KoinJavaComponent.<com.base.domain.repository.CarRepository>get(com.base.domain.repository.CarRepository.class).setSelectedCar(vin);
        org.koin.java.KoinJavaComponent.<com.base.domain.usecases.NotifySelectedCarChangedUseCase>get(
                com.base.domain.usecases.NotifySelectedCarChangedUseCase.class).invoke();
    }

    /** Whether the page at that position, as the pager holds it now, has a view that shows the text. */
    private static boolean shows(Fragment home, int position, String text) {
        return page(home, position).getView() != null && texts(page(home, position).requireView()).contains(text);
    }

    /** The page at that position of the adapter that the tab's pager holds now. */
    private static Fragment page(Fragment home, int position) {
        androidx.viewpager.widget.ViewPager pager = home.requireView().findViewById(R.ViewIds.tab_viewpager);
        return ((com.peldeto.mym.maintenance.view.adapter.MaintenancePageTabAdapeter) pager.getAdapter()).getItem(position);
    }

    private Fragment openHome() {
        ActivityController<AppCompatActivity> host = Robolectric.buildActivity(AppCompatActivity.class);
        host.get().setTheme(com.peldeto.mym.R.style.MyTheme);
        host.create();
        SplitCompat.installActivity(host.get());
        Fragment home = FragmentHelperKt.getModuleFragment(Fragments.MaintenanceHomeFragment.INSTANCE, null);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        host.start().resume().visible();
        waitFor(() -> home.requireView().findViewById(R.ViewIds.maintenance_home_tab_main_layout).getVisibility() == View.VISIBLE);
        return home;
    }

    @Test
    public void declaringAStepSendsItToTheBackOfficeAndOpensItsPerformedRecord() {
        // the step as the timeline hands it to the detail screen
        MaintenanceStepBO step = new MaintenanceStepBO();
        step.setCategory(1);
        step.setAge(2f);
        step.setMileageTheo(30000);
        step.setType("PAS");
        step.setTheoricDate(new java.util.Date(System.currentTimeMillis() + 120L * 86400000));
        Intent open = new Intent(RuntimeEnvironment.getApplication(), MaintenanceDetailActivity.class)
                .putExtra("EXTRA", (android.os.Parcelable) step).putExtra("STEP", true);
        MaintenanceDetailActivity detail = Robolectric.buildActivity(MaintenanceDetailActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        detail.findViewById(R.ViewIds.btn_declare).performClick();
        Intent declare = shadowOf(detail).getNextStartedActivity();
        assertEquals(MaintenanceDeclarationActivity.class.getName(), declare.getComponent().getClassName());

        MaintenanceDeclarationActivity form = Robolectric.buildActivity(MaintenanceDeclarationActivity.class, declare).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        form.findViewById(R.ViewIds.edit_date).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle(); // the dialog hands the date on from its handler
        ((EditText) form.findViewById(R.ViewIds.edit_mileage)).setText("25000");
        form.findViewById(R.ViewIds.btn_validate).performClick();

        waitFor(form::isFinishing);
        assertTrue(servers.requests.toString(), servers.requests.stream().anyMatch(r -> r.startsWith("POST /car/v1/user/vehicles/" + VIN + "/maintenance_performed?")));
        // the step comes back performed, with the record the back office gave it
        Intent performed = shadowOf(form).getNextStartedActivity();
        assertEquals(MaintenancePerformedActivity.class.getName(), performed.getComponent().getClassName());
        MaintenanceStepBO done = performed.getParcelableExtra("EXTRA");
        assertTrue(done.isPerformed());
        // the back office keeps the record: the car's plan now shows the step performed at the declared mileage
        com.google.gson.JsonObject kept = servers.store.car(VIN).getAsJsonObject("maintenance").getAsJsonArray("pas").get(0).getAsJsonObject();
        assertEquals(1, kept.get("is_performed").getAsInt());
        assertEquals(done.getPerformedId(), kept.getAsJsonObject("performed").get("id").getAsInt());
        assertEquals(25000, kept.getAsJsonObject("performed").get("mileage").getAsInt());
        // its record opens as declared by the user
        MaintenancePerformedActivity record = Robolectric.buildActivity(MaintenancePerformedActivity.class, performed).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(record.getWindow().getDecorView()).contains(RuntimeEnvironment.getApplication().getString(com.peldeto.mym.R.string.DimboManuallyDeclared)));
    }

    /** The row of the list that shows an item of the given type, or the given marker row (laid out on the tall test screen). */
    private static View rowOf(androidx.recyclerview.widget.RecyclerView list, Object type) {
        java.util.List<com.peldeto.mym.maintenance.view.items.ItemWrapper> items =
                ((com.peldeto.mym.maintenance.view.adapter.MaintenanceTimelineAdapterPCD) list.getAdapter()).getItems();
        for (int i = 0; items != null && i < items.size(); i++) {
            Object item = items.get(i).getItem();
            if (type instanceof Class ? ((Class<?>) type).isInstance(item) : type.equals(item)) {
                androidx.recyclerview.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
                return holder == null ? null : holder.itemView;
            }
        }
        return null;
    }

    private static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof android.widget.TextView) all.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) all.append(texts(((android.view.ViewGroup) view).getChildAt(i)));
        }
        return all.toString();
    }
}
