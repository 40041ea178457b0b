/*
 * Asks the user about notifications in one of two modes, chosen by the flag given to newInstance
 * and stored in the arguments. For a new user, Accept enables all notifications if the system
 * allows them, and Ignore disables all of them. Both then report done to the host. For an existing
 * user, one button reports ignore and the other reports done without changing any setting. The
 * host activity must implement GDPRNotificationFragmentListener, which is checked in
 * onActivityCreated. Accepting also casts the host to BaseActivity to show a dialog.
 */
package com.peldeto.mym.activity.gdpr;

import android.content.DialogInterface;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.AppUtils;
import com.peldeto.mym.utilities.NotificationSettingManager;

public class GDPRNotificationsValidationFragment extends BaseFragment {
    /**
     * Key under which newInstance stores the new-user flag in the fragment arguments.
     */
    private static final String EXTRA_IS_NEW_USER = "EXTRA_IS_NEW_USER";

    /**
     * Cancel is a TextView and OK a Button. Each mode sets their text and click handling, so the
     * names do not fix their roles.
     */
    private TextView mBtnCancel;
    private Button mBtnOk;
    private TextView mTVTitle;

    private GDPRNotificationFragmentListener mListener;

    public interface GDPRNotificationFragmentListener {
        void onGDPRNotificationsValidationDone();

        void onGDPRNotificationsValidationIgnore();
    }

    /**
     * Passing the flag through arguments, rather than a field, keeps it when the framework
     * recreates the fragment, since it restores the arguments.
     */
    public static GDPRNotificationsValidationFragment newInstance(boolean isNewUser) {
        GDPRNotificationsValidationFragment fragment = new GDPRNotificationsValidationFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean(EXTRA_IS_NEW_USER, isNewUser);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_gdpr_notifications_validation, container, false);

        // Defaults to false, so a missing flag puts the fragment in existing-user mode.
        boolean isNewUser = getArguments().getBoolean(EXTRA_IS_NEW_USER, false);

        // Must run before the mode branch, because both branches dereference the three view fields
        // it assigns.
        findViewById(rootView);

        if(isNewUser) {
            // --- new user
            mTVTitle.setText(R.string.activate_Notifications);

            // Accept
            mBtnOk.setText(R.string.Register_CGU_Button_Accept);
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickAccept();
                }
            });

            // Refuse
            mBtnCancel.setText(R.string.Register_CGU_Button_Ignore);
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickRefuse();
                }
            });
        } else {
            // Existing user
            mTVTitle.setText(R.string.Share_Notifications);

            mBtnOk.setText(R.string.Register_CGU_Button_Ignore);
            mBtnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onGDPRNotificationsValidationIgnore();
                }
            });

            // This BaseFragment check only recolors the Ignore button, using mRes, which also
            // comes from BaseFragment.
            if(isCitroen()) {
                mBtnOk.setBackgroundColor(mRes.getColor(R.color.colorIgnor));
            }

            mBtnCancel.setText(R.string.Register_CGU_Button_Parameters);
            mBtnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onClickOpenParameters();
                }
            });
        }

        return rootView;
    }

    /**
     * Despite the name, this only assigns the three view fields from the given root view.
     */
    private void findViewById(ViewGroup rootView) {
        mBtnOk = rootView.findViewById(R.id.btn_validate);
        mBtnCancel = rootView.findViewById(R.id.btn_Cancel);
        mTVTitle = rootView.findViewById(R.id.txt_title);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try{
            // The listener is the host activity, taken here after the fragment is attached and
            // before any button can be clicked. A wrong host is rethrown with a message naming its
            // class.
            mListener = (GDPRNotificationFragmentListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().getClass().getSimpleName() + " must implement " + GDPRNotificationFragmentListener.class.getSimpleName());
        }
    }

    /**
     * Reports done without changing any notification setting.
     */
    private void onClickOpenParameters() {
        mListener.onGDPRNotificationsValidationDone();
    }

    private void onClickRefuse() {
        // Refusing switches every notification setting off before reporting done.
        NotificationSettingManager.getInstance(getContext()).disableAllNotifications(getContext());

        onSet();
    }

    /**
     * When the system blocks notifications for the app, the dialog offers a shortcut to the app's
     * notification settings. Nothing is enabled and done is not reported, so the user stays on
     * this screen and can accept again. Only when notifications are allowed are all settings
     * enabled and done reported.
     */
    private void onClickAccept() {
        // --- Check if notifications are enabled
        // !!! do only on accepting notifications !!!
        if(!NotificationManagerCompat.from(getContext()).areNotificationsEnabled()) {
            ((BaseActivity) getActivity()).showActionDialog(
                    getString(R.string.Common_Notifications_Denied_Popin_Title),
                    getString(R.string.Common_Notifications_Denied_Popin_Text, getString(R.string.app_name)),
                    getString(R.string.Common_Settings),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openAppNotificationSettings(getContext());
                        }
                    });
        } else {
            NotificationSettingManager.getInstance(getContext()).enableAllNotifications(getContext());

            onSet();
        }
    }

    /**
     * This is the single exit for both the accept and refuse paths.
     */
    private void onSet() {
        mListener.onGDPRNotificationsValidationDone();
    }
}
