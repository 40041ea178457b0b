/*
 * Acts as the parent of the begin and end route steps and as a step fragment of its own, with
 * factories that take no stepper flag. onCreate pushes an open-screen event when the arguments
 * carry a "GTMTAG" string. findViewById binds the sliding panel from the inflated layout. The two
 * action clicks are forwarded to listeners supplied through setters, and showSlidingCard swaps a
 * child fragment into the panel's container and opens it.
 */
package com.peldeto.mym.smartaccess;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseRouteFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

@Deprecated
public class SmartAccessStepInfoFragment extends BaseRouteFragment {

    /**
     * Variables
     */
    SlidingUpPanelLayout slidingUpPanelLayout;
    /**
     * These stay null until the matching setter runs, and the click methods dereference them
     * without checking, so each setter must be called before its action can be clicked.
     */
    Action1ClickListener action1ClickListener;
    Action2ClickListener action2ClickListener;

    /**
     * Builder
     */
    public static SmartAccessStepInfoFragment newInstance(int idIcon, String title, String message, String actionText, String action2Text) {
        Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idIcon);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putString("ARG_ACTION_1", actionText);
        args.putString("ARG_ACTION_2", action2Text);

        SmartAccessStepInfoFragment fragment = new SmartAccessStepInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builder
     */
    public static SmartAccessStepInfoFragment newInstance(int idIcon, String title, String message, String actionText, String action2Text, String GTM) {
        Bundle args = new Bundle();
        args.putInt("ARG_ID_ICON", idIcon);
        args.putString("ARG_TITLE", title);
        args.putString("ARG_MESSAGE", message);
        args.putString("ARG_ACTION_1", actionText);
        args.putString("ARG_ACTION_2", action2Text);
        args.putString("GTMTAG", GTM);

        SmartAccessStepInfoFragment fragment = new SmartAccessStepInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Lifecycle
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are null when the fragment is built with the plain constructor rather than a
        // factory, and then no event is pushed.
        final Bundle bundleExtra = getArguments();

        if (bundleExtra != null) {
            final String GTM = bundleExtra.getString("GTMTAG");

            if (GTM != null) {
                // The second argument is passed as an empty string, not null.
                pushOpenScreenEvent(GTM, "");
            }
        }
    }

    /**
     * Other view logic
     */
    @Override
    protected void findViewById(View layout) {
        super.findViewById(layout);

        // findViewById returns null when the layout has no sliding_layout view, which leaves
        // showSlidingCard without a panel.
        slidingUpPanelLayout = (SlidingUpPanelLayout) layout.findViewById(R.id.sliding_layout);
    }

    @Override
    protected void initView() {
        super.initView();
    }

    @Override
    public void onClickAction1() {
        action1ClickListener.OnClickAction1();
    }

    @Override
    public void onClickAction2() {
        action2ClickListener.OnClickAction2();
    }

    public void setAction1ClickListener(Action1ClickListener action1ClickListener) {
        this.action1ClickListener = action1ClickListener;
    }

    public void setAction2ClickListener(Action2ClickListener action2ClickListener) {
        this.action2ClickListener = action2ClickListener;
    }

    /**
     * Interface
     */
    public interface Action1ClickListener {
        void OnClickAction1();
    }

    public interface Action2ClickListener {
        void OnClickAction2();
    }

    public void showSlidingCard(Fragment fragment, String tag) {
        // The panel is collapsed before the swap, so the new card opens from the collapsed state.
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        // replace removes whatever child fragment is in fragment_container_contact and registers
        // the new one under tag.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_container_contact, fragment, tag).commit();
        // commit is asynchronous, so the pending transaction is run now to attach the child before
        // the panel expands over it.
        getChildFragmentManager().executePendingTransactions();
        slidingUpPanelLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
    }
}
