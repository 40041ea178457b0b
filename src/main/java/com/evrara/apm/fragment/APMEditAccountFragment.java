/*
 * Shows and edits the current user's profile. onCreateView inflates and styles the form and sends
 * clicks to onClick. onResume copies the cached user from APMServicesPublic into the fields
 * through handleRightClick, and onViewCreated first refreshes that user from the server through
 * handleLeftClick when the inherited paused flag is set. onClick toggles the two-option gender
 * selector, opens a date picker for the birthday, or validates the form and sends the edited
 * fields with APMServicesUser.userSave. Both server calls handle failure the same way: hide
 * progress, log out on error code 2, otherwise show the error. The gender field carries the
 * selection from selectGender to the save request.
 */
package com.evrara.apm.fragment;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evrara.apm.R;
import com.evrara.apm.dialogs.APMErrorHandler;
import com.evrara.apm.analytics.AnalyticsTracker;
import com.evrara.apm.configuration.APMTheme;
import com.evrara.apm.sdk.APMPrivateManager;
import com.evrara.apm.sdk.APMViewStyler;
import com.evrara.apmservices.model.APMUser;
import com.evrara.apmservices.net.APMException;
import com.evrara.apmservices.sdk.APMServicesPublic;
import com.evrara.apmservices.sdk.user.APMServicesUser;
import com.evrara.apmservices.sdk.user.APMUserRefreshListener;
import com.evrara.apmservices.sdk.user.APMUserSaveListener;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

import java.util.Calendar;

/**
 * Relies on APMFragment for the progress display, isFragmentActive, the container fragment, the
 * title and the paused flag, and handles clicks itself for the views wired in onCreateView.
 */
public class APMEditAccountFragment extends APMFragment {

    /**
     * Current gender choice: -1 until selectGender first runs, 1 after the mmeLabel option, 2
     * after the mLabel option. Any other value taken from the user object is stored unchanged, and
     * onClick then sends an empty gender string.
     */
    private int                             gender = -1;
    private ScrollView                      scrollView;
    private TextView                        mmeLabel;
    private TextView                        mLabel;
    private EditText                        firstNameField;
    private EditText                        lastNameField;
    /**
     * Declared as a TextView. The email is displayed from the user but never read back in onClick,
     * so it is not part of the save request.
     */
    private TextView                        emailField;
    private EditText                        phoneField;
    private EditText                        cityField;
    /**
     * After a pick, holds the birthday as dd/MM/yyyy text. onClick parses it to seed the picker
     * and sends it unchanged to userSave.
     */
    private TextView                        birthdayField;
    private TextView                        birthdayLabel;
    private TextView                        saveButton;

    /**
     * Optional. When null, a successful save shows a toast and leaves through the container
     * instead of calling updateUserOk.
     */
    private APMEditAccountFragmentListener  listener = null;

    @Override
    public boolean onBackPressed() {
        // Returns false and does nothing else.
        return false;
    }

    @Override
    public void onClick(View v) {
        // Views are matched by id, so these checks need onCreateView to have run. Any other view
        // falls through to APMFragment.onClick.
        if (v.getId() == mmeLabel.getId()) {
            selectGender(1);
        } else if (v.getId() == mLabel.getId()) {
            selectGender(2);
        } else if (v.getId() == saveButton.getId()) {
            // Nothing is sent unless updateHeaderVisibility passes; when it fails, it shows the
            // message itself.
            if (updateHeaderVisibility()) {
                String firstName = firstNameField.getText().toString();
                String lastName = lastNameField.getText().toString();
                String phone = phoneField.getText().toString();
                String gend = "";
                // Only 1 and 2 are sent, as "1" or "2". The initial -1 or any other value becomes
                // an empty string.
                if (gender == 2 || gender == 1) {
                    gend = gender + "";
                }
                String birthday = birthdayField.getText().toString();
                String city = cityField.getText().toString();
                // Progress is shown before the asynchronous request and hidden in either callback,
                // but only if the fragment is still active when the reply arrives.
                showProgress();
                APMServicesUser.userSave(firstName, lastName, phone, gend, birthday, city, null, null, new APMUserSaveListener() {
                    @Override
                    public void failure(APMException exception) {
                        // The reply can come after the fragment has left the screen, so all UI
                        // work here is skipped unless isFragmentActive() is true.
                        if (isFragmentActive()) {
                            hideProgress();
                            // error code 2: the session is no longer valid
                            if (exception.errorCode == 2) {
                                // Logs the user out instead of showing the error. Every other
                                // error code goes to APMErrorHandler.
                                APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
                            } else {
                                APMErrorHandler.showError(getActivity(), exception);
                            }
                        }
                    }

                    @Override
                    public void userSaveSuccess(APMUser user) {
                        if (isFragmentActive()) {
                            hideProgress();

                            // With a listener, the owner decides what follows the save, so no
                            // toast is shown and no back navigation happens here.
                            if (listener != null) {
                                listener.updateUserOk();
                            } else {
                                Toast.makeText(getActivity(), APMLocalizedString.getInstance().stringForKey("APMEditAccountMessageInfosSaved"), Toast.LENGTH_SHORT).show();
                                // Closes this screen by handing back navigation to the container
                                // fragment.
                                getContainerFragment().onBackPressed();
                            }
                        }
                    }
                });
            }
        } else if (v.getId() == birthdayField.getId()) {
            // The picker defaults to today when the birthday field is empty.
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            String date = birthdayField.getText().toString();
            if (date != null && !date.equals("")) {
                calendar = Calendar.getInstance();
                // Seeds the picker from the current text, which the picker itself writes in the
                // same dd/MM/yyyy pattern.
                calendar.setTime(APMServicesUtils.stringToDate(date, "dd/MM/yyyy"));

                year = calendar.get(Calendar.YEAR);
                month = calendar.get(Calendar.MONTH);
                day = calendar.get(Calendar.DAY_OF_MONTH);
            }
            // Calendar.MONTH and the picker both count months from 0, so the values pass through
            // unchanged. For example, picking year 1990, month 0, day 5 writes "05/01/1990".
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), R.style.APMThemeDefaultDialogSystem, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                    // Starts from the current moment and overwrites only year, month and day. The
                    // time of day stays, but the dd/MM/yyyy pattern drops it.
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    calendar.set(Calendar.DAY_OF_MONTH, day);
                    birthdayField.setText(APMServicesUtils.dateToString(calendar.getTime(), "dd/MM/yyyy"));
                }
            }, year, month, day);
            datePickerDialog.show();
        } else {
            super.onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View viewLayout = inflater.inflate(R.layout.apm_f_edit_account, container, false);

        // All views are looked up here, so every other method that touches these fields assumes
        // onCreateView has already run.
        scrollView = (ScrollView) viewLayout.findViewById(R.id.ScrollView);
        mmeLabel = (TextView) viewLayout.findViewById(R.id.TextViewMme);
        mLabel = (TextView) viewLayout.findViewById(R.id.TextViewM);
        firstNameField = (EditText) viewLayout.findViewById(R.id.EditTextFirstname);
        lastNameField = (EditText) viewLayout.findViewById(R.id.EditTextLastname);
        emailField = (TextView) viewLayout.findViewById(R.id.EditTextEmail);
        phoneField = (EditText) viewLayout.findViewById(R.id.EditTextPhone);
        cityField = (EditText) viewLayout.findViewById(R.id.EditTextCity);
        birthdayField = (TextView) viewLayout.findViewById(R.id.TextViewBirthday);
        birthdayLabel = (TextView)viewLayout.findViewById(R.id.TextViewBirthday2);
        saveButton = (TextView) viewLayout.findViewById(R.id.TextViewSave);

        // mLabel and mmeLabel get their font, text and click handling here. Their selected or
        // unselected colors come later from selectGender.
        mLabel.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        mLabel.setText(APMLocalizedString.getInstance().stringForKey("APMEditAccountLabelM"));
        mLabel.setOnClickListener(this);
        mmeLabel.setTypeface(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getTypeface(APMTheme.APM_THEME_BADGE_BIG_FONT));
        mmeLabel.setText(APMLocalizedString.getInstance().stringForKey("APMEditAccountLabelMme"));
        mmeLabel.setOnClickListener(this);
        APMViewStyler.styleScrollView(viewLayout.getContext(), scrollView);
        APMViewStyler.styleButton(saveButton);
        APMViewStyler.styleEditText(viewLayout.getContext(), firstNameField);
        firstNameField.setHint(APMLocalizedString.getInstance().stringForKey("APMEditAccountTextFieldFirstName"));
        APMViewStyler.styleEditText(viewLayout.getContext(), lastNameField);
        lastNameField.setHint(APMLocalizedString.getInstance().stringForKey("APMEditAccountTextFieldLastname"));
        APMViewStyler.styleTextView(emailField, APMTheme.APM_THEME_BADGE_BIG_FORM_TEXT_COLOR, APMTheme.APM_THEME_BADGE_BIG_TEXT_SIZE_HIGH, APMTheme.APM_THEME_BADGE_BIG_FONT);
        APMViewStyler.styleEditText(viewLayout.getContext(), phoneField);
        phoneField.setHint(APMLocalizedString.getInstance().stringForKey("APMEditAccountTextFieldMobileNumber"));
        APMViewStyler.styleEditText(viewLayout.getContext(), cityField);
        cityField.setHint(APMLocalizedString.getInstance().stringForKey("APMEditAccountTextFieldCity"));
        // birthdayField is styled as plain text with a hint and opens the picker on click, rather
        // than taking typed input.
        APMViewStyler.styleTextView(viewLayout.getContext(), birthdayField);
        birthdayField.setHint(APMLocalizedString.getInstance().stringForKey("APMEditAccountTextFieldBirthday"));
        APMViewStyler.styleLabel(birthdayLabel);
        birthdayLabel.setText(APMLocalizedString.getInstance().stringForKey("APMEditAccountLabelBirthday_v2"));
        saveButton.setText(APMLocalizedString.getInstance().stringForKey("APMEditAccountButtonSave"));
        // The save button and birthday field use this fragment as both click and touch listener.
        // The touch handler is inherited, not defined in this class.
        saveButton.setOnClickListener(this);
        saveButton.setOnTouchListener(this);
        birthdayField.setOnClickListener(this);
        birthdayField.setOnTouchListener(this);

        return viewLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume records a screen view and refills the form from the cached user, so any
        // unsaved edits are replaced by the cached values.
        AnalyticsTracker.APMAnalyticsTracker.trackScreenView(scrollView.getContext());
        handleRightClick();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Only when paused is set does the form refresh the user from the server first. Otherwise
        // onResume fills it from the cached user alone.
        if (paused) {
            handleLeftClick();
        }
        updateTitle(APMLocalizedString.getInstance().stringForKey("APMEditAccountTitle"));
    }

    /**
     * Asks the server for the latest user. On success it calls handleRightClick, which refills the
     * form from the user held by APMServicesPublic.
     */
    private void handleLeftClick() {
        showProgress();
        APMServicesUser.userRefresh(new APMUserRefreshListener() {
            @Override
            public void failure(APMException exception) {
                // Uses the same active-fragment guard and the same error split as the save
                // callback.
                if (isFragmentActive()) {
                    hideProgress();
                    // error code 2: the session is no longer valid
                    if (exception.errorCode == 2) {
                        APMPrivateManager.sharedInstancePrivate(getActivity()).userLogout(null);
                    } else {
                        APMErrorHandler.showError(getActivity(), exception);
                    }
                }
            }

            @Override
            public void userRefreshSuccess(APMUser user) {
                if (isFragmentActive()) {
                    hideProgress();

                    handleRightClick();
                }
            }
        });
    }

    /**
     * Copies the cached user into the form, replacing each null with an empty string. When there
     * is no user, the fields keep whatever they already hold.
     */
    private void handleRightClick() {
        APMUser user = APMServicesPublic.sharedInstance().getUser();

        if (user != null) {
            // A missing gender falls back to 2, so the mLabel option appears selected and 2 is
            // sent on the next save.
            selectGender((user.getGender() != null)?user.getGender():2);
            firstNameField.setText((user.getFirstName() != null) ? user.getFirstName() : "");
            lastNameField.setText((user.getLastName() != null) ? user.getLastName() : "");
            emailField.setText((user.getEmail() != null)?user.getEmail():"");
            phoneField.setText((user.getMobileNumber() != null) ? user.getMobileNumber() : "");
            cityField.setText((user.getTown() != null) ? user.getTown() : "");
            // The null check is on getBirthDate, but the displayed text comes from
            // getBirthDateString.
            if (user.getBirthDate() != null) {
                birthdayField.setText(user.getBirthDateString());
            } else {
                birthdayField.setText("");
            }
        }
    }

    /**
     * Returns true only when APMServicesUtils.checkCoverage() passes and the first name is
     * non-empty. Otherwise it shows the generic error message and returns false. Last name, phone,
     * city and birthday are not checked.
     */
    private boolean updateHeaderVisibility() {
        String firstName =  firstNameField.getText().toString();
        if (!APMServicesUtils.checkCoverage() || firstName == null || firstName.equals("")) {
            APMErrorHandler.showMessage(getActivity(),
                    null,
                    APMLocalizedString.getInstance().stringForKey("APMCommonErrorMessage"),
                    true);

            return false;
        }
        return true;
    }

    /**
     * Draws the two gender labels as a pair. The chosen one is filled with the theme border color
     * and its text uses the popup background color; the other gets the reverse. Any g other than 1
     * highlights mLabel.
     */
    private void selectGender(int g) {
        if (g == 1) {
            // The radius value goes to different argument positions for mmeLabel and mLabel.
            // Between the two branches, only the final argument and the text color change with the
            // selection.
            APMServicesUtils.setGradientBackground(mmeLabel,
                    getResources().getDimensionPixelSize(R.dimen.DIP1),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
                    0,
                    0,
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR));
            mmeLabel.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
            APMServicesUtils.setGradientBackground(mLabel,
                    getResources().getDimensionPixelSize(R.dimen.DIP1),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR),
                    0,
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
                    0,
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
            mLabel.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR));
        } else {
            APMServicesUtils.setGradientBackground(mmeLabel,
                    getResources().getDimensionPixelSize(R.dimen.DIP1),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
                    0,
                    0,
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
            mmeLabel.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR));
            APMServicesUtils.setGradientBackground(mLabel,
                    getResources().getDimensionPixelSize(R.dimen.DIP1),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR),
                    0,
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_RADIUS_CORNER),
                    0,
                    APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_BORDER_COLOR));
            mLabel.setTextColor(APMPrivateManager.sharedInstanceBadgeManagerPrivate().getInt(APMTheme.APM_THEME_BADGE_BIG_POPUP_BACKGROUND));
        }
        // Stored after styling; onClick reads it when building the save request.
        gender = g;
    }

    /**
     * Callback for the owner of this fragment, called after a successful save while the fragment
     * is still active.
     */
    public interface APMEditAccountFragmentListener {
        void updateUserOk();
    }

    /**
     * Passing null restores the default behaviour: a toast, then back navigation.
     */
    public void setListener(APMEditAccountFragmentListener l) {
        listener = l;
    }
}
