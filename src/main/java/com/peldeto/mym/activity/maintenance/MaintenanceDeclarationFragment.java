/*
 * Shows a form for declaring a maintenance step or a technical check as performed, then sends that
 * declaration to the backend. The business object arrives through the fragment arguments from
 * newInstance, and onActivityCreated reads it to fill in the form when the item is already
 * performed. onActivityCreated uses the views bound in onCreateView, so it must run after it. The
 * date picker fills calendar and the mileage field fills valueMileage, and both paths call
 * enableValidate, which enables the button only once a date exists and the mileage is positive.
 * validate sends the update, and the backend's answer arrives in one of the two onEvent handlers:
 * success returns the updated object to the calling activity, and failure shows an error.
 */
package com.peldeto.mym.activity.maintenance;

import android.os.Parcelable;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.AbstractMaintenanceBO;
import com.peldeto.bouser.mym.bo.MaintenanceStepBO;
import com.peldeto.bouser.mym.bo.TechnicalCheckBO;
import com.peldeto.bouser.mym.event.BOUpdateMaintenancePerformedErrorEvent;
import com.peldeto.bouser.interfaces.event.BOUpdateMaintenancePerformedSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.mycitroen.R;
import com.peldeto.mym.utilities.AnimationUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;
import com.peldeto.mym.view.FontManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MaintenanceDeclarationFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * Key used both for the fragment arguments and for the extra in the result Intent that the
     * success handler builds.
     */
    private static final String EXTRA_BO = "EXTRA_BO";

    private Button btnValidate;
    /**
     * Stays null until the user picks a date or an already performed item fills it in;
     * enableValidate treats null as "no date".
     */
    private Calendar calendar;
    private EditText editMileage;
    private EditText editCost;
    private EditText editComment;
    private TextView txtDate;
    private TextView txtDescription;
    private TextView txtTitle;
    private TextView txtSubtitle;
    /**
     * Holds either a MaintenanceStepBO or a TechnicalCheckBO; every branch tests for
     * MaintenanceStepBO and casts anything else to TechnicalCheckBO.
     */
    private AbstractMaintenanceBO declarationObjectBO;
    private TextInputLayout tilComment;
    private TextInputLayout tilMileage;
    private TextView txtCommentAdd;
    private ImageView iconPicto;
    /**
     * A backend error with this code is shown on the mileage field instead of the generic error
     * dialog.
     */
    private static final int ERROR_MILEAGE_CODE = 202;
    private ScrollView scrollView;
    /**
     * Mileage converted back from display units; -1 while the field is empty and 0 before any
     * input, both of which keep the button disabled.
     */
    private long valueMileage;
    private ViewGroup root;
    private TextView txtLabelDate;

    /**
     * Only the two concrete subclasses are handled: anything that is not a MaintenanceStepBO goes
     * through a cast to TechnicalCheckBO before putParcelable.
     */
    public static MaintenanceDeclarationFragment newInstance(AbstractMaintenanceBO declarationObjectBO) {
        MaintenanceDeclarationFragment fragment = new MaintenanceDeclarationFragment();
        Bundle args = new Bundle();
        if(declarationObjectBO instanceof MaintenanceStepBO) {
            MaintenanceStepBO temp = (MaintenanceStepBO) declarationObjectBO;
            args.putParcelable(EXTRA_BO, temp);
        } else {
            TechnicalCheckBO temp = (TechnicalCheckBO) declarationObjectBO;
            args.putParcelable(EXTRA_BO, temp);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root = (ViewGroup) inflater.inflate(R.layout.fragment_maintenance_declaration, container, false);

        btnValidate = (Button) root.findViewById(R.id.btn_validate);
        final TextView txtCurrency = root.findViewById(R.id.txt_currency);
        // Shows the price unit from UnitService next to the cost field.
        txtCurrency.setText(UnitService.getInstance(getContext()).getPriceUnit());

        txtDate = (TextView) root.findViewById(R.id.edit_date);
        txtLabelDate = root.findViewById(R.id.txt_label_date);
        // The trailing asterisk marks a mandatory field, matching the note set on txtMandatory
        // below.
        final String strLabelDate = getString(R.string.Maintenance_Declaration_Date) + "*";
        txtLabelDate.setText(strLabelDate);
        scrollView = root.findViewById(R.id.scrollView);
        txtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        tilMileage = root.findViewById(R.id.textInputLayout_mileage);
        // The upper-case hint needs both the brand check and the allowAllCaps resource flag;
        // otherwise the hint keeps its normal case.
        if (isCitroen() && getResources().getBoolean(R.bool.allowAllCaps)) {
            tilMileage.setHint(getString(R.string.VehicleSpecs_Mileage).toUpperCase() + "*");
        } else {
            tilMileage.setHint(getString(R.string.VehicleSpecs_Mileage) + "*");
        }
        editMileage = root.findViewById(R.id.edit_mileage);
        editMileage.addTextChangedListener(new TextWatcher() {
                                               @Override
                                               public void beforeTextChanged(CharSequence sequence, int start, int count, int after) {
                                               }

                                               @Override
                                               public void onTextChanged(CharSequence sequence, int start, int before, int count) {
                                               }

                                               @Override
                                               public void afterTextChanged(Editable editable) {

                                                   // An empty field maps to -1 so the button turns off.
                                                   // Other text is parsed as a float, passed through
                                                   // getUnconvertedDistance, and the long cast drops
                                                   // any fraction.
                                                   if (editable.toString().isEmpty()) {
                                                       onValidateMileage(-1);
                                                   } else {
                                                       onValidateMileage((long) UnitService.getInstance(getContext()).getUnconvertedDistance(Float.valueOf(editMileage.getText().toString())));
                                                   }
                                               }
                                           }
        );

        tilComment = root.findViewById(R.id.textInputLayout_comment);
        TextInputLayout tilCost = root.findViewById(R.id.textInputLayout_cost);
        editComment = root.findViewById(R.id.edit_comment);
        txtCommentAdd = root.findViewById(R.id.txt_comment_add);
        editCost = root.findViewById(R.id.edit_cost);

        txtDescription = root.findViewById(R.id.txt_description);

        TextView txtMandatory = root.findViewById(R.id.txt_mandatory);
        txtMandatory.setText("*" + getString(R.string.Common_Error_MandatoryField));

        // Only the mileage layout ever shows an error, so error space is switched off for comment
        // and cost.
        tilComment.setErrorEnabled(false);
        tilCost.setErrorEnabled(false);

        if ((isCitroen() && getResources().getBoolean(R.bool.allowAllCaps))) {
            Typeface bold = FontManager.getInstance().getTypeface(getContext(), getString(R.string.brand_font_bold));
            tilCost.setHint(getString(R.string.Maintenance_Declaration_Amount).toUpperCase());
            tilComment.setHint(getString(R.string.Maintenance_Comment).toUpperCase());
            tilComment.setTypeface(bold);
            tilCost.setTypeface(bold);
            tilMileage.setTypeface(bold);
            txtLabelDate.setTypeface(bold);
            txtDate.setTypeface(bold);
            txtCommentAdd.setTypeface(bold);
        }

        // Index 0 is the left compound drawable. mutate() keeps the tint from spreading to other
        // views that share the same drawable state, and the drawable is then set back as the start
        // drawable.
        Drawable drawable = txtDate.getCompoundDrawables()[0];
        if (drawable != null) {
            drawable.mutate();
            DrawableCompat.setTint(DrawableCompat.wrap(drawable), ContextCompat.getColor(getContext(), R.color.findMyCarMarker));
            TextViewCompat.setCompoundDrawablesRelative(txtDate, drawable, null, null, null);
        }

        txtTitle = root.findViewById(R.id.txt_title);
        txtSubtitle = root.findViewById(R.id.txt_subtitle);
        iconPicto = root.findViewById(R.id.imgPicto);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final Bundle data = getArguments();

        // Assumes the arguments were set by newInstance; the object decides the title, icon,
        // prefilled values and header.
        declarationObjectBO = data.getParcelable(EXTRA_BO);

        if (declarationObjectBO != null) {
            if (declarationObjectBO instanceof MaintenanceStepBO) {
                txtTitle.setText(getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
                iconPicto.setImageResource(R.drawable.ic_maintenance_picto_car);
            } else {
                txtTitle.setText(getString(R.string.MaintenanceTimeline_VehicleInspection_Label));
                iconPicto.setImageResource(R.drawable.ic_technical_check_picto);
            }

            // For an already performed item, the date comes from getDateComputed for a maintenance
            // step and from getTheoricDate for a technical check. These are the same fields the
            // success handler writes back.
            if (declarationObjectBO.isPerformed()) {
                calendar = Calendar.getInstance();
                txtDescription.setVisibility(View.GONE);
                if (declarationObjectBO instanceof MaintenanceStepBO) {
                    calendar.setTime(((MaintenanceStepBO) declarationObjectBO).getDateComputed());
                } else {
                    calendar.setTime(declarationObjectBO.getTheoricDate());
                }

                // The pattern comes from the localized resource, while formatting uses
                // Locale.ENGLISH.
                final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.Common_LocalDateFormat), Locale.ENGLISH);
                txtDate.setText(sdf.format(calendar.getTime()));
                txtDate.setTextColor(UIUtils.getTextColor(getContext(), R.style.MaintenanceDeclaration_TextEditable));

                txtLabelDate.setVisibility(View.VISIBLE);

                if (declarationObjectBO instanceof MaintenanceStepBO) {
                    // Sets valueMileage from the raw stored mileage. The setText just below also
                    // fires the mileage watcher, which replaces it with the value converted back
                    // from the rounded display text.
                    onValidateMileage(((MaintenanceStepBO) declarationObjectBO).getMileageComputed());
                } else {
                    onValidateMileage(((TechnicalCheckBO) declarationObjectBO).getPerformedMileage());
                }

                if (declarationObjectBO instanceof MaintenanceStepBO) {
                    editMileage.setText(String.valueOf(UnitService.getInstance(getContext()).getRoundedDistance(((MaintenanceStepBO) declarationObjectBO).getMileageComputed())));
                } else {
                    editMileage.setText(String.valueOf(UnitService.getInstance(getContext()).getRoundedDistance(((TechnicalCheckBO) declarationObjectBO).getPerformedMileage())));
                }

                // A cost of 0 means "no cost", which is what validate stores for an empty cost
                // field, so the field stays empty.
                if (declarationObjectBO.getPerformedCost() > 0) {
                    editCost.setText(String.valueOf(declarationObjectBO.getPerformedCost()));
                }
                editComment.setText(declarationObjectBO.getPerformedComment());
            } else {
                txtDescription.setVisibility(View.VISIBLE);
                if (declarationObjectBO instanceof MaintenanceStepBO) {
                    txtDescription.setText(getString(R.string.Maintenance_Declaration_Text, getString(R.string.brand_name)));
                } else {
                    txtDescription.setText(getString(R.string.VehicleInspection_DeclarationPage_Text));
                }
                // For an item not yet performed, the date field shows the label text as a
                // placeholder and the floating label is hidden but keeps its space. calendar stays
                // null, so validation is blocked until a date is picked.
                final String strDate = getString(R.string.Maintenance_Declaration_Date) + "*";
                txtDate.setText(strDate);
                txtLabelDate.setVisibility(View.INVISIBLE);
            }

            // With no saved comment, the comment input stays hidden behind the "add" link. Tapping
            // the link hides it, fades in the input, focuses it and opens the keyboard.
            if (TextUtils.isEmpty(declarationObjectBO.getPerformedComment())) {
                txtCommentAdd.setVisibility(View.VISIBLE);
                txtCommentAdd.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        txtCommentAdd.setVisibility(View.GONE);
                        AnimationUtils.showFadeIn(tilComment);
                        editComment.requestFocus();
                        UIUtils.openKeyboard(editComment);
                    }
                });
                tilComment.setVisibility(View.INVISIBLE);
            } else {
                txtCommentAdd.setVisibility(View.INVISIBLE);
            }
        }

        // Runs after the prefill, so a performed item with a date and a positive mileage starts
        // with the button enabled.
        enableValidate();
        setFocusChangeListener(editCost);
        setFocusChangeListener(editMileage);
        editComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // After 600 ms, scrolls to 1000 px below the comment field's bottom.
                    // ScrollView clamps this to its range, so in practice it scrolls as far down
                    // as possible.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, editComment.getBottom() + 1000);
                        }
                    }, 600);
                }
            }
        });
        initHeader();
        // After recreation, the child fragment manager restores the dialog, but its listener field
        // is not saved. Reattaching it lets a date picked afterwards still reach onDateSet here.
        DatePickerFragment restoredPicker = (DatePickerFragment) getChildFragmentManager().findFragmentByTag("datePicker");
        if (restoredPicker != null) {
            restoredPicker.setListener(this);
        }
    }

    /**
     * Same delayed scroll as for the comment field, but only 100 px past the bottom of the focused
     * field; used for cost and mileage.
     */
    private void setFocusChangeListener(final EditText editText) {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollView.scrollTo(0, editText.getBottom() + 100);
                        }
                    }, 600);
                }
            }
        });
    }

    /**
     * Tints the header picto white and its background with the header colour. For a technical
     * check the subtitle is hidden.
     */
    private void initHeader() {
        ImageView imgPicto = root.findViewById(R.id.imgPicto);
        imgPicto.getDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);
        if (imgPicto.getBackground() != null) {
            imgPicto.getBackground().setColorFilter(ContextCompat.getColor(getContext(), R.color.maintenanceDetailsHeaderBackground), PorterDuff.Mode.SRC_IN);
        }

        if (declarationObjectBO instanceof MaintenanceStepBO) {
            txtSubtitle.setVisibility(View.VISIBLE);
            // Example subtitle: the theoretical date, then a space, the localized "or", a space
            // and the rounded distance with its unit. With no theoretical mileage, the title is
            // reset instead and the subtitle gets no text here.
            if (((MaintenanceStepBO) declarationObjectBO).getMileageTheo() > 0) {
                final String dateTheo = displayDateTheo((MaintenanceStepBO) declarationObjectBO) + " " + getString(R.string.Common_Or) + " " + UnitService.getInstance(getContext()).getRoundedDistanceWithUnit(((MaintenanceStepBO) declarationObjectBO).getMileageTheo());
                txtSubtitle.setText(dateTheo);
            } else {
                txtTitle.setText(getString(R.string.MaintenanceTimeline_PeridodicEventLabel));
            }
        } else {
            txtSubtitle.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for both the mileage watcher and the prefill: stores the value and re-checks
     * whether the button may be enabled.
     */
    public void onValidateMileage(long nValid) {
        valueMileage = nValid;
        enableValidate();
    }

    /**
     * Writes the comment and cost onto the business object before sending it. Analytics sends one
     * event when a cost exists and one when a comment exists, so both give two events; the plain
     * confirm event is sent only when both are empty.
     */
    private void validate() {
        UIUtils.closeKeyboard(editMileage);
        UserCarBO userCarBO = getSelectedCar();
        final String analyticsActionName;
        if (declarationObjectBO instanceof MaintenanceStepBO) {
            analyticsActionName = "MAINTENANCE_PERFORM";
        } else {
            analyticsActionName = "TECHNICALCHECK_PERFORM";
        }
        declarationObjectBO.setPerformedComment(editComment.getText().toString());
        if (!TextUtils.isEmpty(editCost.getText())) {
            declarationObjectBO.setPerformedCost(Float.parseFloat(editCost.getText().toString()));
            pushClickEvent(analyticsActionName, "CLICK_CONFIRM", "FORM_CONFIRM_WITH_COST", "");
        } else {
            declarationObjectBO.setPerformedCost(0);
        }
        if (!TextUtils.isEmpty(editComment.getText())) {
            pushClickEvent(analyticsActionName, "CLICK_CONFIRM", "FORM_CONFIRM_WITH_COMMENT", "");
        }
        if (TextUtils.isEmpty(editCost.getText()) && TextUtils.isEmpty(editComment.getText())) {
            pushClickEvent(analyticsActionName, "CLICK_CONFIRM", "FORM_CONFIRM", "");
        }
        try {
            // Depends on calendar being set, which enableValidate checks before it attaches this
            // click path. The progress overlay appears only if the call returns without
            // NoConnectivityException, and the outcome arrives later through onEvent.
            BOUserService.getInstance(getContext()).updateMaintenancePerformed(getUserEmail(), userCarBO.getVin(), declarationObjectBO, valueMileage, calendar.getTime());
            showOverlayProgress(true);
        } catch (NoConnectivityException pExcp) {
            showNetworkError();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // Starts from the current time and replaces only year, month and day, so the time of day
        // stays as it is now. The month is zero-based, so March arrives as 2.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, monthOfYear);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        final SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.Common_LocalDateFormat), Locale.ENGLISH);
        txtDate.setText(sdf.format(calendar.getTime()));
        txtDate.setTextColor(UIUtils.getTextColor(getContext(), R.style.MaintenanceDeclaration_TextEditable));
        // The value font from the style is applied only when the brand check holds.
        if (isCitroen()) {
            txtDate.setTypeface(FontManager.getInstance().getTypeface(getContext(), UIUtils.getFontFromStyle(getContext(), R.style.MaintenanceDeclaration_TextValue)));
        }
        txtLabelDate.setVisibility(View.VISIBLE);
        // A picked date can enable the button if a positive mileage is already set.
        enableValidate();
    }

    private void enableValidate() {
        // Example: mileage 15000 with a date enables the button, while an empty field (-1) or no
        // date disables it.
        boolean enable = valueMileage > 0 && calendar != null;
        UIUtils.enableButton(getContext(), btnValidate, enable);
        // The click listener is attached only once the conditions hold and is never cleared here;
        // the disabled state is left to UIUtils.enableButton.
        if (enable) {
            btnValidate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    validate();
                }
            });
        }
    }

    private void showDatePicker() {
        // The picker opens on today when no date exists yet. calendar stays null if the dialog is
        // dismissed without a choice.
        final Calendar initial = calendar == null ? Calendar.getInstance() : calendar;
        // Passes the current selection, or today, as the starting date through the dialog
        // arguments.
        DatePickerFragment datePickerFragment = DatePickerFragment.newInstance(initial.get(Calendar.YEAR), initial.get(Calendar.MONTH), initial.get(Calendar.DAY_OF_MONTH));
        datePickerFragment.show(getChildFragmentManager(), "datePicker");
        datePickerFragment.setListener(this);
    }

    /**
     * DATE PICKER
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

        private static final String EXTRA_YEAR = "EXTRA_YEAR";
        private static final String EXTRA_MONTH = "EXTRA_MONTH";
        private static final String EXTRA_DAY = "EXTRA_DAY";

        private DatePickerDialog.OnDateSetListener listener;

        /**
         * Storing the start date in arguments lets the dialog rebuild with the same date after
         * recreation.
         */
        public static DatePickerFragment newInstance(int year, int monthOfYear, int dayOfMonth) {
            DatePickerFragment datePickerFragment = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_YEAR, year);
            args.putInt(EXTRA_MONTH, monthOfYear);
            args.putInt(EXTRA_DAY, dayOfMonth);
            datePickerFragment.setArguments(args);
            return datePickerFragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The fragment itself is the dialog callback and forwards the choice to listener.
            DatePickerDialog dpd = new DatePickerDialog(getActivity(), this, getArguments().getInt(EXTRA_YEAR), getArguments().getInt(EXTRA_MONTH), getArguments().getInt(EXTRA_DAY));
            // Caps the picker at the current instant, so future dates cannot be chosen.
            dpd.getDatePicker().setMaxDate(new Date().getTime());
            return dpd;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int day) {
            // With no listener attached, the chosen date is dropped.
            if (listener != null) {
                listener.onDateSet(view, year, month, day);
            }
        }

        public void setListener(DatePickerDialog.OnDateSetListener listener) {
            this.listener = listener;
        }
    }

    /**
     * EVENT
     */

    public void onEvent(final BOUpdateMaintenancePerformedSuccessEvent event) {

        // Hides the progress overlay, then takes the object returned by the backend and stores its
        // performed id in shared preferences.
        showOverlayProgress(false);
        final Intent response = new Intent();
        declarationObjectBO = event.getMaintenanceStepBO();
        SharedPreferencesHelper.getInstance(requireContext()).setCurrentMaintenancePerformedId(declarationObjectBO.getPerformedId());
        // Copies the chosen date and mileage onto the returned object; a technical check keeps its
        // mileage as an int, so the long is narrowed.
        if (declarationObjectBO instanceof MaintenanceStepBO) {
            ((MaintenanceStepBO) declarationObjectBO).setDateComputed(calendar.getTime());
            ((MaintenanceStepBO) declarationObjectBO).setMileageComputed(valueMileage);
        } else {
            ((TechnicalCheckBO) declarationObjectBO).setTheoricDate(calendar.getTime());
            ((TechnicalCheckBO) declarationObjectBO).setPerformedMileage((int) valueMileage);
        }
        // The object goes back under the same EXTRA_BO key with RESULT_OK, and the hosting
        // activity then finishes.
        if(declarationObjectBO instanceof  MaintenanceStepBO){
            response.putExtra(EXTRA_BO, (Parcelable) (MaintenanceStepBO) declarationObjectBO);
        } else {
            response.putExtra(EXTRA_BO, (Parcelable) (TechnicalCheckBO) declarationObjectBO);
        }
        getActivity().setResult(Activity.RESULT_OK, response);
        getActivity().finish();
    }

    public void onEvent(final BOUpdateMaintenancePerformedErrorEvent event) {

        showOverlayProgress(false);
        // Code 202 puts the error message on the mileage field. Any other code shows the generic
        // error dialog and clears an earlier mileage error.
        if (ERROR_MILEAGE_CODE == event.getErrorCode()) {
            tilMileage.setError(getErrorMessageByCode(event.getErrorCode()));
        } else {
            showError(getString(R.string.Common_Error), event.getErrorCode());
            tilMileage.setError(null);
        }
    }
}
