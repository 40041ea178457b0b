/*
 * Hosts the module's Only You cards and presentation in a plain AppCompatActivity, with a user
 * signed in against the servers from BackOffice.servers(). Each test builds its fragment from a
 * Fragments address through FragmentHelperKt.getModuleFragment and clicks through to a sheet. It
 * then waits for content from the back office and checks the Intent, list or download request that
 * results. show() attaches a card, sheet() drains the main looper and returns the first dialog
 * that has a view, and idle() drains the looper. setUp starts the servers before signing in and
 * building the activity, and tearDown stops them.
 */
package com.peldeto.mym.onlyyou.view.fragments;

import static com.peldeto.mym.host.Wait.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.base.view.activities.ConnectedServicesTabActivity;
import com.peldeto.bouser.mym.bo.LoyaltyModel;
import com.peldeto.bouser.mym.dao.LoyaltyDAO;
import com.base.view.activities.ContactSupportActivity;
import com.peldeto.mym.activity.SamsWebViewActivity;
import com.google.android.play.core.splitcompat.SplitCompat;
import com.peldeto.mym.host.BackOffice;
import com.peldeto.mym.host.SignedIn;
import com.peldeto.mym.navigation.FragmentHelperKt;
import com.peldeto.mym.navigation.Fragments;
import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.onlyyou.view.activities.OnlyYouDocumentWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import makerservers.MakerServers;

/**
 * The Only You cards of the home (rent, privilege) and the eligibility sheet, as the home and the
 * drawer open them by their class-name strings: each card opens its sheet with what the back
 * office gives, and the sheet's button leads on.
 */
@RunWith(RobolectricTestRunner.class)
public class OnlyYouServiceCardsTest {

    /**
     * The same address is used both for the back-office tokens and for the signed-in user, so the
     * two match.
     */
    private static final String EMAIL = "jane.doe@example.com";

    /**
     * Started in setUp and stopped in tearDown; it stays null if BackOffice.servers() throws,
     * which is why tearDown checks for null.
     */
    private MakerServers servers;
    private AppCompatActivity home;

    @Before
    public void setUp() throws Exception {
        // The back office: the maker's servers' replacement; the store's user, with a session kept from an
        // earlier sign-in and the back office's tokens.
        servers = BackOffice.servers();
        SignedIn.withBackOfficeTokens(servers, EMAIL);
        Application app = RuntimeEnvironment.getApplication();
        SignedIn.as(app, SignedIn.user(EMAIL));
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before create(), so it is in place when the activity is created.
        controller.get().setTheme(com.peldeto.mym.R.style.MyTheme);
        controller.create();
        // Called after create() and before start(), so the split module's resources are reachable
        // from this activity before any card is inflated.
        SplitCompat.installActivity(controller.get());
        controller.start().resume().visible();
        home = controller.get();
    }

    @After
    public void tearDown() {
        // Skips the stop when setUp failed before the servers were assigned.
        if (servers != null) servers.stop();
    }

    @Test
    public void rentCardShowsTheRentOfferAndItsButtonOpensTheRentalSite() {
        Fragment card = show(Fragments.RentCardFragment.INSTANCE);
        card.requireView().findViewById(R.OnlyYouResourceIds.home_only_you_card).performClick();
        // The rent sheet is looked up in the card's child fragment manager, whereas the privilege
        // sheet is found in the activity's manager.
        DialogFragment sheet = sheet(card.getChildFragmentManager());
        TextView title = sheet.requireView().findViewById(R.OnlyYouResourceIds.title_rent_ds);
        // The title is filled in later from the back office, so the test waits for it before
        // checking the user id.
        waitFor(() -> "Rent a car".contentEquals(title.getText()));
        assertEquals("OLY-42", ((TextView) sheet.requireView().findViewById(R.OnlyYouResourceIds.txt_user_id)).getText().toString());

        sheet.requireView().findViewById(R.OnlyYouResourceIds.free2move_cta).performClick();
        Intent site = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SamsWebViewActivity.class.getName(), site.getComponent().getClassName());
        // The extra carries the rent address served by the local back office on port 8080.
        assertEquals("http://localhost:8080/rent", site.getStringExtra("arg_url"));
    }

    @Test
    public void privilegeCardShowsThePrivilegesAndSubscribingOpensTheConnectedServices() {
        Fragment card = show(Fragments.OnlyYouPrivilegeCardFragment.INSTANCE);
        card.requireView().findViewById(R.OnlyYouResourceIds.home_only_you_card).performClick();
        // Unlike the rent and accessories cards, this sheet is hosted by the activity's fragment
        // manager.
        DialogFragment sheet = sheet(home.getSupportFragmentManager());
        TextView title = sheet.requireView().findViewById(R.OnlyYouResourceIds.title_privilege);
        waitFor(() -> "Privileges".contentEquals(title.getText()));

        sheet.requireView().findViewById(R.OnlyYouResourceIds.subscribe_privilege_btn).performClick();
        Intent services = shadowOf(home).getNextStartedActivity();
        assertEquals(ConnectedServicesTabActivity.class.getName(), services.getComponent().getClassName());
    }

    @Test
    public void accessoriesCardOfAMemberListsTheAccessoriesOfTheBackOffice() {
        // A loyalty record with id OLY-42 is stored before the card is shown, which gives the
        // member case named by the test.
        new LoyaltyDAO(RuntimeEnvironment.getApplication()).insertOrUpdate(new LoyaltyModel("1", "OLY-42"));
        Fragment card = show(Fragments.AccessoriesCardFragment.INSTANCE);
        card.requireView().findViewById(R.OnlyYouResourceIds.home_only_you_card).performClick();
        DialogFragment sheet = sheet(card.getChildFragmentManager());
        RecyclerView list = sheet.requireView().findViewById(R.OnlyYouResourceIds.accessories_list);
        // Passes only once an adapter is set and it holds exactly one item from the back office.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void eligibilityLinkOfThePresentationLeadsToCustomerSupport() {
        // The null argument matches the one show() passes for cards.
        DialogFragment presentation = (DialogFragment) FragmentHelperKt.getModuleFragment(Fragments.PresentationOnlyYouFragment.INSTANCE, null);
        presentation.show(home.getSupportFragmentManager(), "TAG");
        // Runs the show() transaction, so requireView() below finds a view.
        idle();
        // the non-member's text links to the eligibility sheet
        Spanned text = (Spanned) ((TextView) presentation.requireView().findViewById(R.OnlyYouResourceIds.infoTextTiTle)).getText();
        // Takes the first clickable span; if the text has none, the array access throws and the
        // test fails there.
        ClickableSpan link = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        link.onClick(presentation.requireView());
        // The eligibility sheet opens in the presentation's child fragment manager.
        DialogFragment sheet = sheet(presentation.getChildFragmentManager());
        sheet.requireView().findViewById(R.OnlyYouResourceIds.ctaCustomer).performClick();
        Intent support = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ContactSupportActivity.class.getName(), support.getComponent().getClassName());
    }

    @Test
    public void documentLinkOfThePresentationShowsTheDocumentToDownload() {
        DialogFragment presentation = (DialogFragment) FragmentHelperKt.getModuleFragment(Fragments.PresentationOnlyYouFragment.INSTANCE, null);
        presentation.show(home.getSupportFragmentManager(), "TAG");
        idle();
        TextView condition = presentation.requireView().findViewById(R.OnlyYouResourceIds.infoTextConditionOne);
        // The condition text becomes a Spanned with a link only after loading, so the test waits
        // for at least one ClickableSpan before clicking the first.
        waitFor(() -> condition.getText() instanceof Spanned
                && ((Spanned) condition.getText()).getSpans(0, condition.length(), ClickableSpan.class).length > 0);
        ((Spanned) condition.getText()).getSpans(0, condition.length(), ClickableSpan.class)[0].onClick(condition);
        // The started activity is not launched on its own, so its Intent is taken here and used to
        // build the activity below with its extras.
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();

        OnlyYouDocumentWebViewActivity document = Robolectric.buildActivity(OnlyYouDocumentWebViewActivity.class, open).setup().get();
        WebView page = document.findViewById(R.OnlyYouResourceIds.onlyYouWebView);
        // The page loads the PDF wrapped in an embedded viewer address, not the PDF address
        // itself.
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://localhost:8080/oly.pdf", shadowOf(page).getLastLoadedUrl());
        // the toolbar says the title that the presentation passes
        assertEquals(document.getString(com.peldeto.mym.R.string.OLYPresentationScreen_Title), ((androidx.appcompat.widget.Toolbar) document.findViewById(com.peldeto.mym.R.id.toolbar)).getTitle().toString());

        // its download button hands the document itself to the download manager
        document.findViewById(R.OnlyYouResourceIds.ctaDownload).performClick();
        // Exactly one request must be queued, and its URI is the bare PDF address rather than the
        // viewer address loaded above.
        DownloadManager downloads = (DownloadManager) document.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://localhost:8080/oly.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
    }

    /**
     * Adds the card under android.R.id.content with commitNow, so it is attached at once, then
     * idles so that work posted during attach runs before the test clicks.
     */
    private Fragment show(com.peldeto.mym.navigation.AddressableFragment address) {
        Fragment card = FragmentHelperKt.getModuleFragment(address, null);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        idle();
        return card;
    }

    /**
     * Idles first so pending dialog transactions have run, then returns the first DialogFragment
     * whose view exists; fail throws, so the return null after it is never reached.
     */
    private static DialogFragment sheet(FragmentManager manager) {
        idle();
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof DialogFragment && fragment.getView() != null) return (DialogFragment) fragment;
        }
        fail("no sheet shown: " + manager.getFragments());
        return null;
    }

    /**
     * Runs every task queued on the main looper, which is where fragment transactions and posted
     * UI work run in these tests.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
