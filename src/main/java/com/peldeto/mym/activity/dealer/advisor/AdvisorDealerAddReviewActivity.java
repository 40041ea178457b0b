/*
 * Collects a review made of a star rating, an optional title, a comment and a terms checkbox, plus
 * either a dealer with a visit or delivery date, or a dealer for the user's vehicle, and sends it
 * through BOUserService. Launch extras pick the mode: dealer mode (APV or VN) needs a date and
 * offers a car choice, while car mode swaps the two value rows so that one of them picks a dealer
 * through AdvisorDealerLocatorActivity. Every input change runs enableValidate, which arms or
 * disarms the submit button. validate sends the request, and the two onEvent handlers react to
 * success or error. The configuration, dealer, mode flags, date, VIN and car label are written to
 * the saved state and read back in onCreate.
 */
package com.peldeto.mym.activity.dealer.advisor;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.TextViewCompat;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputLayout;
import com.peldeto.bouser.mym.bo.AdvisorReviewConfigurationBO;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.bouser.mym.event.BOPostAdvisorReviewErrorEvent;
import com.peldeto.bouser.mym.event.BOPostAdvisorReviewSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mmx.user.iuser.bo.EnumTypeDealer;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.utilities.MMXCarHelper;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;

import java.util.Calendar;
import java.util.List;

/**
 * Implements the date-set and checked-change callbacks so that the date picker fragment and the
 * terms checkbox report straight back to this screen.
 */
public class AdvisorDealerAddReviewActivity extends BaseActivity implements DatePickerDialog.OnDateSetListener, CompoundButton.OnCheckedChangeListener
{

    /**
     * The same keys name both the launch extras and the saved-state entries, so onCreate reads one
     * set of names from either source.
     */
    private static final String EXTRA_PDV = "EXTRA_PDV";
    private static final String EXTRA_APV = "EXTRA_FOR_APV";
    private static final String EXTRA_CAR = "EXTRA_FOR_CAR";
    /**
     * Scroll offsets in dp, turned into pixels with UIUtils.dpToPx before use: how far below a
     * focused field to scroll, and how far to nudge when a field grows by a line.
     */
    private static final int EDIT_TITLE_SCROLL_FIX = 250;
    private static final int EDIT_COMMENT_SCROLL_FIX = 260;
    private static final int EDIT_COMMENT_SCROLLBY_FIX = 23;
    /**
     * Identifies the dealer locator result in onActivityResult.
     */
    private static final int REQUEST_CODE_SELECT_DEALER = 1024;
    private AdvisorReviewConfigurationBO configurationBO;
    private DealerBO dealerBO;
    private ScrollView scrollView;
    private Button btnValidate;
    private CheckBox checkbox;
    private EditText editComment;
    private EditText editTitle;
    /**
     * Highest line counts seen so far in the comment and title fields; the growth watchers scroll
     * only when a field passes these values.
     */
    private int editCommentLineCount;
    private int editTitleLineCount;
    private RatingBar ratingBar;
    private TextView txtRating;
    private TextView txtDate;
    private TextView txtDateLabel;
    private TextView txtDealer;
    private TextInputLayout textInputLayoutComment;
    private TextInputLayout textInputLayoutTitle;
    private boolean isAPV;
    /**
     * Stays null until a date is chosen or restored; in dealer mode a null value keeps the submit
     * button disabled.
     */
    private Calendar calendar;
    /**
     * Shared by the title and comment fields so that any text edit re-checks whether the form can
     * be submitted.
     */
    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            enableValidate();
        }
    };
    private TextView txtCar;
    /**
     * VIN of the car the review is about; sent with both kinds of review.
     */
    private String carVIN;
    private boolean isForCar;

    /**
     * Opens the dealer-review mode; isAPV later picks the APV or VN dealer type and the title and
     * date wording.
     */
    public static void launchActivityForDealer(Context context, DealerBO dealerBO, AdvisorReviewConfigurationBO configurationBO, boolean isAPV)
    {
        Intent intent = new Intent(context, AdvisorDealerAddReviewActivity.class);
        intent.putExtra(EXTRA_PDV, (Parcelable) dealerBO);
        intent.putExtra("EXTRA_BO", configurationBO);
        intent.putExtra(EXTRA_APV, isAPV);
        intent.putExtra(EXTRA_CAR, false);
        context.startActivity(intent);
    }

    /**
     * Opens the vehicle-review mode; no APV extra is put, so onCreate reads its default of true,
     * but the car-mode paths never read isAPV.
     */
    public static void launchActivityForCar(Context context, DealerBO dealerBO, AdvisorReviewConfigurationBO configurationBO)
    {
        Intent intent = new Intent(context, AdvisorDealerAddReviewActivity.class);
        intent.putExtra(EXTRA_PDV, (Parcelable) dealerBO);
        intent.putExtra("EXTRA_BO", configurationBO);
        intent.putExtra(EXTRA_CAR, true);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advisor_add_dealer_review);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On first creation the fields come from the launch intent. After recreation they come
        // from the saved state, along with the chosen date and VIN.
        if (savedInstanceState == null)
        {
            configurationBO = getIntent().getParcelableExtra("EXTRA_BO");
            dealerBO = getIntent().getParcelableExtra(EXTRA_PDV);
            isAPV = getIntent().getBooleanExtra(EXTRA_APV, true);
            isForCar = getIntent().getBooleanExtra(EXTRA_CAR, false);
        } else
        {
            configurationBO = savedInstanceState.getParcelable("EXTRA_BO");
            dealerBO = savedInstanceState.getParcelable(EXTRA_PDV);
            isAPV = savedInstanceState.getBoolean(EXTRA_APV);
            isForCar = savedInstanceState.getBoolean(EXTRA_CAR);
            calendar = (Calendar) savedInstanceState.getSerializable("EXTRA_CALENDAR");
            carVIN = savedInstanceState.getString("EXTRA_VIN");
            // The fragment's listener field is not kept when the activity is recreated, so a date
            // picker that was still showing must be pointed back at this activity, or a chosen
            // date would be lost.
            DatePickerFragment restoredPicker = (DatePickerFragment) getSupportFragmentManager().findFragmentByTag("datePicker");
            if (restoredPicker != null)
            {
                restoredPicker.setListener(this);
            }
        }

        scrollView = findViewById(R.id.scrollView);
        editComment = findViewById(R.id.edit_comment);
        textInputLayoutComment = findViewById(R.id.textInputLayout_comment);
        textInputLayoutTitle = findViewById(R.id.textInputLayout_title);
        editTitle = findViewById(R.id.edit_title);
        ratingBar = findViewById(R.id.rating_bar);
        txtRating = findViewById(R.id.txt_rating_label);
        btnValidate = findViewById(R.id.btn_validate);
        checkbox = findViewById(R.id.checkbox_cgu);
        txtDate = findViewById(R.id.txt_date);
        txtDateLabel = findViewById(R.id.txt_date_label);
        TextView txtValue = findViewById(R.id.txt_value);
        TextView txtLabel = findViewById(R.id.txt_label);

        // Three title and date-label combinations: APV dealer review, VN dealer review, and
        // vehicle review.
        if (isAPV && !isForCar)
        {
            setTitle(R.string.Advisor_Review_Dealer_Title);
            txtDateLabel.setText(R.string.Advisor_Review_Dealer_Date_APV);
        } else if (!isForCar)
        {
            setTitle(R.string.Advisor_Review_Dealer_VN_Title);
            txtDateLabel.setText(R.string.Advisor_Review_DeliveryDate);
        } else
        {
            setTitle(getString(R.string.Advisor_Review_Dealer_Product_Title));
            txtDateLabel.setText(R.string.Advisor_Review_DeliveryDate);
        }

        // In car mode the views are swapped: the generic value row shows the car, and the txt_car
        // row becomes the dealer picker with a dealer icon. No date is asked for, so the date zone
        // and label are hidden.
        if (isForCar)
        {
            txtLabel.setText(R.string.Advisor_Review_Vehicle);
            TextView txtCarLabel = findViewById(R.id.txt_car_label);
            txtCarLabel.setText(R.string.Advisor_Review_VN_Field);
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(txtCarLabel, R.drawable.ic_dealer_appointment_dealer, 0, 0, 0);
            txtDealer = findViewById(R.id.txt_car);
            View divider1 = findViewById(R.id.divider1);
            View divider2 = findViewById(R.id.divider_car);
            findViewById(R.id.clickZone).setVisibility(View.GONE);
            findViewById(R.id.txt_date_label).setVisibility(View.GONE);
            txtCar = txtValue;

            // The chosen dealer comes back through onActivityResult under
            // REQUEST_CODE_SELECT_DEALER; the fade pair replaces the default transition.
            txtDealer.setOnClickListener(v ->
            {
                Intent intent = new Intent(this, AdvisorDealerLocatorActivity.class);
                intent.putExtra("EXTRA_BO", (Parcelable) dealerBO);
                startActivityForResult(intent, REQUEST_CODE_SELECT_DEALER);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            });
            // For a car with "o2x" eligibility the dealer row and its dividers are hidden.
            // enableValidate then accepts a null dealer, and getDealerSiteGeoValue uses a stored
            // value instead of a dealer id.
            if (getSelectedCar() != null && getSelectedCar().getProtocolsEligibility() != null && getSelectedCar().getProtocolsEligibility().contains("o2x"))
            {
                txtDealer.setVisibility(View.GONE);
                txtCarLabel.setVisibility(View.GONE);
                divider1.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
            } else
            {
                txtDealer.setVisibility(View.VISIBLE);
                txtCarLabel.setVisibility(View.VISIBLE);
                divider1.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
            }
        } else
        {
            // Dealer mode: the value row shows the dealer, and txt_car lets the user pick which
            // car the review concerns.
            txtDealer = txtValue;
            txtCar = findViewById(R.id.txt_car);
            // Stays hidden until onDateSet fills it in.
            txtDate.setVisibility(View.GONE);
            // The click zone, the date label and the date text all open the same picker, so a tap
            // anywhere on the date row works.
            findViewById(R.id.clickZone).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDatePicker();
                }
            });
            txtDateLabel.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDatePicker();
                }
            });
            txtDate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDatePicker();
                }
            });
            findViewById(R.id.txt_date_label).setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    showDatePicker();
                }
            });

            // Opens the car list; showCarsPopup does nothing when the user has one car or none.
            txtCar.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showCarsPopup();
                }
            });
            // For an "o2x" car the car row and both dividers are hidden in dealer mode too.
            if (getSelectedCar() != null && getSelectedCar().getProtocolsEligibility() != null && getSelectedCar().getProtocolsEligibility().contains("o2x"))
            {
                txtCar.setVisibility(View.GONE);
                findViewById(R.id.txt_car_label).setVisibility(View.GONE);
                findViewById(R.id.divider1).setVisibility(View.GONE);
                findViewById(R.id.divider_car).setVisibility(View.GONE);
            } else
            {
                txtCar.setVisibility(View.VISIBLE);
                findViewById(R.id.txt_car_label).setVisibility(View.VISIBLE);
                findViewById(R.id.divider1).setVisibility(View.VISIBLE);
                findViewById(R.id.divider_car).setVisibility(View.VISIBLE);
            }

        }

        // A first rating restyles the label as filled in, and any change re-checks the form, since
        // a rating of zero blocks submission.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener()
        {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float v, boolean b)
            {
                txtRating.setTextColor(UIUtils.getTextColor(AdvisorDealerAddReviewActivity.this, R.style.Advisor_Form_TextEditable));
                txtRating.setTextSize(14);
                enableValidate();
            }
        });
        // Sets the button's starting state; the checkbox is checked first, so the button starts
        // disabled unless the checkbox starts checked.
        enableValidate();

        // Touching the scroll area dismisses the keyboard and moves focus off both text fields
        // onto the content root.
        scrollView.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                UIUtils.closeKeyboard(v);
                editComment.clearFocus();
                editTitle.clearFocus();
                scrollView.getChildAt(0).requestFocus();

                // Returning false lets the ScrollView still handle the touch, so scrolling keeps
                // working.
                return false;
            }
        });

        findViewById(R.id.icon_info).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                showInfoDialog("", getString(R.string.Advisor_Review_Dealer_Help));
            }
        });
        // These focus listeners are set before initWithConfig. A view holds one focus listener, so
        // when a title is configured initWithConfig replaces the comment's listener with its own.
        setFocusChangeListener(editTitle, UIUtils.dpToPx(this, EDIT_TITLE_SCROLL_FIX));
        setFocusChangeListener(editComment, UIUtils.dpToPx(this, EDIT_COMMENT_SCROLL_FIX));
        editComment.addTextChangedListener(textWatcher);
        // Baseline for the growth watcher below. It only ever increases, so deleting lines and
        // retyping them does not scroll again until the previous maximum is passed.
        editCommentLineCount = editComment.getLineCount();
        editComment.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Each time the comment wraps past its highest line count so far, the page scrolls
                // down by EDIT_COMMENT_SCROLLBY_FIX dp to keep the new line in view.
                if (editComment.getLineCount() > editCommentLineCount)
                {
                    scrollView.smoothScrollBy(0, UIUtils.dpToPx(AdvisorDealerAddReviewActivity.this, EDIT_COMMENT_SCROLLBY_FIX));
                    editCommentLineCount = editComment.getLineCount();
                }
            }
        });
        editTitle.addTextChangedListener(textWatcher);
        editTitle.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // editTitleLineCount starts at zero, so the first edit that leaves the title with
                // one line already counts as growth and nudges the scroll once.
                if (editTitle.getLineCount() > editTitleLineCount)
                {
                    scrollView.smoothScrollBy(0, UIUtils.dpToPx(AdvisorDealerAddReviewActivity.this, EDIT_COMMENT_SCROLLBY_FIX));
                    editTitleLineCount = editTitle.getLineCount();
                }
            }
        });

        checkbox.setOnCheckedChangeListener(this);

        // Runs after the focus listeners are set, because it may replace the comment's listener.
        initWithConfig();

        // The dealer label shows the name and city on two lines, or a selection prompt when no
        // dealer was passed.
        if (dealerBO != null)
        {
            txtDealer.setText(dealerBO.getName() + "\n" + dealerBO.getAddress().getCity());
        } else
        {
            txtDealer.setText(R.string.Advisor_Review_Product_Dealer_Selection_Text);
        }
        // carVIN starts as the selected car's VIN, or the one restored from saved state.
        // showCarsPopup may change it later.
        UserCarBO userCarBO = getSelectedCar();
        // carVIN is only non-null here when it was restored, so savedInstanceState is present and
        // the saved car text is reused. Otherwise the selected car's VIN and short model become
        // the default.
        if (carVIN != null)
        {
            txtCar.setText(savedInstanceState.getCharSequence("EXTRA_CAR_TEXT"));
        } else if (userCarBO != null)
        {
            carVIN = userCarBO.getVin();
            txtCar.setText(MMXCarHelper.getShortModel(userCarBO));
        }
        // Replays a restored date through onDateSet so that the label, date text and button state
        // match it; the picker view is not needed, so null is passed.
        if (calendar != null)
        {
            onDateSet(null, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // Reports the screen opening each time the activity becomes visible.
        pushOpenScreenEvent("ADVISOR_REVIEW", "");
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // Stores everything onCreate reads back, including the null calendar or VIN when nothing
        // was chosen.
        outState.putParcelable("EXTRA_BO", configurationBO);
        outState.putParcelable(EXTRA_PDV, dealerBO);
        outState.putBoolean(EXTRA_APV, isAPV);
        outState.putBoolean(EXTRA_CAR, isForCar);
        outState.putSerializable("EXTRA_CALENDAR", calendar);
        outState.putString("EXTRA_VIN", carVIN);
        // The displayed car label is saved as shown, so a restore does not have to look the car up
        // again.
        outState.putCharSequence("EXTRA_CAR_TEXT", txtCar.getText());

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result replaces the dealer. A cancel keeps the previous dealer and label.
        if (REQUEST_CODE_SELECT_DEALER == requestCode)
        {
            if (resultCode == RESULT_OK)
            {
                dealerBO = data.getParcelableExtra("EXTRA_BO");
                if (dealerBO != null)
                {
                    txtDealer.setText(dealerBO.getName() + "\n" + dealerBO.getAddress().getCity());
                    enableValidate();
                }
            }
        }
    }

    private void initWithConfig()
    {
        // A maximum title length above zero turns on the title field, with a character counter and
        // an input filter that stop typing at that length. Otherwise the field is hidden, and
        // enableValidate stops requiring a title.
        if (configurationBO.getMaxTitleLength() > 0)
        {
            textInputLayoutTitle.setVisibility(View.VISIBLE);
            textInputLayoutTitle.setCounterEnabled(true);
            textInputLayoutTitle.setCounterMaxLength(configurationBO.getMaxTitleLength());
            editTitle.setFilters(new InputFilter[]{new InputFilter.LengthFilter(configurationBO.getMaxTitleLength())});
            // Replaces the comment's earlier focus listener: the scroll target is measured from
            // the bottom of the title field, so the comment area lands under the visible title.
            editComment.setOnFocusChangeListener(new View.OnFocusChangeListener()
            {
                @Override
                public void onFocusChange(View v, boolean hasFocus)
                {
                    if (hasFocus)
                    {
                        // Scrolling waits 600 ms after focus arrives before it runs.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable()
                        {
                            public void run()
                            {
                                scrollView.smoothScrollTo(0, editTitle.getBottom() + UIUtils.dpToPx(AdvisorDealerAddReviewActivity.this, EDIT_COMMENT_SCROLL_FIX));
                            }
                        }, 600);
                    }
                }
            });
        } else
        {
            textInputLayoutTitle.setVisibility(View.GONE);
        }

        // The comment is always capped and counted, whether or not a title is configured.
        editComment.setFilters(new InputFilter[]{new InputFilter.LengthFilter(configurationBO.getMaxCommentLength())});
        textInputLayoutComment.setCounterEnabled(true);
        textInputLayoutComment.setCounterMaxLength(configurationBO.getMaxCommentLength());
    }

    /**
     * On focus, scrolls after a 600 ms delay so that the field's bottom edge plus scrollFix pixels
     * becomes the scroll position.
     */
    private void setFocusChangeListener(final EditText editText, final int scrollFix)
    {
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if (hasFocus)
                {
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            // For example, with scrollFix at 250 dp and a field ending 400 px down
                            // on a 2x-density screen, the target is 400 + 500 = 900 px.
                            int y = editText.getBottom() + scrollFix;
                            scrollView.smoothScrollTo(0, y);
                        }
                    }, 600);
                }
            }
        });
    }

    /**
     * Runs after every relevant change (text, rating, checkbox, date, dealer result) and
     * recomputes the whole state rather than tracking each field.
     */
    private void enableValidate()
    {
        boolean enable = true;
        // Validate stays disabled unless all of these hold: the terms checkbox is checked, a
        // dealer is set (except for an "o2x" car in car mode), a date is picked (dealer mode
        // only), the title is non-empty when a title is configured, the rating is above zero, and
        // the comment is non-empty.
        if (!checkbox.isChecked() || (dealerBO == null && !(isForCar && MymUserCarBOEligibility.hasEligibility(getSelectedCar(), "o2x"))) || (calendar == null && !isForCar))
        {
            enable = false;
        } else if (configurationBO.getMaxTitleLength() != 0 && editTitle.getText().toString().isEmpty())
        {
            enable = false;
        } else if (ratingBar.getRating() <= 0 || editComment.getText().toString().isEmpty())
        {
            enable = false;
        }
        // Besides the styling and enabled flag, the click listener is added only when enabled and
        // cleared otherwise, so a disabled button cannot start validate.
        UIUtils.enableButton(this, btnValidate, enable);
        if (enable)
        {
            btnValidate.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    validate();
                }
            });
        } else
        {
            btnValidate.setOnClickListener(null);
        }
        btnValidate.setEnabled(enable);
    }

    private String fixUri(String uriString)
    {
        if (uriString.startsWith("//"))
        {
            uriString = uriString.replace("//", "http://");
        }
        return uriString;
    }

    /**
     * The picker opens on the chosen date, or on today when none has been chosen; in that case
     * today is also stored in calendar.
     */
    private void showDatePicker()
    {
        if (calendar == null)
        {
            calendar = Calendar.getInstance();
        }
        // maxDays is passed so the fragment can limit how far back a date may be picked.
        DatePickerFragment datePicker = DatePickerFragment.newInstance(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), configurationBO.getMaxCalendarDays());
        datePicker.show(getSupportFragmentManager(), "datePicker");
        // The listener is set on the instance; a picker that survives recreation gets it back in
        // onCreate.
        datePicker.setListener(this);
    }

    /**
     * Shows a list of the user's cars anchored under the car row, with the current car checked;
     * with one car or none there is nothing to choose, so no popup appears.
     */
    private void showCarsPopup()
    {
        final List userCarBOs = carRepository.listUserCarsMMX();
        if (userCarBOs.size() > 1)
        {
            int index = 0;
            int selectedIndex = 0;
            for (UserCarBO carBO : (List<UserCarBO>) userCarBOs)
            {
                // VINs are compared ignoring case. If none matches, the first car stays marked.
                if (carBO.getVin().equalsIgnoreCase(carVIN))
                {
                    selectedIndex = index;
                }
                index++;
            }
            final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
            listPopupWindow.setAdapter(new CarsAdapter(this, R.layout.item_trip_choice_period, android.R.id.text1, userCarBOs, selectedIndex));
            listPopupWindow.setAnchorView(txtCar);
            // The popup is the screen width less 80 dp, shifted 30 px horizontally, and modal so
            // that outside taps close it.
            listPopupWindow.setWidth(UIUtils.getScreenWidth(this) - UIUtils.dpToPx(this, 80));
            listPopupWindow.setHeight(ListPopupWindow.WRAP_CONTENT);
            listPopupWindow.setHorizontalOffset(30);
            listPopupWindow.setModal(true);
            listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // Picking a car updates both the label and carVIN, which the next send uses.
                    // The car is not one of the submit conditions, so the form is not re-checked.
                    UserCarBO car = (UserCarBO) userCarBOs.get(position);
                    txtCar.setText(MMXCarHelper.getShortModel(car));
                    AdvisorDealerAddReviewActivity.this.carVIN = car.getVin();

                    listPopupWindow.dismiss();
                }
            });
            listPopupWindow.show();
        }
    }

    /**
     * Sends the review and shows a progress overlay; the onEvent handlers below hide it when the
     * result arrives.
     */
    private void validate()
    {
        UIUtils.closeKeyboard(editComment);
        // The dealer type is only used for dealer reviews.
        EnumTypeDealer typeDealer = isAPV ? EnumTypeDealer.APV : EnumTypeDealer.VN;
        try
        {
            if (!isForCar)
            {
                // dealerBO and calendar are non-null here, because enableValidate keeps the button
                // disabled in dealer mode until both are set.
                BOUserService.getInstance(this).sendAdvisorDealerReview(carVIN, dealerBO.getId(), editTitle.getText().toString(), editComment.getText().toString(), (int) ratingBar.getRating(), calendar.getTime(), typeDealer);
            } else
            {
                // A vehicle review sends the user's email and either the dealer id or the stored
                // site value from getDealerSiteGeoValue.
                BOUserService.getInstance(this).sendAdvisorVehicleReview(getUserEmail(), carVIN, getDealerSiteGeoValue(), editTitle.getText().toString(), editComment.getText().toString(), (int) ratingBar.getRating());

            }
            // Shown only after the send call returns without throwing.
            showOverlayProgress(true);
        } catch (NoConnectivityException e)
        {
            showNetworkError();
        }
    }

    /**
     * On success the matching analytics event is pushed. The success screen then opens and this
     * form finishes, so back does not return to it.
     */
    public void onEvent(BOPostAdvisorReviewSuccessEvent event)
    {
        showOverlayProgress(false);
        if (!isForCar)
        {
            if (isAPV)
            {
                pushClickEvent("ADVISOR_REVIEW", "CLICK_CONFIRM", "SEND_DEALER_REVIEW_APV", "");
            } else
            {
                pushClickEvent("ADVISOR_REVIEW", "CLICK_CONFIRM", "SEND_DEALER_REVIEW_VN", "");
            }
        } else
        {
            // In car mode the car repository's review flag is set to true before leaving.
            carRepository.updateReview(true);
            pushClickEvent("ADVISOR_PRODUCT_REVIEW", "CLICK_CONFIRM", "SEND_PRODUCT_REVIEW", "");
        }
        Intent i = new Intent(this, SuccessAdvisorReviewActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Error codes are handled in this order: 145 gives a message that includes the maximum number
     * of days; 148, in car mode only, also marks the review as done in the repository; anything
     * else shows a generic error and leaves the form open.
     */
    public void onEvent(BOPostAdvisorReviewErrorEvent event)
    {
        showOverlayProgress(false);
        if (145 == event.getErrorCode())
        {
            // Both dialog branches use showErrorDialog, which closes this screen once the dialog
            // is dismissed.
            showErrorDialog(getString(R.string.Advisor_Review_Dealer_Error_Not_Allowed, String.valueOf(configurationBO.getMaxCalendarDays())));
        } else if (isForCar && 148 == event.getErrorCode())
        {
                carRepository.updateReview(true);
                showErrorDialog(getErrorMessageByCode(event.getErrorCode()));
        } else
        {
            showError(getString(R.string.Common_Error), getErrorMessageByCode(event.getErrorCode()));
        }
    }

    /**
     * The dialog cannot be cancelled by back or an outside tap; OK dismisses it, and the dismissal
     * listener then finishes the activity.
     */
    private void showErrorDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(AdvisorDealerAddReviewActivity.this, R.style.dialogStyle);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.Common_Ok, new DialogInterface.OnClickListener()
        {
            // The OK handler is empty; closing comes from the dismissal listener, not from this
            // click.
            public void onClick(DialogInterface dialog, int id)
            {
            }
        });
        MymDialog dialogFragment = MymDialog.newInstance(builder);
        dialogFragment.setListener(new MymDialogListener()
        {
            @Override
            public void onDismiss()
            {
                AdvisorDealerAddReviewActivity.this.finish();
            }
        });
        showDialog(dialogFragment);
    }

    /**
     * Starts from the current time and replaces only the year, month (zero-based) and day, so the
     * time of day stays the present one. The label is restyled as filled, and the formatted date
     * with its year is shown.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
    {
        // A new Calendar replaces any previous one, so a later picker opens on this date.
        calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
        txtDateLabel.setTextColor(UIUtils.getTextColor(AdvisorDealerAddReviewActivity.this, R.style.Advisor_Form_TextEditable));
        txtDateLabel.setTextSize(14);
        txtDate.setVisibility(View.VISIBLE);
        txtDate.setText(DateUtils.formatDateTime(AdvisorDealerAddReviewActivity.this, calendar.getTime().getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR));
        enableValidate();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        enableValidate();
    }

    /**
     * For an "o2x" car, returns the site value kept in shared preferences. Otherwise it returns
     * the chosen dealer's id, which enableValidate guarantees is set in that case.
     */
    String getDealerSiteGeoValue()
    {
        String dealerSiteIdOrGeo;
        UserCarBO car = getSelectedCar();
        if (MymUserCarBOEligibility.hasEligibility(car, "o2x"))
        {
            dealerSiteIdOrGeo =  SharedPreferencesHelper.getInstance(this).getAdvisorSiteGeo();
        }
        else dealerSiteIdOrGeo = dealerBO.getId();
        return dealerSiteIdOrGeo;
    }

    /**
     * Date picker dialog whose starting date and range come from its arguments, so they survive
     * recreation. The chosen date is forwarded to a listener that the host must set again after
     * recreation.
     */
    public static class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener
    {
        private static final String EXTRA_YEAR = "EXTRA_YEAR";
        private static final String EXTRA_MONTH = "EXTRA_MONTH";
        private static final String EXTRA_DAY = "EXTRA_DAY";
        private static final String EXTRA_MAX_DAYS = "EXTRA_MAX_DAYS";
        private DatePickerDialog.OnDateSetListener listener;

        public static DatePickerFragment newInstance(int year, int month, int day, int maxDays)
        {
            DatePickerFragment fragment = new DatePickerFragment();
            Bundle args = new Bundle();
            args.putInt(EXTRA_YEAR, year);
            args.putInt(EXTRA_MONTH, month);
            args.putInt(EXTRA_DAY, day);
            args.putInt(EXTRA_MAX_DAYS, maxDays);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState)
        {
            // The picker opens on the year, month and day stored by newInstance.
            DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, getArguments().getInt(EXTRA_YEAR), getArguments().getInt(EXTRA_MONTH), getArguments().getInt(EXTRA_DAY));
            Calendar cal = Calendar.getInstance();
            // The range ends today and starts maxDays before it. For example, with maxDays 30 on
            // March 31, only dates from March 1 through March 31 can be picked.
            datePickerDialog.getDatePicker().setMaxDate(cal.getTimeInMillis());
            cal.add(Calendar.DAY_OF_YEAR, -getArguments().getInt(EXTRA_MAX_DAYS));
            datePickerDialog.getDatePicker().setMinDate(cal.getTimeInMillis());
            return datePickerDialog;
        }

        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth)
        {
            // With no listener attached, a chosen date is silently dropped.
            if (listener != null)
            {
                listener.onDateSet(view, year, month, dayOfMonth);
            }
        }

        public void setListener(DatePickerDialog.OnDateSetListener listener)
        {
            this.listener = listener;
        }
    }

    /**
     * Car list adapter that shows each car's short model in a checkable row.
     */
    private static class CarsAdapter extends ArrayAdapter<UserCarMergeBO>
    {
        private int selectedPosition;

        /**
         * selectedPosition is fixed for the adapter's lifetime; showCarsPopup builds a new adapter
         * each time, so the mark reflects the current carVIN.
         */
        CarsAdapter(Context context, int resource, int textViewResourceId, List<UserCarMergeBO> objects, int selectedPosition)
        {
            super(context, resource, textViewResourceId, objects);
            this.selectedPosition = selectedPosition;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            CheckedTextView textView;
            if (convertView == null)
            {
                // The row layout's root is itself the CheckedTextView, so the inflated view is
                // cast directly and reused rows are cast the same way.
                View dealerView = LayoutInflater.from(getContext()).inflate(R.layout.item_trip_choice_period, parent, false);
                textView = (CheckedTextView) dealerView;
            } else
            {
                textView = (CheckedTextView) convertView;
            }
            UserCarBO car = getItem(position);
            textView.setText(MMXCarHelper.getShortModel(car));

            // Both branches are needed because rows are recycled: a reused row must have its
            // checked state cleared, or it would keep an old mark.
            if (position == selectedPosition)
            {
                textView.setChecked(true);
            } else
            {
                textView.setChecked(false);
            }

            return textView;
        }
    }
}
