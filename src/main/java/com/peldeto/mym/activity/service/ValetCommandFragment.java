/*
 * Collects a valet parking request: a pickup date and time, a return time and an optional VIP
 * code, kept in the chargeDate and restitutionDate calendars that the pickers fill. Validating
 * first checks that every date and time label has left its placeholder, then asks BOUserService to
 * check an offer with both instants as epoch seconds. The offer-check success event opens a price
 * dialog whose confirmation, through onConfirmClicked, asks BOUserService to create the mission
 * with the same timestamps plus user and car data. The creation success event opens the returned
 * reservation URL, if any, and finishes this activity and ServicesActivity; a no-connectivity
 * failure at either call removes the loader and shows a network error.
 */
package com.peldeto.mym.activity.service;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.peldeto.bouser.mym.bo.OfferBO;
import com.peldeto.bouser.mym.event.BOCheckOfferErrorEvent;
import com.peldeto.bouser.mym.event.BOCheckOfferSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.user.iuser.bo.EnumUserTitle;
import com.peldeto.mmx.user.iuser.event.BOCreateOfferErrorEvent;
import com.peldeto.mmx.user.iuser.event.BOCreateOfferSuccessEvent;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

import java.sql.Timestamp;
import java.util.Calendar;

public class ValetCommandFragment extends BaseFragment implements ReservationListener {

    /**
     * User email read once in onCreateView and sent with both the offer check and the mission
     * creation.
     */
    public String email;

    Button btn_validate;
    EditText codeVIP;
    EditText phoneNumber;

    TextView dateCharge;
    TextView timeCharge;
    TextView dateRestitution;
    TextView timeRestitution;

    TextView error_textView;

    ScrollView scrollView;

    /**
     * Pickup and return instants; they start at the current moment and are changed only by the
     * date and time pickers, which write separate fields of them.
     */
    Calendar chargeDate;
    Calendar restitutionDate;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(
                R.layout.valet_comand_fragment, container, false);

        scrollView = (ScrollView) rootView.findViewById(R.id.scrollView);

        codeVIP = (EditText) rootView.findViewById(R.id.codeVIP);
        phoneNumber = (EditText) rootView.findViewById(R.id.phoneNumber);

        dateCharge = (TextView) rootView.findViewById(R.id.dateCharge);
        timeCharge = (TextView) rootView.findViewById(R.id.timeCharge);
        dateRestitution = (TextView) rootView.findViewById(R.id.dateRestitution);
        timeRestitution = (TextView) rootView.findViewById(R.id.timeRestitution);

        btn_validate = (Button) rootView.findViewById(R.id.btn_validate);
        error_textView = (TextView) rootView.findViewById(R.id.error_textView);

        codeVIP.setHintTextColor(getResources().getColor(R.color.valetVipHintCOlor));
        phoneNumber.setHintTextColor(getResources().getColor(R.color.valetVipHintCOlor));

        chargeDate = Calendar.getInstance();
        restitutionDate = Calendar.getInstance();

        email = getUserEmail();

        // Scrolls the form to the bottom whenever the VIP code field gains focus.
        codeVIP.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            }
        });

        // The single date picker sets both the pickup and the return day; the return date label
        // has no listener of its own.
        dateCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDateCalendar();
            }
        });

        timeCharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeCalendar(timeCharge, true);
            }
        });

        timeRestitution.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTimeCalendar(timeRestitution, false);
            }
        });


        btn_validate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (datesWereSelected()) {
                    launchCheckOfferRequest();
                } else {
                    setErrorDatesViews();
                }

                // The click is recorded whether or not the dates passed validation.
                pushClickEvent("DS_SERVICES_VALET_PARKING", "CLICK_CHECKAVAILABILITY", "FORM_CONFIRM", "");
            }
        });

        return rootView;
    }

    /**
     * Error colours and message are reset before the request; the loader stays up until an
     * offer-check event handler or a connectivity failure hides it.
     */
    private void launchCheckOfferRequest() {
        hideErrorView();
        setNormalColorDatesViews();
        showProgressLoader();

        long chargeTS = dateToTimeStamp(chargeDate);
        long restitutionTS = dateToTimeStamp(restitutionDate);

        try {
            com.peldeto.bouser.mym.impl.service.BOUserService.getInstance(getContext())
                    .checkOfferServiceValet(chargeTS, restitutionTS, "", "", "", codeVIP.getText().toString(), email);
        } catch (NoConnectivityException e) {
            hideProgressLoader();
            showNetworkError();
        }
    }

    /**
     * A label still equal to its placeholder string counts as not yet chosen; all four labels must
     * differ from their placeholders for validation to pass.
     */
    private boolean datesWereSelected() {
        return !dateCharge.getText().toString().equals(getString(R.string.Common_Date)) &&
                !timeCharge.getText().toString().equals(getString(R.string.Common_Time)) &&
                !dateRestitution.getText().toString().equals(getString(R.string.Common_Date)) &&
                !timeRestitution.getText().toString().equals(getString(R.string.Common_Time));
    }

    private void showDateCalendar() {
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        DatePickerDialog dialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // The month from the picker is zero-based, so day 5 and month 2 are shown as 05/03
                // followed by the year.
                dateCharge.setText(String.format("%02d", day) + "/" + String.format("%02d", (month + 1)) + "/" + year);
                dateRestitution.setText(String.format("%02d", day) + "/" + String.format("%02d", (month + 1)) + "/" + year);

                // Only the day fields change here, so a time already picked is kept whichever
                // picker is used first.
                chargeDate.set(Calendar.YEAR, year);
                chargeDate.set(Calendar.MONTH, month);
                chargeDate.set(Calendar.DAY_OF_MONTH, day);

                restitutionDate.set(Calendar.YEAR, year);
                restitutionDate.set(Calendar.MONTH, month);
                restitutionDate.set(Calendar.DAY_OF_MONTH, day);
            }
        }, year, month, day);

        dialog.show();
    }

    private void showTimeCalendar(final TextView textView, final boolean isTimeCharge) {
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        TimePickerDialog dialog = new TimePickerDialog(getActivity(), new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int hour, int minute) {
                // Zero-padded 24-hour text, so hour 9 and minute 5 become 09:05; the dialog is
                // created with 24-hour mode on.
                textView.setText(String.format("%02d", hour) + ":" + String.format("%02d", minute));

                if (isTimeCharge) {
                    chargeDate.set(Calendar.HOUR_OF_DAY, hour);
                    chargeDate.set(Calendar.MINUTE, minute);
                    // Seconds and milliseconds are cleared so the timestamp falls on a whole
                    // minute instead of keeping the seconds captured when the calendar was
                    // created.
                    chargeDate.set(Calendar.SECOND, 0);
                    chargeDate.set(Calendar.MILLISECOND, 0);
                } else {
                    restitutionDate.set(Calendar.HOUR_OF_DAY, hour);
                    restitutionDate.set(Calendar.MINUTE, minute);
                    restitutionDate.set(Calendar.SECOND, 0);
                    restitutionDate.set(Calendar.MILLISECOND, 0);
                }
            }
        }, hour, minute, true);

        dialog.show();
    }

    public void initTimePicker(TimePickerDialog dialog) {
    }

    /**
     * Offer check succeeded: the loader goes away and the offer price is shown for confirmation.
     */
    public void onEvent(final BOCheckOfferSuccessEvent event) {
        hideProgressLoader();

        showConfirmationDialog(event.getOffer());
    }

    /**
     * Offer check failed: the date and time labels turn to the error colour and the error message
     * is shown.
     */
    public void onEvent(final BOCheckOfferErrorEvent event) {
        hideProgressLoader();

        setErrorDatesViews();
        showErrorView();
    }

    public void onEvent(final BOCreateOfferSuccessEvent event) {
        hideProgressLoader();

        // An empty URL skips the reservation web view, but both activities are still finished.
        if (!"".equals(event.getUrl())) {
            WebviewReservationtActivity.launchActivity(getActivity(), event.getUrl());
        }

        // ServicesActivity.activity is a static reference that may be null, hence the check before
        // finishing it.
        if (ServicesActivity.activity != null) ServicesActivity.activity.finish();
        getActivity().finish();
    }

    /**
     * Creation failure only removes the loader; the form stays as it was.
     */
    public void onEvent(final BOCreateOfferErrorEvent event) {
        hideProgressLoader();
    }

    private void setErrorDatesViews() {
        dateCharge.setTextColor(getResources().getColor(R.color.service_date_error_color));
        timeCharge.setTextColor(getResources().getColor(R.color.service_date_error_color));
        timeRestitution.setTextColor(getResources().getColor(R.color.service_date_error_color));
    }

    private void setNormalColorDatesViews() {
        dateCharge.setTextColor(getResources().getColor(R.color.service_date_normal_color));
        timeCharge.setTextColor(getResources().getColor(R.color.service_date_normal_color));
        timeRestitution.setTextColor(getResources().getColor(R.color.service_date_normal_color));
    }

    private void showErrorView() {
        error_textView.setVisibility(View.VISIBLE);
    }

    private void hideErrorView() {
        error_textView.setVisibility(View.GONE);
    }

    /**
     * Converts the calendar's epoch milliseconds to whole seconds by integer division, so
     * 1,700,000,059,999 ms becomes 1,700,000,059.
     */
    private long dateToTimeStamp(Calendar date) {
        java.sql.Timestamp timestamp = new java.sql.Timestamp(date.getTime().getTime());
        return (timestamp.getTime() / 1000);
    }

    private ProgressDialog progress;

    private void showProgressLoader() {
        // Indeterminate is false and cancelable is true, so the user can dismiss the loader with
        // back; the transparent background and custom layout replace the default dialog look.
        progress = ProgressDialog.show(getActivity(), null, null, false, true);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progress.setContentView(R.layout.loader_view);
    }

    /**
     * Null only before the first showProgressLoader call; otherwise the most recently shown loader
     * is cancelled.
     */
    private void hideProgressLoader() {
        if (progress != null) {
            progress.cancel();
        }
    }

    /**
     * The price travels in the arguments bundle under the key price, and this fragment is
     * registered as listener so confirming calls onConfirmClicked.
     */
    private void showConfirmationDialog(OfferBO offer) {
        OfferPriceDialog dialog = new OfferPriceDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("price", offer.getPrice());
        dialog.setArguments(bundle);
        dialog.setListener(this);
        dialog.show(getChildFragmentManager(), "Dialog Fragment");
    }

    @Override
    public void onConfirmClicked() {
        EnumUserTitle title;
        String titleStr = "MR";
        if ((title = getUser().getTitle()) != null) {
            switch (getUser().getTitle()) {
                case MISS:
                    titleStr = "MISS";
                    break;
                case MRS:
                    titleStr = "MRS";
                    break;
                default:
                    break;
            }
        }

        // Uses the calendars as they are at confirmation time, with the user's phone, the selected
        // car's short model and VIN, the email and the VIP code; the remaining arguments are sent
        // as empty strings.
        showProgressLoader();

        long chargeTS = dateToTimeStamp(chargeDate);
        long restitutionTS = dateToTimeStamp(restitutionDate);

        try {
            BOUserService.getInstance(getContext())
                    .createMissionServiceValet(chargeTS, restitutionTS, getUser().getPhone(), getSelectedCar().getShortModel(), "", "",
                            email, codeVIP.getText().toString(), "", getSelectedCar().getVin(), "", "", "");
        } catch (NoConnectivityException e) {
            hideProgressLoader();
            showNetworkError();
        }
    }
}
