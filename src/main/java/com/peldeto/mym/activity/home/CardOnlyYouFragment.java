/*
 * Builds a services card with a header info icon, an assistance button, a call button and a
 * vertical group of club, valet and rent entries. onCreateView wires the fixed buttons and then
 * calls initButtons. initButtons counts the enabled entries: when all three are enabled it uses an
 * expandable layout, otherwise it inflates each enabled entry individually. If the club URL is
 * empty while club V2 is enabled, the card also requests contracts. initObservers then calls
 * refreshData to rebuild the group once a club contract with status 1 or 2 arrives. Clicks are
 * sent to a listener taken from the parent fragment or activity in onActivityCreated. Until then
 * that listener is null and clicks are ignored.
 */
package com.peldeto.mym.activity.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.base.domain.entities.ResultEvent;
import com.base.view.viewmodel.ContractViewModel;
import com.github.aakira.expandablelayout.ExpandableLayout;
import com.github.aakira.expandablelayout.ExpandableLayoutListener;
import com.peldeto.bouser.mym.bo.UserContractMergeBO;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.WebviewSimpleActivity;
import com.peldeto.mym.mycitroen.R;
import com.peldeto.mym.utilities.AnimationUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.List;

import kotlin.Lazy;

import org.koin.java.KoinJavaComponent;

/**
 * Expects to be hosted by a fragment or activity implementing CardOnlyYouListener; any other host
 * makes onActivityCreated throw.
 */
public class CardOnlyYouFragment extends BaseFragment {

    private ViewGroup root;

    private TextView btnExpandOthers;

    private ExpandableLayout expandableLayout;

    private ViewGroup groupVertical;

    private CardOnlyYouListener mListener;

    private ViewGroup dsClubView;

    /**
     * Resolved through Koin on first getValue(), so the request in checkDSPrivilegeContract and
     * the observer in initObservers share one view model.
     */
    private final Lazy<ContractViewModel> contractViewModel = KoinJavaComponent.inject(ContractViewModel.class);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.layout_card_only_you, container, false);

        // Card Header
        ImageView iconInfo = root.findViewById(R.id.icon_info);

        // The info icon appears only when a webview URL is configured. The same URL is read again
        // when the icon is clicked.
        if (!TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlOnlyYouWebview())) {
            iconInfo.setVisibility(View.VISIBLE);
            iconInfo.setOnClickListener(view -> {
                // Push event: Click on Only you info button
                pushClickEvent("HOME_ONLYYOU_INFO", "CLICK_INFO_BUTTON", "OPEN_ONLYYOU_INFO_WEBVIEW", "");

                Intent intent = new Intent(getContext(), WebviewSimpleActivity.class);
                intent.putExtra("arg_title", mRes.getString(R.string.Services_Menu_Title));
                intent.putExtra("arg_url", Parameters.getInstance(getContext()).getUrlOnlyYouWebview());
                startActivity(intent);
            });

            // mutate() gives this drawable its own state, so the white tint does not spread to
            // other views sharing the same resource.
            Drawable iconInfoDrawable = iconInfo.getDrawable().mutate();
            iconInfoDrawable = DrawableCompat.wrap(iconInfoDrawable);
            DrawableCompat.setTint(iconInfoDrawable, Color.WHITE);
        } else {
            iconInfo.setVisibility(View.GONE);
        }

        // Card Buttons Layout
        TextView btnAssistance = root.findViewById(R.id.btn_assistance);
        btnAssistance.setVisibility(View.VISIBLE);
        btnAssistance.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onAssistanceClicked();
            }
        });

        TextView btnContact = root.findViewById(R.id.btn_call);
        btnContact.setText(getString(R.string.Contact_Brand_Title, getString(R.string.VehicleSpecs_BrandLabel)));

        // Without a stored help number, the call button is hidden and gets no click listener.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getCustomerHelpTel())) {
            btnContact.setVisibility(View.GONE);
        } else {
            btnContact.setVisibility(View.VISIBLE);
            btnContact.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onCallClicked();
                }
            });
        }

        // The whole button row is hidden only when both buttons are GONE.
        if (View.GONE == btnAssistance.getVisibility() && View.GONE == btnContact.getVisibility()) {
            root.findViewById(R.id.group_buttons).setVisibility(View.GONE);
        }

        groupVertical = root.findViewById(R.id.group);

        checkDSPrivilegeContract();

        initButtons();

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        MyMLogger.INSTANCE.i("ParentActivity: " + getParentActivity() + ", Fragment: " + getChildFragmentManager());
    }

    @Override
    public void initObservers() {
        // Scans for the first contract of type "club" with status 1 or 2 and rebuilds the buttons
        // once, then stops. A successful result with no such contract leaves the card unchanged.
        contractViewModel.getValue().getContractsV2().observe(getViewLifecycleOwner(), event -> {
            if (event instanceof ResultEvent.Success) {
                final List<UserContractMergeBO> contractList = ((ResultEvent.Success<List<UserContractMergeBO>>) event).getValue();

                for (int i = 0; i < contractList.size(); i++) {
                    if (contractList.get(i).getType().equals("club")) {
                        if (contractList.get(i).getStatus() == 2 || contractList.get(i).getStatus() == 1) {
                            refreshData();

                            break;
                        }
                    }
                }
            }
        });
    }

    private void checkDSPrivilegeContract() {
        // Fetches only under the same condition in which showClub falls back to contract status:
        // no club URL, but club V2 enabled.
        if (TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getClubV2URL()) && SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable()) {
            // Result is handled in initObservers
            contractViewModel.getValue().getContractsV2(true);
        }
    }

    private boolean showClub() {
        // A configured club URL shows the club entry on its own. Otherwise a stored "club"
        // contract with status 1 or 2 for the selected car is required, and with no selected VIN
        // the result stays false.
        boolean showClubButton = !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getClubV2URL());

        if (!showClubButton && SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable()) {
            String vin = carRepository.getSelectedCarVin();
            if (!TextUtils.isEmpty(vin)) {
                UserContractBO contractDS = UserProfileService.getInstance().getUserContract(getUserEmail(), vin, "club");
                showClubButton = null != contractDS && (2 == contractDS.getStatus() || 1 == contractDS.getStatus());
            }
        }
        return showClubButton;
    }

    private boolean showValet() {
        return SharedPreferencesHelper.getInstance(getContext()).isValetEnable();
    }

    private boolean showRent() {
        return SharedPreferencesHelper.getInstance(getContext()).isRentEnabe();
    }

    private boolean needExpand() {
        int sum = 0;
        sum = showClub() ? sum + 1 : sum;
        sum = showRent() ? sum + 1 : sum;
        sum = showValet() ? sum + 1 : sum;

        // Only all three entries enabled gives 3 > 2. Example: club and valet on with rent off
        // sums to 2, so no expandable layout.
        return sum > 2;
    }

    private void initButtons() {
        if (needExpand()) {
            initWithExpand();
        } else {
            initWithoutExpand();
        }
    }

    private void initWithoutExpand() {
        // The first two children come from the static layout and are kept. Everything after them,
        // added by an earlier build, is removed so refreshData does not duplicate entries. With
        // exactly two children, removeViews(2, 0) removes nothing.
        if (groupVertical.getChildCount() >= 2) {
            groupVertical.removeViews(2, groupVertical.getChildCount() - 2);
        }

        if (showClub()) {
            dsClubView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_card_onlyyou_club, groupVertical, false);
            groupVertical.addView(dsClubView);
            initClubView();
        }

        if (showValet()) {
            TextView valetButton = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_card_onlyyou_button_single, groupVertical, false);
            groupVertical.addView(valetButton);
            initButtonValet(valetButton);
        }

        if (showRent()) {
            TextView rentButton = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_card_onlyyou_button_single, groupVertical, false);
            groupVertical.addView(rentButton);
            initButtonRent(rentButton);
        }
    }

    private void initClubView() {
        boolean isDisabled;
        View dsClubNotificationView = dsClubView.findViewById(R.id.dsClubNotificationView);
        TextView btnClub = dsClubView.findViewById(R.id.btn_club);

        // The views above are looked up before this check, which guards the rest of the setup.
        if (dsClubView != null) {
            dsClubView.setVisibility(View.VISIBLE);
            dsClubView.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onClubClicked();
                }
            });

            // The notification dot and the alternate title appear when the club contract is not
            // valid while club V2 is enabled.
            if (!dsContractIsValid(getActivity()) && SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable()) {
                dsClubNotificationView.setVisibility(View.VISIBLE);
                btnClub.setText(getString(R.string.Club_Button_Title));
            } else {
                dsClubNotificationView.setVisibility(View.INVISIBLE);
                btnClub.setText(getString(R.string.Club_Title));
            }

            // The same condition is reported to the inherited repository, together with the
            // contract status sent below.
            isDisabled = !dsContractIsValid(getActivity()) && SharedPreferencesHelper.getInstance(getContext()).isClubV2Enable();
            salesforceManagerRepository.sendDSClubPrivilege(isDisabled);
        }

        salesforceManagerRepository.sendContractStatusDSClub(getContractStatusDSClub());
    }

    private void initButtonValet(TextView valetButton) {
        if (SharedPreferencesHelper.getInstance(getContext()).isValetEnable()) {
            valetButton.setText(R.string.Services_Valet_Title);
            valetButton.setVisibility(View.VISIBLE);
            valetButton.setOnClickListener(view -> {
                if (mListener != null) {
                    // Push event: Click on Valet button
                    pushClickEvent("HOME_VALET", "CLICK_VALET_BUTTON", "OPEN_VALET_CARD", "");

                    mListener.onValetClicked();
                }
            });
        }
    }

    private void initButtonRent(TextView rentButton) {
        // Text and click handling are set only when rent is enabled and a rent URL exists.
        // Otherwise the inflated button keeps its layout defaults.
        if (SharedPreferencesHelper.getInstance(getContext()).isRentEnabe() && !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getRentURL())) {
            rentButton.setText(R.string.Services_Rent_Title);
            rentButton.setOnClickListener(view -> {
                if (mListener != null) {
                    mListener.onRentClicked();
                }
            });
        }
    }

    private void initWithExpand() {
        if (groupVertical.getChildCount() >= 2) {
            groupVertical.removeViews(2, groupVertical.getChildCount() - 2);
        }

        // The club view is added without checking showClub, because this path runs only when
        // needExpand found all three entries enabled.
        dsClubView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_card_onlyyou_club, groupVertical, false);
        groupVertical.addView(dsClubView);
        initClubView();

        // With attachToRoot true, inflate returns groupVertical itself. So "others" and the
        // lookups below search the whole group, and the old copies were removed just above.
        ViewGroup others = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.item_card_onlyyou_with_expand, groupVertical, true);

        btnExpandOthers = root.findViewById(R.id.btn_others);
        ImageView iconExpand = root.findViewById(R.id.icon_expand);
        expandableLayout = root.findViewById(R.id.expandableLayout);

        // Toggling is wired only when rent is enabled with a URL; otherwise tapping the expand
        // text or icon does nothing.
        if (SharedPreferencesHelper.getInstance(getContext()).isRentEnabe() && !TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getRentURL())) {
            btnExpandOthers.setOnClickListener(view -> {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                } else {
                    expandableLayout.expand();
                }
            });

            iconExpand.setOnClickListener(view -> {
                if (expandableLayout.isExpanded()) {
                    expandableLayout.collapse();
                } else {
                    expandableLayout.expand();
                }
            });

            expandableLayout.setListener(new ExpandableLayoutListener() {
                @Override
                public void onAnimationStart() {

                }

                @Override
                public void onAnimationEnd() {

                }

                @Override
                public void onPreOpen() {
                    // Hides the expand text while the section is open; onClosed fades it back in
                    // over 100 ms.
                    btnExpandOthers.setVisibility(View.GONE);
                }

                @Override
                public void onPreClose() {

                }

                @Override
                public void onOpened() {

                }

                @Override
                public void onClosed() {
                    AnimationUtils.showFadeIn(btnExpandOthers, 100);
                }
            });
        }

        TextView valetButton = others.findViewById(R.id.btn_valet);
        if (showValet()) {
            initButtonValet(valetButton);
        } else {
            valetButton.setVisibility(View.GONE);
        }

        TextView rentButton = others.findViewById(R.id.btn_rent);
        if (showRent()) {
            initButtonRent(rentButton);
        } else {
            rentButton.setVisibility(View.GONE);
        }
    }

    public void refreshData() {
        initButtons();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The parent fragment is preferred as listener; the activity is used only when there is no
        // parent. A host that does not implement CardOnlyYouListener causes a ClassCastException
        // naming its class.
        if (null != getParentFragment()) {
            try {
                mListener = (CardOnlyYouListener) getParentFragment();
            } catch (ClassCastException e) {
                throw new ClassCastException(getParentFragment()
                        .getClass().getSimpleName() + " must implement CardOnlyYouListener");
            }
        } else {
            try {
                mListener = (CardOnlyYouListener) getActivity();
            } catch (ClassCastException e) {
                throw new ClassCastException(getActivity()
                        .getClass().getSimpleName() + " must implement CardOnlyYouListener");
            }
        }
    }

    /**
     * Each callback corresponds to one card button, and each is invoked only after a null check on
     * the resolved listener.
     */
    interface CardOnlyYouListener {
        void onValetClicked();
        void onAssistanceClicked();
        void onCallClicked();
        void onClubClicked();
        void onRentClicked();
    }
}
