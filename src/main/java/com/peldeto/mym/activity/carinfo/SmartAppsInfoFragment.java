/*
 * Shows an enabled or disabled status for the selected car: header, icon and status text colored
 * active or inactive. Below them sit a WebView with a bundled HTML page and a button that calls
 * the host's tutorial callback. onAttach requires the host to implement
 * SmartAppsInfoFragmentListener, and onActivityCreated binds the views and loads the page. Each
 * onResume asks getLastCarInfo about the selected VIN, and setData styles the screen from the
 * result.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.domain.entities.CarInfoMyM;
import com.base.utils.CallBackListener;
import com.base.utils.Failure;
import com.peldeto.logger.MyMLogger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;

public class SmartAppsInfoFragment extends BaseFragment {

    private SmartAppsInfoFragmentListener mListener;
    private ImageView icon;
    private TextView txtStatus;
    private Button btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_smartapps_info, container, false);
    }

    public interface SmartAppsInfoFragmentListener {
        void onButtonTutoClicked();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // Cast at attach time so a host of the wrong type fails at once with a clear message.
            mListener = (SmartAppsInfoFragmentListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SmartAppsInfoFragmentListener");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        txtStatus = getView().findViewById(R.id.txt_subtitle);
        btnNext = getView().findViewById(R.id.btn_next);

        WebView webView = getView().findViewById(R.id.webview);
        icon = getView().findViewById(R.id.icon);

        // Loads page_link.html from the app's raw resources.
        webView.loadUrl("file:///android_res/raw/page_link.html");

    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshed on every resume, so the status follows changes made while the screen was away.
        refreshData();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void refreshData() {
        // On failure only a log line is written. The screen keeps its previous styling, and the
        // button has no listener until a first success.
        getLastCarInfo(getSelectedCar().getVin(), new CallBackListener<CarInfoMyM>() {
            @Override
            public void invoke(CarInfoMyM response) {
                setData(response);
            }

            @Override
            public void onError(Failure f) {
                MyMLogger.INSTANCE.e("refreshData error: " + f.getErrorCode() + ":" + f.getErrorLabel());
            }
        });
    }

    private void setData(CarInfoMyM body) {
        int inactiveColor = getColorByAttribute(R.attr.colorServiceInactive);
        int activeColor;
        // When isCitroen() is true, both states use the inactive color, so only the status text
        // tells them apart.
        if (isCitroen()) {
            activeColor = inactiveColor;
        } else {
            activeColor = getColorByAttribute(R.attr.colorServiceActive);
        }

        icon.getBackground().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

        // Any non-null response counts as enabled and a null one as disabled.
        if (body != null) {
            getView().findViewById(R.id.group_header).setBackgroundColor(activeColor);
            icon.getDrawable().setColorFilter(activeColor, PorterDuff.Mode.SRC_IN);
            txtStatus.setText(R.string.VehicleDataLink_EnabledStatus);

        } else {
            getView().findViewById(R.id.group_header).setBackgroundColor(inactiveColor);
            icon.getDrawable().setColorFilter(inactiveColor, PorterDuff.Mode.SRC_IN);
            txtStatus.setText(R.string.VehicleDataLink_DisabledStatus);
        }

        // Set again on each successful refresh, replacing the earlier listener.
        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onButtonTutoClicked();
            }
        });
    }

}
