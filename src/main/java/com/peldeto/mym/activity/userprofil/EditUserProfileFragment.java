/*
 * Shows the loaded user's profile in an editable form, tracks which fields differ from that user,
 * checks them and sends only the changed values as a merge object to the profile service.
 * onCreateView picks a layout, and onActivityCreated binds the views, fills them from getUser()
 * and then registers the fragment as a text watcher on nine fields. The save menu action disables
 * the fields and builds the merge. It then checks connectivity, address completeness and the
 * required fields before calling updateUser and showing a progress overlay. The outcome arrives
 * through the two onEvent overloads, which hide the overlay, re-enable the fields and either close
 * the activity or mark the failing fields. State shared across these steps lives in isModified,
 * spinnerPosition and nbrFieldInvalid.
 */
package com.peldeto.mym.activity.userprofil;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.UserMergeBO;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mmx.user.iuser.bo.UserBO;
import com.peldeto.mmx.userprofile.implementation.event.UserUpdateErrorEvent;
import com.peldeto.mmx.userprofile.implementation.event.UserUpdateSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.pushnotification.sender.util.Connectivity;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.adapter.CivilitySpinnerAdapter;

/**
 * Implements TextWatcher so that one listener, registered on nine fields, clears the error state
 * whenever any of them is edited.
 */
public class EditUserProfileFragment extends BaseFragment implements TextWatcher {

    /**
     * Shared service instance whose updateUser call can throw NoConnectivityException, which the
     * save action catches.
     */
    private final UserProfileService userProfileService = UserProfileService.getInstance();
    //<-----------------------------------VIEW ---------------------------------------->
    private Spinner spinner;
    /**
     * The email field is not kept here: it is a local in onActivityCreated, and it is neither
     * watched nor compared for changes.
     */
    private EditText country, city, zipCode, phone, cell, address1, editAddress2, firstname, lastname;
    private TextView txtError, txtFieldsInvalid, txtAddressInvalid;
    private TextInputLayout txtInputLastname, txtInputFirstname, txtInputPhone, txtInputCell;
    private TextInputLayout txtInputAddress, txtInputZipCode, txtInputCity, txtInputCountry;
    private View rootView, spinnerLine;


    //<-----------------------------------DATA ---------------------------------------->
    private int spinnerPosition;
    /**
     * Reset to false by checkChangesOnFields and set to true by the isModified helper or a title
     * change; the save action reads it right after building the merge.
     */
    boolean isModified = false;
    /**
     * Replaced in onActivityCreated by getUser(), which may give null; every use below checks for
     * null first.
     */
    private UserBO currentUser = new UserBO();
    private CivilitySpinnerAdapter adapter;
    /**
     * Count of invalid fields shown in the invalid-fields message; checkNecessaryFields and
     * afterTextChanged reset it to zero.
     */
    private int nbrFieldInvalid = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The reversed-name setting selects an alternate layout; both layouts must define every
        // view ID that onActivityCreated looks up, since that lookup does not depend on the
        // choice.
        boolean isFullNameReversed = Parameters.getInstance(getContext()).isFullNameReversed();
        if (isFullNameReversed) {
            rootView = inflater
                    .inflate(R.layout.fragment_edit_user_profile_jp_kr, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_edit_user_profile, container, false);
        }

        // Without this call the fragment's two menu callbacks below are never invoked.
        setHasOptionsMenu(true);
        return rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_edit_user_profile, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item is consumed here and does nothing else.
        if (android.R.id.home == item.getItemId()) {
                return true;
        } else if (R.id.action_edit == item.getItemId()) {
            pushClickEvent("USER_PROFILE", "CLICK_SAVE",
                    "SAVE_USER_ACCOUNT_MODIFICATIONS", "");
            // Fields stay disabled while saving; each path re-enables them, either directly,
            // through checkNecessaryFields, or later in an onEvent handler.
            hideKeyboard(rootView);
            setEnabledFields(false);

            // Must run before isModified is read, because it resets that flag and sets it again
            // from the current field values.
            UserMergeBO merge = checkChangesOnFields();
            if (isModified) {
                if (!Connectivity.isOnline(requireContext())) {
                    showError(getString(R.string.Common_Error),
                            getString(R.string.Common_Error_NoNetwork));

                    setEnabledFields(true);

                } else if (checkAddressFields() >= 3 || checkAddressFields() == 0) {
                    // Remove errors
                    txtAddressInvalid.setVisibility(View.GONE);
                    // Clears the address errors left by an earlier failed attempt once the address
                    // passes the all-or-nothing rule.
                    txtInputAddress.setError(null);
                    txtInputZipCode.setError(null);
                    txtInputCity.setError(null);
                    txtInputCountry.setError(null);


                    try {
                        // checkNecessaryFields returns true when the form is invalid. It also
                        // re-enables the fields and shows the required-field errors, so the update
                        // is sent only when the last name, the first name and any needed civility
                        // are present.
                        if (!checkNecessaryFields()) {
                            salesforceManagerRepository.sendProfileInfoSalesForce();
                            userProfileService.updateUser(merge);
                            // The overlay stays up until an onEvent handler hides it.
                            showOverlayProgress(true);
                        } else {
                            showOverlayProgress(false);
                        }
                    } catch (NoConnectivityException e) {
                        // Only logged; the fields were already re-enabled by checkNecessaryFields
                        // above.
                        MyMLogger.INSTANCE.w("Could not update user profile - No Connectivity");
                    }

                } else {
                    setEnabledFields(true);
                    // Reached when one or two of the three address fields are empty, for example
                    // when only the city is filled (count 2).
                    setErrorAddress();
                }
            } else if (!checkNecessaryFields()) {
                // Nothing changed and the required fields are valid, so the screen closes without
                // calling the service.
                requireActivity().finish();
            }

            return true;
        }


        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        CultureConfigurationService cultureConfigurationService = new CultureConfigurationService(requireContext());

        TextView civility = rootView.findViewById(R.id.civility);
        // The trailing asterisk marks civility as mandatory, matching the legend set just below.
        String civilitySpin = String.format("%s *", getString(R.string.Register_Placeholder_Civility));
        civility.setText(civilitySpin);


        // The fields filled in below come from this user; when it is null they keep their layout
        // defaults.
        currentUser = getUser();

        txtError = rootView.findViewById(R.id.txtError);
        TextView txtFieldsrequired = rootView.findViewById(R.id.FieldsRequired);
        String fieldsRequired = "* " + getString(R.string.Common_Error_MandatoryField);
        txtFieldsrequired.setText(fieldsRequired);
        txtFieldsInvalid = rootView.findViewById(R.id.InvalidFields);
        txtAddressInvalid = rootView.findViewById(R.id.addressError);

        spinnerLine = rootView.findViewById(R.id.lineError);



        spinner = rootView.findViewById(R.id.item_Spinner);


        firstname = rootView.findViewById(R.id.editFirstname);
        lastname = rootView.findViewById(R.id.editLastname);

        final EditText email = rootView.findViewById(R.id.editEmail);
        phone = rootView.findViewById(R.id.editPhone);
        cell = rootView.findViewById(R.id.editCell);

        address1 = rootView.findViewById(R.id.editAddress);
        editAddress2 = rootView.findViewById(R.id.editAddress2);
        zipCode = rootView.findViewById(R.id.editCode);
        city = rootView.findViewById(R.id.editCity);
        country = rootView.findViewById(R.id.editCountry);


        txtInputFirstname = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_firstname);
        txtInputFirstname.setHint(getString(R.string.Register_Placeholder_FirstName) + " *");
        txtInputLastname = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_lastname);
        txtInputLastname.setHint(getString(R.string.Register_Placeholder_LastName) + " *");
        txtInputPhone = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_Phone);
        txtInputCell = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_cell);
        txtInputAddress = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_address);
        txtInputZipCode = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_code);
        txtInputCity = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_city);
        txtInputCountry = (TextInputLayout) rootView.findViewById(R.id.textInputLayout_country);


        LinearLayout userProfileLayout = rootView.findViewById(R.id.userProfilelinear);
        // Returning false lets the touch carry on to normal handling after the keyboard is hidden.
        userProfileLayout.setOnTouchListener((v, event) -> {
            hideKeyboard(v);
            return false;
        });

        RelativeLayout mainLayout = rootView.findViewById(R.id.createAccountLayout);
        mainLayout.setOnTouchListener((v, event) -> {
            hideKeyboard(v);
            return false;
        });

        adapter = new CivilitySpinnerAdapter(getContext(), cultureConfigurationService);

        spinner.setAdapter(adapter);

        // Touching the spinner hides its error text and gives its underline the neutral tint of
        // whichever of the three inherited brand checks is true; returning false lets the spinner
        // still open.
        spinner.setOnTouchListener((v, event) -> {
            hideKeyboard(v);
            spinner.requestFocusFromTouch();
            txtError.setVisibility(View.GONE);
            if (isCitroen()) {
                spinnerLine.setBackgroundColor(Color.parseColor("#b0aaa7"));
            }
            if (isPeugeot()) {
                spinnerLine.setBackgroundColor(Color.parseColor("#666666"));
            }
            if (isDS()) {
                spinnerLine.setBackgroundColor(Color.parseColor("#1d1717"));
            }
            return false;
        });


        if (currentUser != null) {
            // Maps the stored title to an adapter position.
            spinner.setSelection(adapter.getPosition(currentUser.getTitle()));

        }
        // Baseline position; checkChangesOnFields compares the current selection against it to
        // detect a title change.
        spinnerPosition = spinner.getSelectedItemPosition();

        // With one entry or none, the civility row is hidden, and checkNecessaryFields then does
        // not require a selection.
        if (adapter.getCount() <= 1) {
            spinner.setVisibility(View.GONE);
            rootView.findViewById(R.id.civility).setVisibility(View.GONE);
            rootView.findViewById(R.id.lineError).setVisibility(View.GONE);
        }


        if (currentUser != null) {
            lastname.setText(currentUser.getLastName());
            firstname.setText(currentUser.getFirstName());
            email.setText(currentUser.getEmail());

            // Null values become empty text, which the isModified helper treats as unchanged from
            // null.
            phone.setText(currentUser.getPhone() != null ?
                    currentUser.getPhone() : "");
            cell.setText(currentUser.getMobile() != null ? currentUser.getMobile() : "");

            address1.setText(currentUser.getAddress1() != null ? currentUser.getAddress1() : "");
            editAddress2.setText(currentUser.getAddress2() != null ? currentUser.getAddress2() : "");
            zipCode.setText(currentUser.getZipCode() != null ? currentUser.getZipCode() : "");
            city.setText(currentUser.getCity() != null ? currentUser.getCity() : "");
            country.setText(currentUser.getCountry() != null ? currentUser.getCountry() : "");
        }

        // Listeners are added only after the fields are filled, so filling them does not trigger
        // afterTextChanged.
        lastname.addTextChangedListener(this);
        firstname.addTextChangedListener(this);
        phone.addTextChangedListener(this);
        cell.addTextChangedListener(this);
        address1.addTextChangedListener(this);
        editAddress2.addTextChangedListener(this);
        zipCode.addTextChangedListener(this);
        city.addTextChangedListener(this);
        country.addTextChangedListener(this);
    }

    protected void hideKeyboard(View view) {
        if (view != null) {
            // Hides the soft keyboard for the window that holds the given view; a null view does
            // nothing.
            InputMethodManager imm = (InputMethodManager) requireContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private UserMergeBO checkChangesOnFields() {
        isModified = false;
        // Every property starts null, and only the fields found changed below are given a value.
        final UserMergeBO merge = new UserMergeBO();
        merge.setTitle(null);
        merge.setLastName(null);
        merge.setFirstName(null);
        merge.setEmail(null);
        merge.setPhone(null);
        merge.setMobile(null);
        merge.setAddress1(null);
        merge.setAddress2(null);
        merge.setCity(null);
        merge.setZipCode(null);
        merge.setCountry(null);

        // Saved before reading the spinner so the comparison below uses the baseline from load
        // time or the last successful update.
        final int positionPrev = spinnerPosition;

        if (currentUser != null) {
            // Each helper call also sets isModified when it finds a difference.
            if (isModified(country, currentUser.getCountry())) {
                merge.setCountry(country.getText().toString());
            }
            if (isModified(city, currentUser.getCity())) {
                merge.setCity(city.getText().toString());
            }
            if (isModified(zipCode, currentUser.getZipCode())) {
                merge.setZipCode(zipCode.getText().toString());
            }
            if (isModified(address1, currentUser.getAddress1())) {
                merge.setAddress1(address1.getText().toString());
            }
            if (isModified(editAddress2, currentUser.getAddress2())) {
                merge.setAddress2(editAddress2.getText().toString());
            }
            if (isModified(cell, currentUser.getMobile())) {
                merge.setMobile(cell.getText().toString());
            }
            if (isModified(phone, currentUser.getPhone())) {
                merge.setPhone(phone.getText().toString());
            }
            if (isModified(lastname, currentUser.getLastName())) {
                merge.setLastName(lastname.getText().toString());
            }
            if (isModified(firstname, currentUser.getFirstName())) {
                merge.setFirstName(firstname.getText().toString());
            }
        }

        // Text fields are compared with currentUser as loaded, but the title is compared with the
        // spinner position saved after the last successful update, so a failed save still resends
        // the title.
        final int posNext = spinner.getSelectedItemPosition();
        // Example: baseline 2 and current selection 3 give a title change, and the title at
        // position 3 is put into the merge.
        if (positionPrev != posNext) {
            isModified = true;
            // Converts the selected position back into the title value stored in the merge.
            merge.setTitle(adapter.getTitle(posNext));

        }
        return merge;
    }

    /**
     * Returns true when the form is invalid; it also shows errors and updates nbrFieldInvalid as a
     * side effect.
     */
    private boolean checkNecessaryFields() {
        boolean isFormInvalid = false;
        nbrFieldInvalid = 0;
        // Re-enables the fields first, so every caller leaves the form editable whatever the
        // result.
        setEnabledFields(true);

        if (TextUtils.isEmpty(lastname.getText())) {
            setError(txtInputLastname, getString(R.string.Register_LastName_Required));
            isFormInvalid = true;
            nbrFieldInvalid++;
        }

        if (TextUtils.isEmpty(firstname.getText())) {
            setError(txtInputFirstname, getString(R.string.Register_FirstName_Required));
            isFormInvalid = true;
            nbrFieldInvalid++;
        }

        // Position 0 counts as no civility chosen, but only when the adapter offers more than one
        // entry.
        if (spinner.getSelectedItemPosition() == 0) {
            if(adapter.getCount() > 1){
                nbrFieldInvalid++;
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(getString(R.string.Register_Civility_Required));
                if (isCitroen()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#e62987"));
                }
                if (isPeugeot()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#c46225"));
                }
                if (isDS()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#ad0040"));
                }
                isFormInvalid = true;
            }
        }
        // The count message appears only when at least one field failed; otherwise an earlier
        // message stays as it is.
        if (nbrFieldInvalid > 0) {
            showInvalidFieldCount();
        }
        return isFormInvalid;
    }

    private void showInvalidFieldCount() {
        txtFieldsInvalid.setVisibility(View.VISIBLE);
        // The count is passed as a string argument to the formatted resource.
        txtFieldsInvalid.setText(requireContext().
                getString(R.string.Register_Count_Error_Field, String.valueOf(nbrFieldInvalid)));
    }

    /**
     * Empty or null errors are ignored here, so clearing an error goes through the layout's own
     * setError(null) instead.
     */
    private void setError(TextInputLayout textInputLayout, CharSequence error) {
        if (!TextUtils.isEmpty(error)) {
            textInputLayout.setError(error);
        }
    }

    /**
     * Updating the baseline means a later save sends the title only if it changes again. The
     * required fields are checked once more, and the activity closes only when they are valid.
     */
    public void onEvent(UserUpdateSuccessEvent event) {
        spinnerPosition = spinner.getSelectedItemPosition();
        boolean isFormInvalid = checkNecessaryFields();

        showOverlayProgress(false);

        setEnabledFields(true);

        if (!isFormInvalid) {
            requireActivity().finish();
        }
    }

    /**
     * The list of error codes takes priority over the single code; code 70 shows the civility
     * message, 72 and 73 mark the phone and mobile fields, and 71 is only logged.
     */
    public void onEvent(UserUpdateErrorEvent event) {

        showOverlayProgress(false);
        setEnabledFields(true);


        // Each listed code is handled in turn. checkNecessaryFields zeroes the counter before the
        // increment, so with valid names and civility, a list of 72 and 73 shows a count of 1
        // after each step.
        if (event.getErrorCodes() != null) {
            for (int i = 0; i < event.getErrorCodes().size(); i++) {
                if (70 == event.getErrorCodes().get(i)) {
                    txtError.setVisibility(View.VISIBLE);
                    txtError.setText(getString(R.string.Register_Civility_Required));
                    if (isCitroen()) {
                        spinnerLine.setBackgroundColor(Color.parseColor("#e62987"));
                    }
                    if (isPeugeot()) {
                        spinnerLine.setBackgroundColor(Color.parseColor("#c46225"));
                    }
                    if (isDS()) {
                        spinnerLine.setBackgroundColor(Color.parseColor("#ad0040"));
                    }
                    checkNecessaryFields();
                } else if (72 == event.getErrorCodes().get(i)) {
                    setError(txtInputPhone, getString(R.string.Common_Error_70));
                    checkNecessaryFields();
                    nbrFieldInvalid++;
                    showInvalidFieldCount();
                } else if (73 == event.getErrorCodes().get(i)) {
                    setError(txtInputCell, getString(R.string.Common_Error_70));
                    checkNecessaryFields();
                    nbrFieldInvalid++;
                    showInvalidFieldCount();
                } else if (71 == event.getErrorCodes().get(i)) {
                    Log.d("FAILED", "");
                } else {
                    showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
                }
            }
        } else if (event.getErrorCode() > 0) {
            // Single-code path, handled the same way as one entry of the list.
            if (event.getErrorCode() == 70) {
                txtError.setVisibility(View.VISIBLE);
                txtError.setText(getString(R.string.Register_Civility_Required));
                if (isCitroen()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#e62987"));
                }
                if (isPeugeot()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#c46225"));
                }
                if (isDS()) {
                    spinnerLine.setBackgroundColor(Color.parseColor("#ad0040"));
                }
                checkNecessaryFields();
            } else if (72 == event.getErrorCode()) {
                setError(txtInputPhone, getString(R.string.Common_Error_70));
                checkNecessaryFields();
                nbrFieldInvalid++;
                showInvalidFieldCount();
            } else if (73 == event.getErrorCode()) {
                setError(txtInputCell, getString(R.string.Common_Error_70));
                checkNecessaryFields();
                nbrFieldInvalid++;
                showInvalidFieldCount();
            } else if (71 == event.getErrorCode()) {
                Log.d("FAILED", "");
            } else {
                showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
            }
        } else {
            // No list and no positive code, so only the generic error is shown.
            showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged is used.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Required by TextWatcher; left empty.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Any edit clears the text errors on the names and phone numbers, but not the address
        // layout errors.
        txtInputFirstname.setError(null);
        txtInputLastname.setError(null);
        txtInputPhone.setError(null);
        txtInputCell.setError(null);
        // Restores the neutral underline tint on the address fields, undoing setColorOnFields; the
        // tint chosen follows whichever inherited brand check is true.
        if(isCitroen()) {
            address1.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
            editAddress2.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
            zipCode.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
            city.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
            country.getBackground().setColorFilter(Color.parseColor("#646464"), PorterDuff.Mode.SRC_IN);
        }
        if(isPeugeot()) {
            address1.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
            editAddress2.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
            zipCode.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
            city.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
            country.getBackground().setColorFilter(Color.parseColor("#666666"), PorterDuff.Mode.SRC_IN);
        }
        if(isDS()) {
            address1.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
            editAddress2.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
            zipCode.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
            city.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
            country.getBackground().setColorFilter(Color.parseColor("#1d1717"), PorterDuff.Mode.SRC_IN);
        }

        // Hides both messages and zeroes the counter so the next check starts from an empty count.
        txtAddressInvalid.setVisibility(View.GONE);
        txtFieldsInvalid.setVisibility(View.GONE);
        nbrFieldInvalid = 0;
    }

    /**
     * Toggles the nine watched fields and the spinner; the email field is not included.
     */
    private void setEnabledFields(boolean setEnabled) {
        lastname.setEnabled(setEnabled);
        firstname.setEnabled(setEnabled);
        phone.setEnabled(setEnabled);
        cell.setEnabled(setEnabled);
        address1.setEnabled(setEnabled);
        editAddress2.setEnabled(setEnabled);
        zipCode.setEnabled(setEnabled);
        city.setEnabled(setEnabled);
        country.setEnabled(setEnabled);
        spinner.setEnabled(setEnabled);
    }

    /**
     * Counts how many of the address line, zip code and city are empty, giving 0 to 3; the second
     * address line and the country are not counted.
     */
    private int checkAddressFields() {
        int adressCount = 0;

        if (TextUtils.isEmpty(address1.getText())) {
            adressCount++;
        }

        if (TextUtils.isEmpty(zipCode.getText())) {
            adressCount++;
        }

        if (TextUtils.isEmpty(city.getText())) {
            adressCount++;
        }

        return adressCount;
    }

    /**
     * Tints each empty field of the three, then re-runs the required-field check (which re-enables
     * the form) before showing the address message.
     */
    private void setErrorAddress() {


        if (TextUtils.isEmpty(address1.getText())) {
            setColorOnFields(address1);
        }

        if (TextUtils.isEmpty(zipCode.getText())) {
            setColorOnFields(zipCode);
        }

        if (TextUtils.isEmpty(city.getText())) {
            setColorOnFields(city);
        }
        checkNecessaryFields();
        txtAddressInvalid.setVisibility(View.VISIBLE);
        txtAddressInvalid.setText(getString(R.string.Profil_Edit_Address_NotValid));
    }

    /**
     * The parameter receives any of the three address fields, not only the first address line.
     */
    private void setColorOnFields(EditText address1) {
        if (isCitroen()) {
            address1.getBackground().setColorFilter(Color.parseColor("#e62987"), PorterDuff.Mode.SRC_IN);
        }
        if (isPeugeot()) {
            address1.getBackground().setColorFilter(Color.parseColor("#c46225"), PorterDuff.Mode.SRC_IN);
        }
        if (isDS()) {
            address1.getBackground().setColorFilter(Color.parseColor("#ad0040"), PorterDuff.Mode.SRC_IN);
        }
    }

    // A null value and an empty field count as unchanged
    private boolean isModified(EditText et, String value) {
        // Examples: stored "Lyon" and text "Lyon" mean unchanged; stored null and empty text mean
        // unchanged; stored null and text "x" mean changed. The field flag is only ever set true
        // here, never cleared.
        if ((!et.getText().toString().equals(value)) && !(value == null && TextUtils.isEmpty(et.getText()))) {
            isModified = true;
            return true;
        }
        return false;
    }
}
