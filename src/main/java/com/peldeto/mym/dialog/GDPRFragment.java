/*
 * Shows a consent view for analytics tracking with two buttons, and hands their clicks to the
 * hosting activity through GDPRFragmentListener. onAttach stores the context and requires the host
 * to be a BaseActivity implementing that interface, so the fragment cannot be added to any other
 * host. The view is inflated, its buttons are looked up, and then one shared click listener is
 * attached. That order matters because attaching the listener uses the looked-up buttons.
 */
package com.peldeto.mym.dialog;

import android.content.Context;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.MymGTMService;

/**
 * Fragment for GDPR consent
 */
public class GDPRFragment extends BaseFragment {

    private BaseActivity activity;

    private View rootView;

    // View
    private TextView btnValidate, btnMore;

    private GDPRFragmentListener mListener;

    private Context ctx;

    /**
     * @return a new instance of GDPRFragment
     */
    public static GDPRFragment newInstance() {
        Bundle args = new Bundle();
        GDPRFragment fragment = new GDPRFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ctx = context;
        // The cast runs before the interface check, so a host that is not a BaseActivity fails
        // with ClassCastException rather than with the message below.
        activity = (BaseActivity) context;
        // This makes sure that the container activity has implemented
        // the callback interface. If not, it throws an exception
        if (context instanceof GDPRFragmentListener) {
            mListener = (GDPRFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + "must implement GDPRFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dialog_gdpr, container, false);

        findViewById(rootView);

        setListener();

        return rootView;
    }

    /**
     * Find each views
     *
     * @param view the root view
     */
    private void findViewById(View view) {
        btnValidate = (TextView) view.findViewById(R.id.btn_validate);
        btnMore = (TextView) view.findViewById(R.id.btn_more);
    }

    /**
     * Set each listener
     */
    private void setListener() {
        // The root view also gets the listener, which makes it clickable so taps on the background
        // are consumed; onClick matches neither button id for it and does nothing.
        rootView.setOnClickListener(onClickListener);
        btnValidate.setOnClickListener(onClickListener);
        btnMore.setOnClickListener(onClickListener);
    }

    /**
     * Click listener on UI
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.btn_validate) {
                onClickGDPRAccept();
            } else if (v.getId() == R.id.btn_more) {
                onClickGDPRMore();
            }
        }
    };

    /**
     * Accept GDPR
     * Will enable GTM
     */
    private void onClickGDPRAccept() {
        if (mListener != null) {
            mListener.onAcceptGTM();
        }
    }

    /**
     * Learn more about GDPR
     */
    private void onClickGDPRMore() {
        if (mListener != null) {
            // Choosing more is recorded through MymGTMService as denied consent before the host is
            // told.
            MymGTMService.getInstance(ctx).pushClickEvent("AnalyticsConsent", "click::Close::Button", "denied-consent");
            mListener.onLearnMoreGTM();
        }
    }

    public interface GDPRFragmentListener {
        void onAcceptGTM();
        void onLearnMoreGTM();
    }
}
