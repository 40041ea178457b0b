/*
 * Collects a support request (title, comment, selected car, optional files and two consent
 * checkboxes) and submits it through one of two back ends. The "care" origin goes through
 * BOUserService.createIncident; every other origin goes through
 * CustomerServiceAPI.createlogIncident. onCreateView reads the origin from shared preferences,
 * binds views, sets the title and car; onStart builds the click listener before wiring listeners,
 * and onStop clears it. The host context must implement ContactSupportFragmentListener; it passes
 * picked files back through addAttachment(Uri) and receives the result. Each success handler may
 * append a logs zip to the shared listPJ, then hands the incident id and attachments to the host,
 * with toCompress set by whichever attachment was added last.
 */
package com.peldeto.mym.activity.rlc;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BOCreateIncidentErrorEvent;
import com.peldeto.bouser.mym.event.BOCreateIncidentSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI;
import com.peldeto.bouser.mym.rest.logsincident.event.BOCreateLogIncidentErrorEvent;
import com.peldeto.bouser.mym.rest.logsincident.event.BOCreateLogIncidentSuccessEvent;
import com.peldeto.bouser.mym.rest.logsincident.mapping.post.CreateLogIncidentNoCare;
import com.peldeto.bouser.mym.rest.mapping.CreateIncident;
import com.peldeto.cultureconfigurationlib.service.CultureConfigurationService;
import com.peldeto.mmx.user.iuser.bo.EnumUserMiscData;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.userprofile.implementation.service.UserProfileService;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.dialog.SelectItemDialogFragment;
import com.peldeto.mym.utilities.LogExporter;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.view.ItemAttachmentView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Contact support fragment
 */
public class ContactSupportFragment extends BaseFragment {

    private ContactSupportFragmentListener contactSupportFragmentListener;

    private EditText edTitle;
    private EditText edComment;
    private TextView tvBtnContact;
    private TextView tvBtnAddPJ;
    private TextView tvCar;
    private LinearLayout llListPJ;
    private RelativeLayout llSelectCar;
    private CheckBox cbOptin1;
    private CheckBox cbOptin2;
    private TextView tvFieldsRequired;
    private TextView contactSupportTitle;
    private TextInputLayout tilTitle;
    private TextInputLayout tilComment;
    private Uri fileUri;

    private boolean isLogsActivate;
    private String contactFrom;

    private List<UserCarMergeBO> listCars;
    private UserCarBO carSelected;

    /**
     * Holds both user-picked files and any generated logs zip; it is shared by addAttachment, the
     * row views and the success handlers.
     */
    private List<Attachment> listPJ = new ArrayList<>();
    /**
     * This flag is set true by a user file and false by a logs zip, so the last addition wins. For
     * example, two picked files followed by a logs zip send false.
     */
    private boolean toCompress;

    private Context ctx;
    private boolean isFromCare;

    private TextWatcher textWatcher = new TextWatcher() {
        public void afterTextChanged(Editable s) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

            String title = edTitle.getText().toString();
            String comment = edComment.getText().toString();

            // Both fields must be non-empty, but whitespace counts as content: a title of " " with
            // any comment enables the button.
            tvBtnContact.setEnabled(!"".equals(title) && !"".equals(comment));
        }
    };
    private SharedPreferencesHelper sharedPreferencesHelper;

    public static ContactSupportFragment newInstance() {
        return new ContactSupportFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        ctx = context;
        // The host is taken as the listener at attach time. Attaching to a context without the
        // interface fails immediately rather than later at the first callback.
        if (context instanceof ContactSupportFragmentListener) {
            contactSupportFragmentListener = (ContactSupportFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement ContactSupportFragmentListener");
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_contact_support, container, false);

        // This resource decides whether either consent checkbox can appear (see setListener).
        isLogsActivate = getContext().getResources().getBoolean(R.bool.activate_logs_contact_form);
        toCompress = false;

        sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getActivity());

        contactFrom = sharedPreferencesHelper.getContactFrom();
        // Only the exact value "care" selects the BOUserService path. "c1st" is a separate origin:
        // it shares care's intro text and logs checkbox but submits through CustomerServiceAPI.
        if (contactFrom.equals("care")) {
            isFromCare = true;
        } else {
            isFromCare = false;
        }

        findViewById(view);
        initView();
        taggingRepository.pushOpenScreenEvent("CONTACT_FORM");
        return view;
    }

    private void initView() {
        tilTitle.setHint(getString(R.string.RLC_ContactForm_Page_TitleField) + "*");
        tilComment.setHint(getString(R.string.RLC_ContactForm_Page_Comment) + "*");
        tvBtnContact.setEnabled(false);
        tvFieldsRequired.setText("* " + getString(R.string.Common_Error_MandatoryField));

        initTitle();
        initNameCar();
    }

    /**
     * init title depending on where the contact form was opened from.
     */
    private void initTitle() {
        // The care and "c1st" origins get one intro text; every other origin gets the second.
        if (isFromCare ||contactFrom.equals("c1st") ) {
            contactSupportTitle.setText(R.string.RLC_ContactForm_Page_Intro);
        } else {
            contactSupportTitle.setText(R.string.RLC_ContactForm_Page_Intro_2);
        }
    }

    private void initNameCar() {
        // Cars are looked up by the current user's email. With none, carSelected stays null and
        // validForm will refuse to submit.
        listCars = UserProfileService.getInstance().listUserCars(getUserEmail());

        // Without cars the selector is hidden, otherwise the selected car is shown
        if (listCars.isEmpty()) {
            llSelectCar.setVisibility(View.GONE);
            carSelected = null;
        } else {
            UserCarBO userCarBO = getSelectedCar();
            carSelected = userCarBO;
            tvCar.setText(userCarBO.getShortModel());
        }
    }

    /**
     * Display list car for spinner choice.
     */
    private void displayListCar() {

        // The dialog receives the current selection. Its callback replaces both carSelected and
        // the label, so the submitted VIN follows the last pick.
        final SelectItemDialogFragment selectItemDialogFragment = SelectItemDialogFragment.newInstance(listCars, carSelected);
        selectItemDialogFragment.show(getChildFragmentManager(), "selectItemDialogFragment");
        selectItemDialogFragment.setOnSelectItemDialogListener(new SelectItemDialogFragment.OnSelectItemDialogListener() {
            @Override
            public void getValue(UserCarBO userCarBO) {
                carSelected = userCarBO;
                tvCar.setText(userCarBO.getShortModel());
            }
        });
    }

    private void findViewById(View view) {
        edTitle = (EditText) view.findViewById(R.id.edit_title);
        edComment = (EditText) view.findViewById(com.peldeto.mym.mycitroen.R.id.edit_comment);
        tvBtnContact = (TextView) view.findViewById(R.id.btn_contact);
        tvBtnAddPJ = (TextView) view.findViewById(R.id.btn_add_pj);
        llSelectCar = (RelativeLayout) view.findViewById(R.id.ll_select_car);
        contactSupportTitle = (TextView) view.findViewById(R.id.contactFormIitle);
        tvCar = (TextView) view.findViewById(R.id.tv_car);
        cbOptin1 = (CheckBox) view.findViewById(R.id.cb_optin1);
        cbOptin2 = (CheckBox) view.findViewById(R.id.cb_optin2);
        llListPJ = (LinearLayout) view.findViewById(R.id.container_pj);
        tvFieldsRequired = (TextView) view.findViewById(R.id.FieldsRequired);
        tilTitle = (TextInputLayout) view.findViewById(R.id.til_title);
        tilComment = (TextInputLayout) view.findViewById(R.id.til_comment);
    }

    /**
     * This runs from onStart after onClickListener is created; calling it earlier would attach a
     * null click listener.
     */
    private void setListener() {
        edTitle.addTextChangedListener(textWatcher);
        edComment.addTextChangedListener(textWatcher);
        tvBtnContact.setOnClickListener(onClickListener);
        tvBtnAddPJ.setOnClickListener(onClickListener);
        llSelectCar.setOnClickListener(onClickListener);
        // cbOptin2 appears whenever the logs feature is enabled, and cbOptin1 only for care or
        // "c1st". A hidden cbOptin1 changes the logs flag in the non-care success handler.
        if (isLogsActivate) {
            this.cbOptin2.setVisibility(View.VISIBLE);
            this.cbOptin2.setOnCheckedChangeListener(new OnCheckedChangeListener("CONTACTFORM_FORM", "CLICK_CB_TRIPS", "ACTIVATE_TRIPS_CHECKBOX"));

            if (isFromCare ||contactFrom.equals("c1st")) {
                this.cbOptin1.setVisibility(View.VISIBLE);
                this.cbOptin1.setOnCheckedChangeListener(new OnCheckedChangeListener("CONTACTFORM_FORM", "CLICK_CB_LOGS", "ACTIVATE_LOGS_CHECKBOX"));
            } else {
                this.cbOptin1.setVisibility(View.GONE);
            }
        } else {
            this.cbOptin1.setVisibility(View.GONE);
            this.cbOptin2.setVisibility(View.GONE);
        }
    }

    //action button
    private View.OnClickListener onClickListener;

    @Override
    public void onStart() {
        super.onStart();
        // The listener is rebuilt on each start and dropped in onStop, so clicks route only while
        // the fragment is started.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_contact) {
                    validForm();
                } else if (v.getId() == R.id.btn_add_pj) {
                    taggingRepository.pushClickEvent("CONTACTFORM_FORM", "CLICK_ADD_FILE", "OPEN_FILESELECTION_MENU");
                    contactSupportFragmentListener.addAttachment();
                } else if (v.getId() == R.id.ll_select_car) {
                    displayListCar();
                }
            }
        };
        setListener();
    }

    private void validForm() {
        // Submission requires a selected car with a non-empty VIN. Otherwise only an error is
        // shown and no loader is started.
        if (carSelected != null && carSelected.getVin() != null && !carSelected.getVin().isEmpty()) {
            showLoader();
            taggingRepository.pushClickEvent("CONTACTFORM_FORM", "CLICK_SEND", "OPEN_CONTACTFORM_CONFIRMATION_PAGE");

            if (isFromCare) {

                try {
                    // Only a NoConnectivityException is handled here; a normal result arrives
                    // later through the BOCreateIncident event handlers, which dismiss the loader.
                    BOUserService.getInstance(getActivity()).createIncident(carSelected.getVin(), edTitle.getText().toString(), edComment.getText().toString(),cbOptin1.isChecked(),cbOptin2.isChecked());
                } catch (NoConnectivityException e) {
                    e.printStackTrace();
                    Logger.get().e(getClass(),"careLogs" ,"unable to create an incident", e.getMessage());
                    dismissLoader();
                    showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
                }
            } else {
                final SharedPreferencesHelper preferencesHelper = SharedPreferencesHelper.getInstance(getActivity());
                CultureConfigurationService service = new CultureConfigurationService(getContext());
                CustomerServiceAPI customerServiceAPI = CustomerServiceAPI.getInstance(getActivity());
                // The non-care path needs a stored log-incident URL to configure the Retrofit
                // instance. When the URL is empty, the loader is dismissed and a generic error is
                // shown.
                if (!sharedPreferencesHelper.getLogIncidentURL().isEmpty()) {
                    customerServiceAPI.getRetrofitInstance(preferencesHelper.getLogIncidentURL(), getString(R.string.certificate_file_name));
                    String docNum = "";
                    // The document number comes from CPF, falling back to RUT when CPF is missing
                    // or empty. It stays "" when the user has no misc data.
                    if (getUser().getMiscData() != null) {
                        docNum = (String) getUser().getMiscData().get(EnumUserMiscData.USR_CPF.name());
                        if (docNum == null || docNum.isEmpty()) {
                            docNum = (String) getUser().getMiscData().get(EnumUserMiscData.USR_RUT.name());
                        }
                    }

                    // Null profile and culture values are sent as empty strings.
                    String fName = getUser().getFirstName() != null ? getUser().getFirstName() : "";
                    String lName = getUser().getLastName() != null ? getUser().getLastName() : "";
                    String phone = getUser().getPhone() != null ? getUser().getPhone() : "";
                    String zipcode = getUser().getZipCode() != null ? getUser().getZipCode() : "";
                    String city = getUser().getCity() != null ? getUser().getCity() : "";
                    String email = getUserEmail() != null ? getUserEmail() : "";
                    String CBA = getUser().getAccountId() != null ? getUser().getAccountId() : "";
                    String languageCode = service.getSavedCulture() != null ? service.getSavedCulture() : "";
                    String countryCode = service.getSiteCode() != null ? service.getSiteCode() : "";

                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    // The calling code comes from the device locale's region via libphonenumber,
                    // not from the user profile. For example, region "FR" gives 33, so phone
                    // "612345678" is sent as "+33612345678"; an unrecognised region yields 0.
                    int countryCodenumber = phoneUtil.getCountryCodeForRegion(Locale.getDefault().getCountry());
                    // The "c1st" call passes no phone argument; every other non-care origin sends
                    // the prefixed phone.
                    if(contactFrom.equals("c1st")){
                        customerServiceAPI.createlogIncident(carSelected.getVin(),fName, lName, docNum, zipcode, city, email, CBA, languageCode, edTitle.getText().toString(), edComment.getText().toString(), countryCode,  cbOptin1.isChecked(), cbOptin2.isChecked());

                    } else {
                        customerServiceAPI.createlogIncident(carSelected.getVin(), fName, lName, docNum, "+" + countryCodenumber + phone, zipcode, city, email, CBA, languageCode, edTitle.getText().toString(), edComment.getText().toString(), countryCode,  cbOptin1.isChecked(), cbOptin2.isChecked());
                    }
                } else {
                    dismissLoader();
                    showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
                }
            }
        } else {
            showError(getString(R.string.Common_Error), getString(R.string.FormulaireCare_No_VIN));
        }
    }

    /**
     * Handles a successful care incident. Both checkbox states go to the logs exporter unchanged,
     * and a returned zip is queued as an attachment.
     */
    public void onEvent(BOCreateIncidentSuccessEvent event) {
        dismissLoader();
        final CreateIncident creatIncident = event.getCreateIncident();

        LogExporter logExporter = new LogExporter();
        String vin = null;
        if (getSelectedCar() != null) {
            vin = getSelectedCar().getVin();
        }
        File logsZip = logExporter.getLogsZip(ctx, vin, this.cbOptin1.isChecked(), cbOptin2.isChecked());
        if (logsZip != null) {
            listPJ.add(new Attachment(logsZip.getPath(), null));
            toCompress = false;
        }

        // With nothing to upload, the host is told the form is done. Otherwise it receives the
        // incident id so it can attach listPJ.
        if (listPJ.isEmpty()) {
            contactSupportFragmentListener.sendFormSuccess();
        } else {
            contactSupportFragmentListener.sendFormWithPJ(creatIncident.getIncidentid(), listPJ, toCompress);
        }
    }

    /**
     * A failed care incident ends the loader and shows the generic error; the form keeps its
     * contents for another try.
     */
    public void onEvent(BOCreateIncidentErrorEvent event) {
        dismissLoader();
        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
    }

    /**
     * Handles a successful non-care log incident with the same attachment flow as the care
     * handler; only the logs flag differs.
     */
    public void onEvent(BOCreateLogIncidentSuccessEvent event) {
        dismissLoader();
        final CreateLogIncidentNoCare creatIncident = event.getCreateLogIncident();
        LogExporter logExporter = new LogExporter();
        String vin = null;
        if (getSelectedCar() != null) {
            vin = getSelectedCar().getVin();
        }
        // The first logs flag is read from cbOptin1 where it is shown. cbOptin1 is
        // only shown for care and "c1st".
        File logsZip = logExporter.getLogsZip(ctx, vin, this.cbOptin1.getVisibility() != View.VISIBLE || this.cbOptin1.isChecked(), this.cbOptin2.isChecked());
        if (logsZip != null) {
            // A zip without a path shows an error, yet the handler still calls the host below with
            // whatever is already in listPJ.
            if(logsZip.getPath() != null) {
                listPJ.add(new Attachment(logsZip.getPath(), null));
                toCompress = false;
            }else {
                showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
            }
        }

        if (listPJ.isEmpty()) {
            contactSupportFragmentListener.sendFormSuccess();
        } else {
            contactSupportFragmentListener.sendFormWithPJ(creatIncident.getIncidentid(), listPJ, toCompress);
        }
    }

    public void onEvent(BOCreateLogIncidentErrorEvent event) {
        dismissLoader();
        showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
    }


    /**
     * A null argument is ignored, so the listener set in onAttach is kept.
     */
    public void setContactSupportFragmentListener(ContactSupportFragmentListener contactSupportFragmentListener) {
        if (contactSupportFragmentListener != null) {
            this.contactSupportFragmentListener = contactSupportFragmentListener;
        }
    }

    /**
     * The fragment's public addAttachment(Uri) is the entry point for a chosen file.
     * sendFormWithPJ carries the incident id, the attachment list and the compression flag.
     */
    public interface ContactSupportFragmentListener {
        void addAttachment();

        void sendFormWithPJ(String id, List<Attachment> listPJ, boolean toCompress);

        void sendFormSuccess();
    }

    /**
     * It sends its tagging event only when the box becomes checked; unchecking records nothing.
     */
    private class OnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private String eventCategory;
        private String eventAction;
        private String eventLabel;

        public OnCheckedChangeListener(final String eventCategory, final String eventAction, final String eventLabel) {
            this.eventCategory = eventCategory;
            this.eventAction = eventAction;
            this.eventLabel = eventLabel;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                taggingRepository.pushClickEvent(eventCategory, eventAction, eventLabel);
            }
        }
    }

    /**
     * A file is added only when PathUtil resolves the Uri to a path. Otherwise listPJ is unchanged
     * and an error is shown.
     */
    public void addAttachment(Uri uriFile) {
        fileUri = uriFile;
        final String filePath = PathUtil.getPath(ctx, fileUri);
        if (filePath != null) {
            listPJ.add(new Attachment(filePath, fileUri));
            toCompress = true;
            updateListViewPJ();
        } else {
            showError(getString(R.string.Common_Error), getString(R.string.Common_Error_0));
        }
    }

    /**
     * All rows are rebuilt from listPJ on each call, and only the first row gets a divider.
     * Removing a row takes the item out of both listPJ and the container without rebuilding.
     */
    private void updateListViewPJ() {
        llListPJ.removeAllViews();
        boolean first = true;
        for (final Attachment pj : listPJ) {
            final ItemAttachmentView itemAttachmentView = new ItemAttachmentView(ctx);
            itemAttachmentView.setFileName(pj.getName());
            itemAttachmentView.setStatusMode(4);
            itemAttachmentView.removeFile(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listPJ.remove(pj);
                    llListPJ.removeView(itemAttachmentView);
                }
            });
            if (first) {
                itemAttachmentView.displayDivider();
                first = false;
            }
            llListPJ.addView(itemAttachmentView);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // This pairs with onStart, which creates a new listener before wiring views.
        onClickListener = null;
    }
}
