/*
 * Opens each screen of the module inside a container fragment, after building the screen and
 * handing it the data it needs. Every public method builds a screen and then goes through push,
 * which adds it over the current screen, or show, which replaces the current screen. Both set the
 * header choice first and do nothing without a container. Methods with no animation argument use
 * the right-sliding animation. The daily challenge screens read the user, generosity and programme
 * from the shared services instance at the moment of the call.
 */
package com.evrara.apm.fragment.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evrara.apm.fragment.APMBurnFragment;
import com.evrara.apm.fragment.APMBurnsFragment;
import com.evrara.apm.fragment.APMChangePasswordFragment;
import com.evrara.apm.fragment.APMContainerFragment;
import com.evrara.apm.fragment.APMEarnsFragment;
import com.evrara.apm.fragment.APMEditAccountFragment;
import com.evrara.apm.fragment.APMEditGenerosityFragment;
import com.evrara.apm.fragment.APMForgetPasswordFragment;
import com.evrara.apm.fragment.APMFragment;
import com.evrara.apm.fragment.APMGiftFragment;
import com.evrara.apm.fragment.APMGiftsFragment;
import com.evrara.apm.fragment.APMHomeMsgFragment;
import com.evrara.apm.fragment.APMLoginFragment;
import com.evrara.apm.fragment.APMStatusFragment;
import com.evrara.apm.fragment.APMUnsubscribeFragment;
import com.evrara.apm.views.page.APMPageViewLayout;
import com.evrara.apmservices.model.APMBurn;
import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.model.APMGift;
import com.evrara.apmservices.sdk.APMServices;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.utils.model.page.APMServicesPageUtils;

import java.util.ArrayList;

/**
 * Opens the module's screens in a container: push* stacks the screen over the current one, show*
 * replaces the current one. The int arguments are the container's animation types; headerShown
 * is handed to the opened screen.
 */
public class APMFragmentNavigator {

    /**
     * Sets the header choice before the container receives the screen; with a null container
     * nothing opens and the screen built by the caller is dropped with its header unset.
     */
    private static void push(APMContainerFragment container, APMFragment fragment, int animation, boolean headerShown) {
        if (container == null) {
            return;
        }
        fragment.showHeader(headerShown);
        container.addChildFragment(fragment, animation);
    }

    /**
     * Same as push, but the container's replaceChildFragment swaps out the current screen instead
     * of stacking on it.
     */
    private static void show(APMContainerFragment container, APMFragment fragment, int animation, boolean headerShown) {
        if (container == null) {
            return;
        }
        fragment.showHeader(headerShown);
        container.replaceChildFragment(fragment, animation);
    }

    /**
     * Animation of every opening whose method takes no animation argument.
     */
    private static final int SLIDE = APMContainerFragment.TRANSLATE_RIGHT_ANIMATION;

    // --- pages ---

    /**
     * A screen paging through pages of the program (HTML contents).
     */
    public static class PagesFragment extends APMFragment {

        /**
         * Raw list of page items; it lives only in this field, not in the fragment's arguments, so
         * a screen the system recreates comes back with null pages and an empty pager.
         */
        private ArrayList pages;

        /**
         * Must be called before the view is created, because pages set afterwards are not passed
         * to the layout.
         */
        public void setPages(ArrayList pages) {
            this.pages = pages;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The pager's page fragments go to this screen's child fragment manager, so they
            // belong to this screen; null pages become an empty list, so the layout gets a list
            // rather than null.
            APMPageViewLayout layout = new APMPageViewLayout(inflater.getContext());
            layout.setItems(pages != null ? pages : new ArrayList(), getChildFragmentManager());
            return layout;
        }
    }

    /**
     * Wraps the given pages in a new pages screen and stacks it with the sliding animation.
     */
    public static void pushPagesFragment(APMContainerFragment container, ArrayList pages, boolean headerShown) {
        PagesFragment fragment = new PagesFragment();
        fragment.setPages(pages);
        push(container, fragment, SLIDE, headerShown);
    }

    /**
     * The "how it works" pages of a rubric, for a connected user or not.
     */
    public static void pushHowItWorks(APMContainerFragment container, boolean headerShown, boolean connected, int rubric) {
        // The pages come from the page utilities for the rubric and connection state at the moment
        // of the call.
        pushPagesFragment(container, APMServicesPageUtils.getInstance().getPages(rubric, connected), headerShown);
    }

    /**
     * Shows the same pages as pushHowItWorks but replaces the current screen instead of stacking
     * over it.
     */
    public static void showHowWorks(APMContainerFragment container, boolean headerShown, boolean connected, int rubric) {
        PagesFragment fragment = new PagesFragment();
        fragment.setPages(APMServicesPageUtils.getInstance().getPages(rubric, connected));
        show(container, fragment, SLIDE, headerShown);
    }

    // --- daily challenge ---

    private static APMHomeMsgFragment homeMessage() {
        // Each call builds a new screen from the user, generosity and programme that the shared
        // services return at that moment.
        APMServices services = APMServicesPublic.sharedInstance();
        return APMHomeMsgFragment.create(services.getUser(), services.getGenerosity(), services.getProg());
    }

    public static void pushDailyChallenge(APMContainerFragment container, boolean headerShown, int animation) {
        push(container, homeMessage(), animation, headerShown);
    }

    /**
     * Opens the same daily challenge screen as pushDailyChallenge, but replaces the current
     * screen.
     */
    public static void showNextEarn(APMContainerFragment container, boolean headerShown, int animation) {
        show(container, homeMessage(), animation, headerShown);
    }

    // --- account ---

    public static void showLogin(APMContainerFragment container, String email, boolean headerShown) {
        APMLoginFragment fragment = new APMLoginFragment();
        fragment.setEmail(email);
        show(container, fragment, SLIDE, headerShown);
    }

    public static void showForgetPassword(APMContainerFragment container, String email, boolean headerShown) {
        // Unlike the other show methods, this one stacks the screen with push and leaves the
        // current screen beneath it; the email is handed over first.
        APMForgetPasswordFragment fragment = new APMForgetPasswordFragment();
        fragment.setEmail(email);
        push(container, fragment, SLIDE, headerShown);
    }

    public static void pushEditAccount(APMContainerFragment container, boolean headerShown) {
        push(container, new APMEditAccountFragment(), SLIDE, headerShown);
    }

    public static void showEditAccount(APMContainerFragment container, boolean headerShown) {
        show(container, new APMEditAccountFragment(), SLIDE, headerShown);
    }

    public static void pushEditPassword(APMContainerFragment container, boolean headerShown) {
        push(container, new APMChangePasswordFragment(), SLIDE, headerShown);
    }

    public static void showEditPassword(APMContainerFragment container, boolean headerShown) {
        show(container, new APMChangePasswordFragment(), SLIDE, headerShown);
    }

    public static void pushUnsubscribe(APMContainerFragment container, boolean headerShown) {
        push(container, APMUnsubscribeFragment.create(), SLIDE, headerShown);
    }

    public static void showUnsubscribe(APMContainerFragment container, boolean headerShown) {
        show(container, APMUnsubscribeFragment.create(), SLIDE, headerShown);
    }

    public static void pushStatus(APMContainerFragment container, int animation, boolean headerShown) {
        push(container, new APMStatusFragment(), animation, headerShown);
    }

    public static void showStatus(APMContainerFragment container, int animation, boolean headerShown) {
        show(container, new APMStatusFragment(), animation, headerShown);
    }

    // --- points and gifts ---

    public static void pushLastEarns(APMContainerFragment container, int animation, boolean headerShown) {
        push(container, new APMEarnsFragment(), animation, headerShown);
    }

    public static void showLastEarns(APMContainerFragment container, int animation, boolean headerShown) {
        show(container, new APMEarnsFragment(), animation, headerShown);
    }

    public static void pushLastBurns(APMContainerFragment container, int animation, boolean headerShown) {
        push(container, new APMBurnsFragment(), animation, headerShown);
    }

    public static void showLastBurns(APMContainerFragment container, int animation, boolean headerShown) {
        show(container, new APMBurnsFragment(), animation, headerShown);
    }

    public static void pushGifts(APMContainerFragment container, int animation, boolean headerShown) {
        push(container, new APMGiftsFragment(), animation, headerShown);
    }

    /**
     * Converting points: the gifts to choose from.
     */
    public static void showConvert(APMContainerFragment container, int animation, boolean headerShown) {
        // Opens the same gifts screen as pushGifts, but replaces the current screen.
        show(container, new APMGiftsFragment(), animation, headerShown);
    }

    public static void pushGiftFragment(APMContainerFragment container, APMGift gift, APMBurn burn, boolean headerShown) {
        APMGiftFragment fragment = new APMGiftFragment();
        fragment.setGift(gift);
        fragment.setBurn(burn);
        push(container, fragment, SLIDE, headerShown);
    }

    /**
     * A gift taken earlier (from the history).
     */
    public static void showBurn(APMContainerFragment container, APMGift gift, APMBurn burn, boolean headerShown) {
        // Unlike pushGiftFragment, this flags the screen as opened from the history; it still
        // stacks with push despite the show name.
        APMGiftFragment fragment = new APMGiftFragment();
        fragment.setGift(gift);
        fragment.setBurn(burn);
        fragment.setFromHistory(true);
        push(container, fragment, SLIDE, headerShown);
    }

    /**
     * The code of a gift just taken.
     */
    public static void showBurn(APMContainerFragment container, APMBurn burn, boolean headerShown) {
        // This overload, told apart by having no gift argument, opens a different screen, the burn
        // screen, and replaces the current one.
        APMBurnFragment fragment = new APMBurnFragment();
        fragment.setBurn(burn);
        show(container, fragment, SLIDE, headerShown);
    }

    public static void showGenerosity(APMContainerFragment container, APMGenerosity generosity, boolean headerShown) {
        // Stacks the generosity editor with push, holding the given generosity.
        APMEditGenerosityFragment fragment = new APMEditGenerosityFragment();
        fragment.setGenerosity(generosity);
        push(container, fragment, SLIDE, headerShown);
    }
}
