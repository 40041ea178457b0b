/*
 * Shows a maintenance panel with a price row, the favourite dealer's address, call, appointment
 * and quotation actions, and an optional assistance link. A factory packs flags, price and
 * operations into arguments that onCreate reads, and onCreateView binds the views and sets the
 * price and assistance visibility. The host must then call refreshData, which needs those views to
 * exist, to set each button's state from stored settings, base-class checks and the dealer.
 * setAppointmentInfo may update the price and operations later. Appointment and quotation clicks
 * both open the dealer appointment screen with the dealer, the operations and a quotation flag.
 */
package com.peldeto.mym.activity.maintenance;

import android.os.Parcelable;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.base.view.activities.ContactActivity;
import com.peldeto.bouser.mym.bo.OperationBO;
import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.Parameters;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.activity.dealer.appointment.WebviewAppointmentActivity;
import com.peldeto.mym.navigation.Activities;
import com.peldeto.mym.navigation.ActivityHelperKt;
import com.peldeto.mym.utilities.PhoneUtils;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.peldeto.mym.utilities.UIUtils;
import com.peldeto.mym.utilities.UnitService;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class MaintenanceContactFragment extends BaseFragment {

    private TextView txtDealerAddress;
    private TextView txtDealerName;
    private TextView btnForfait;
    private TextView btnCall;
    private TextView btnRDV;
    private TextView txtDealerLocator;
    private TextView price;
    private TextView unit;
    private View priceView;
    private TextView contactAssistance;

    /**
     * Dealer from the last refreshData call; the click listeners read this field when clicked, so
     * a later refresh changes their target.
     */
    private DealerBO dealerAPV;

    private static final String SHOW_PRICE_KEY = "ShowPrice";
    private static final String PRICE_KEY = "Price";
    private static final String List_FORFAIT_KEY = "ListForfait";

    private static String ASSISTANCE_KEY = "ASSISTANCE_KEY";

    private float priceValue;
    private boolean showPrice = false;
    /**
     * Filled from arguments in onCreate and replaced by setAppointmentInfo; it is passed on with a
     * raw ArrayList cast, so any list stored here must be an ArrayList or null.
     */
    private List<OperationBO> availableOperationBOs = new ArrayList<>();
    private ViewGroup root;
    /**
     * Set by refreshData; when false the quotation button is hidden in both the dealer and
     * no-dealer paths.
     */
    private boolean showQuotationButton;

    /**
     * Creates the panel without a price or operations, so onCreate reads priceValue as 0 and the
     * operations list as null, since the bundle lacks those keys.
     */
    public static MaintenanceContactFragment newInstance(boolean showPrice, boolean showContactAssistance) {

        Bundle arguments = new Bundle();
        arguments.putBoolean(SHOW_PRICE_KEY, showPrice);
        arguments.putBoolean(ASSISTANCE_KEY,showContactAssistance);
        MaintenanceContactFragment fragment = new MaintenanceContactFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    private boolean showAssistanceButton = false;

    /**
     * Always stores showPrice as false, so the price row starts hidden until setAppointmentInfo
     * shows it with a non-zero price; the price is read into priceValue but onCreateView does not
     * display it.
     */
    public static MaintenanceContactFragment newInstance(float price, ArrayList<OperationBO> availableOperationBOs, boolean showContactAssistance) {
        Bundle args = new Bundle();
        args.putBoolean(SHOW_PRICE_KEY, false);
        args.putParcelableArrayList(List_FORFAIT_KEY, availableOperationBOs);
        args.putFloat(PRICE_KEY, price);
        args.putBoolean(ASSISTANCE_KEY,showContactAssistance);
        MaintenanceContactFragment fragment = new MaintenanceContactFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Defaults apply per key: a missing price reads 0.0 and a missing assistance flag
            // reads false.
            showPrice = bundle.getBoolean(SHOW_PRICE_KEY, false);
            priceValue = bundle.getFloat(PRICE_KEY, 0.0f);
            availableOperationBOs = bundle.getParcelableArrayList(List_FORFAIT_KEY);
            showAssistanceButton = bundle.getBoolean(ASSISTANCE_KEY);
        } else {
            // Without arguments, the operations list keeps its empty initial value and the
            // assistance link is not enabled.
            showPrice = false;
        }
    }

    @NonNull
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false so the fragment manager attaches the view; every view
        // bound here is used by refreshData and setAppointmentInfo, which must therefore run after
        // this method.
        root = (ViewGroup) inflater.inflate(R.layout.layout_maintenance_details_panel_up, container, false);
        txtDealerName = root.findViewById(R.id.txt_name);
        txtDealerAddress = root.findViewById(R.id.txt_subtitle);
        btnRDV = root.findViewById(R.id.actionRDV);
        btnForfait = root.findViewById(R.id.actionForfait);
        btnCall = root.findViewById(R.id.actionTel);
        txtDealerLocator = root.findViewById(R.id.btn_dealer_locator);
        price = root.findViewById(R.id.price);
        unit = root.findViewById(R.id.unit);
        priceView = root.findViewById(R.id.priceView);
        contactAssistance = root.findViewById(R.id.call_assistance);

        // There is no else branch, so when the flag is false the link keeps the visibility the
        // layout gives it.
        if(showAssistanceButton) {
            contactAssistance.setVisibility(View.VISIBLE);
            contactAssistance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(getContext(), ContactActivity.class));
                }
            });
        }

        if(!showPrice){
            priceView.setVisibility(View.GONE);
        }else{
            priceView.setVisibility(View.VISIBLE);
        }

        return root;
    }

    /**
     * Truncates the price to a whole number, so 49.9 is shown as 49, and takes the unit from
     * UnitService; a price of exactly 0 hides the whole row, overriding the visibility set from
     * showPrice in onCreateView.
     */
    public void setAppointmentInfo(float price, List<OperationBO> operations) {
        this.price.setText(Integer.toString((int) price));
        this.unit.setText(UnitService.getInstance(this.getActivity()).getDefaultPriceUnit());
        this.availableOperationBOs = operations;
        if(price==0)
            priceView.setVisibility(View.GONE);
        else
            priceView.setVisibility(View.VISIBLE);
    }

    /**
     * First shows or hides the appointment and quotation buttons by whether their URLs are
     * configured, then lets the dealer or no-dealer setup override that, so the later step wins
     * when both touch a button. The locator listener is set again on every call, replacing the
     * previous one.
     */
    public void refreshData(DealerBO dealerAPV,boolean showQuotationButton) {
        this.dealerAPV = dealerAPV;
        this.showQuotationButton = showQuotationButton;

        if(TextUtils.isEmpty(SharedPreferencesHelper.getInstance(getContext()).getPrdvUrl())) {
            btnRDV.setVisibility(View.GONE);
        } else {
            btnRDV.setVisibility(View.VISIBLE);
        }

        if(TextUtils.isEmpty(Parameters.getInstance(getContext()).getUrlForfait())) {
            btnForfait.setVisibility(View.GONE);
        } else {
            btnForfait.setVisibility(View.VISIBLE);
        }

        if(this.dealerAPV == null) {
            initNoDealer();
        } else {
            initWithDealer();
        }

        txtDealerLocator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pushClickEvent("MAINTENANCE_STEP", "CLICK_DEALER_SEARCH", "OPEN_DEALER_LOCATOR", "");
                Intent intent = ActivityHelperKt.intentTo(getActivity(), Activities.DealerLocatorActivity.INSTANCE);
                getActivity().startActivity(intent);
            }
        });
    }

    /**
     * Keeps the quotation button eligible.
     */
    public void refreshData(DealerBO dealerAPV) {
        refreshData(dealerAPV, true);
    }

    /**
     * Requires a non-null dealer with a non-null address. For example, name A, line1 1 Main St,
     * zip 12345 and city Town give the three lines A, 1 Main St and 12345 Town.
     */
    private void initWithDealer() {
        txtDealerName.setText(R.string.UserMenu_Dealer);
        String address = dealerAPV.getName() + "\n" + dealerAPV.getAddress().getLine1() + "\n" +
                dealerAPV.getAddress().getZipCode() + " " + dealerAPV.getAddress().getCity();
        txtDealerAddress.setText(address);

        // Reads the text color from the action style, with 0 as the fallback if the style defines
        // none; recycle returns the TypedArray and must follow the read.
        TypedArray a = getContext().obtainStyledAttributes(R.style.MaintenanceDetails_TextDealerAction, new int[]{android.R.attr.textColor});
        int color = a.getColor(0, 0);
        a.recycle();

        btnCall.setTextColor(color);
        btnCall.setClickable(true);
        UIUtils.setAppCompatSselectableItemBackground(getContext(), btnCall);
        btnCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhoneUtils.callNumber(getActivity(), dealerAPV.getPhoneNumber());
            }
        });

        // In the central mode, a dealer failing isDealerPRDV gets a visible but disabled button.
        // In the local mode, the button is shown with a listener but its enabled state and color
        // are left as they were. In any other case it becomes invisible.
        if (isActivatedAndCentralPRDV()) {
            if (!isDealerPRDV(dealerAPV)) {
                disableButton(btnRDV);
            } else {
                btnRDV.setVisibility(View.VISIBLE);
                btnRDV.setEnabled(true);
                btnRDV.setTextColor(color);
                btnRDV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushClickEvent("MAINTENANCE_STEP", "CLICK_APPOINTMENT", "OPEN_APPOINTMENT", "");
                        // The native flag is read at click time, so a preference change made after
                        // the refresh applies on the next click.
                        if (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()) {
                            launchActivity(getContext(), dealerAPV, (ArrayList) availableOperationBOs, false);
                        } else {
                            WebviewAppointmentActivity.launchActivity(getContext(), dealerAPV);
                        }
                    }
                });
            }
        } else if (isActivatedAndLocalPRDV()) {
            btnRDV.setVisibility(View.VISIBLE);
            btnRDV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushClickEvent("MAINTENANCE_STEP", "CLICK_APPOINTMENT", "OPEN_APPOINTMENT", "");
                    if (SharedPreferencesHelper.getInstance(getContext()).isPrdvNative()) {
                        launchActivity(getContext(), dealerAPV, (ArrayList) availableOperationBOs, false);
                    } else {
                        // Unlike the central branch, the web fallback here passes an empty string
                        // and false instead of the dealer.
                        WebviewAppointmentActivity.launchActivity(getContext(), "", false);
                    }
                }
            });
        } else {
            hideButton(btnRDV);
        }


        // Follows the same three cases as the appointment button, also gated by isDealerPRDV, and
        // is hidden whenever showQuotationButton is false.
        if (isActivatedAndCentralForfait() && showQuotationButton) {
            if (!isDealerPRDV(dealerAPV)) {
                disableButton(btnForfait);
            } else {
                btnForfait.setVisibility(View.VISIBLE);
                btnForfait.setEnabled(true);
                btnForfait.setTextColor(color);
                btnForfait.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pushClickEvent("MAINTENANCE_STEP", "CLICK_QUOTATION", "OPEN_QUOTATION", "");
                        launchActivity(getContext(), dealerAPV, (ArrayList) availableOperationBOs, true);
                    }
                });
            }
        } else if (isActivatedAndLocalForfait() && showQuotationButton) {
            btnForfait.setVisibility(View.VISIBLE);
            btnForfait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pushClickEvent("MAINTENANCE_STEP", "CLICK_QUOTATION", "OPEN_QUOTATION", "");
                    launchActivity(getContext(), dealerAPV, (ArrayList) availableOperationBOs, true);
                }
            });
        } else {
            hideButton(btnForfait);
        }
    }

    /**
     * Both buttons open this one screen; isDevis is true for the quotation button and false for
     * appointments. The dealer is cast to Parcelable to select that putExtra overload.
     */
    private void launchActivity(Context context, DealerBO dealer, ArrayList<OperationBO> operationBOs, boolean isDevis) {
        Intent i = ActivityHelperKt.intentTo(context, Activities.DealerAppointmentActivity.INSTANCE);
        i.putExtra("EXTRA_PDV", (Parcelable) dealer);
        i.putParcelableArrayListExtra("EXTRA_OPERATIONS", operationBOs);
        i.putExtra("EXTRA_ISDEVIS", isDevis);
        context.startActivity(i);
    }

    /**
     * Keeps the button visible but inert, with clicks disabled, the listener removed and grey
     * text, unlike hideButton.
     */
    private void disableButton(TextView textView) {
        textView.setVisibility(View.VISIBLE);
        textView.setEnabled(false);
        textView.setOnClickListener(null);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
    }

    /**
     * INVISIBLE keeps the button's space in the layout, so the other buttons do not shift.
     */
    private void hideButton(TextView textView) {
        textView.setVisibility(View.INVISIBLE);
    }

    /**
     * Greys the three actions and blocks clicks, and clearing the background removes any
     * pressed-state highlight. Visibility still comes from the URL checks in refreshData, except
     * for the quotation button when showQuotationButton is false.
     */
    private void initNoDealer() {
        btnForfait.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
        btnCall.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
        btnRDV.setTextColor(ContextCompat.getColor(getContext(), R.color.disabledColor));
        txtDealerAddress.setText(getString(R.string.DealerCard_Not_Defined_Favorite));
        btnForfait.setClickable(false);
        btnCall.setClickable(false);
        btnRDV.setClickable(false);

        btnForfait.setBackgroundResource(0);
        btnCall.setBackgroundResource(0);
        btnRDV.setBackgroundResource(0);

        if(!showQuotationButton)
            hideButton(btnForfait);
    }

}
