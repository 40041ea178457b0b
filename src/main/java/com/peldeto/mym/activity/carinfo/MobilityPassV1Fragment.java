/*
 * Shows a mobility pass v1 summary for the selected car: a fixed message, contract lines, an
 * optional rent button and a list of events. onCreateView binds views and sets the message. Each
 * onStart shows a loader, clears the contract lines and requests the pass for the selected VIN.
 * The success or error handler then closes the loader and either fills the screen or shows an
 * error. The rent click listener is rebuilt on each onStart and dropped in onStop.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.event.BOMobilityPassV1ErrorEvent;
import com.peldeto.bouser.mym.event.BOMobilityPassV1SuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.mapping.MobilityPassV1;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.WordUtils;
import com.peldeto.mym.view.InfoContractView;
import com.peldeto.mym.view.ItemExpandableView;
import com.peldeto.mym.view.ItemMobilityPassV1View;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class MobilityPassV1Fragment extends BaseFragment {
    private TextView tvMessage;
    private TextView btnRentCar;
    private InfoContractView icvInfoContract;
    private ItemExpandableView ievMobilityPassV1;
    private View.OnClickListener onClickListener;
    /**
     * Set from the response; the rent click opens it with an ACTION_VIEW intent.
     */
    private String urlRentCar = null;

    public static MobilityPassV1Fragment newInstance() {
        final Bundle args = new Bundle();
        final MobilityPassV1Fragment fragment = new MobilityPassV1Fragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_mobility_pass_v1, container, false);
        findViewById(view);
        initView();
        return view;
    }

    private void findViewById(View view) {
        tvMessage = view.findViewById(R.id.mobility_pass_v1_message);
        btnRentCar = view.findViewById(R.id.btn_rent);
        icvInfoContract = view.findViewById(R.id.icv_info_contract);
        ievMobilityPassV1 = view.findViewById(R.id.iev_mobility_pass_v1);
    }

    private void initView() {
        tvMessage.setText(getString(R.string.Flexilease_Text, getString(R.string.app_name)));
    }

    private void setListener() {
        btnRentCar.setOnClickListener(onClickListener);
    }

    @Override
    public void onStart() {
        super.onStart();
        showLoader();
        // Cleared before each request so the lines added by an earlier response are not repeated.
        icvInfoContract.clear();
        try {
            // Without connectivity the loader closes and a network error shows, but the listener
            // below is still built.
            BOUserService.getInstance(getContext()).getMobilityPassV1(getSelectedCar().getVin());
        } catch (NoConnectivityException e) {
            e.printStackTrace();
            dismissLoader();
            showNetworkError();
        }
        // Created after the request call. setListener attaches it now, and the success handler
        // attaches it again only when a rent URL exists.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (view.getId() == R.id.btn_rent) {
                    pushClickEvent("FLEXILEASE", "CLICK_FLEXILEASE_RENT", "OPEN_FLEXILEASE_RENT", "");
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(urlRentCar));
                    startActivity(intent);
                }
            }
        };
        setListener();
    }

    public void onEvent(BOMobilityPassV1SuccessEvent event) {
        dismissLoader();
        initView(event.getMobilityPassV1());
    }

    private void initView(MobilityPassV1 mobilityPassV1) {
        // MEDIUM style in the default locale. The balance label uses today's date, not a date from
        // the response.
        DateFormat dateInstance = DateFormat.getDateInstance(DateFormat.MEDIUM);
        String date = dateInstance.format(new Date());
        icvInfoContract.add(getString(R.string.Flexilease_Balance, date), getString(R.string.Flexilease_Points, WordUtils.convertDoubleToString(mobilityPassV1.getBalance())));

        // A missing expiration date shows as an empty value and is never passed to format.
        String dateExpiration = mobilityPassV1.getExpirationDate() != null ? dateInstance.format(mobilityPassV1.getExpirationDate()) : "";
        icvInfoContract.add(getString(R.string.Flexilease_Conso_Deadline), dateExpiration);

        icvInfoContract.add(getString(R.string.Flexilease_Contract_Label), mobilityPassV1.getSubscriptionId());

        urlRentCar = mobilityPassV1.getUrlRent();
        // A null or empty URL hides the button; otherwise it is shown with the current listener.
        if (urlRentCar != null && !"".equals(urlRentCar)) {
            btnRentCar.setVisibility(View.VISIBLE);
            btnRentCar.setOnClickListener(onClickListener);
        } else {
            btnRentCar.setVisibility(View.GONE);
        }

        List<MobilityPassV1.Event> eventList = mobilityPassV1.getEvents();
        View child = ievMobilityPassV1.getBody();
        // Non-empty events show the container with one row each and hide the empty message. A null
        // or empty list clears the container and shows the message.
        if (eventList != null && !eventList.isEmpty()) {
            LinearLayout container = child.findViewById(R.id.container);
            container.setVisibility(View.VISIBLE);
            child.findViewById(R.id.tv_msg_empty).setVisibility(View.GONE);
            displayEvent(container, eventList);
        } else {
            child.findViewById(R.id.tv_msg_empty).setVisibility(View.VISIBLE);
            ((LinearLayout) child.findViewById(R.id.container)).removeAllViews();
        }
    }

    private void displayEvent(LinearLayout container, List<MobilityPassV1.Event> eventList) {
        // Cleared first so a repeated response replaces rows instead of appending. Only the first
        // row calls showDivider.
        container.removeAllViews();
        boolean firstElement = true;
        for (MobilityPassV1.Event event : eventList) {
            ItemMobilityPassV1View eventItem = new ItemMobilityPassV1View(getContext());
            eventItem.setView(event);

            if (firstElement) {
                eventItem.showDivider();
                firstElement = false;
            }

            container.addView(eventItem);
        }
    }

    public void onEvent(BOMobilityPassV1ErrorEvent event) {
        Log.d("MobilityPassV1", "onEvent: error");
        dismissLoader();
        showError(event.getErrorLabel(), event.getErrorCode());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Released on stop; onStart builds a new one.
        onClickListener = null;
    }
}
