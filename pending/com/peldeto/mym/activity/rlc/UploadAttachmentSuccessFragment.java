/*
 * Shows the confirmation screen after a contact form is sent, with an OK button that hands control
 * back to the host activity through SendFormSuccesFragmentListener. onCreateView inflates the
 * layout, finds the views, fills the message and logs the screen opening. onStart then checks that
 * the host implements the listener and attaches the click handler. The message embeds the user's
 * email and colors the email part. The whole message is hidden when the stored contact origin is
 * "non-care".
 */
package com.peldeto.mym.activity.rlc;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

public class UploadAttachmentSuccessFragment extends BaseFragment {

    public static UploadAttachmentSuccessFragment newInstance() {
        return new UploadAttachmentSuccessFragment();
    }

    private TextView btnOk;
    private View.OnClickListener onClickListener;
    private TextView tvMsgSuccess;

    private SendFormSuccesFragmentListener sendFormSuccesFragmentListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        ViewGroup root = (ViewGroup) inflater.inflate(R.layout.fragment_upload_attachment_success, container, false);

        findViewById(root);
        // On first creation onClickListener is still null here, so the button gets no handler yet;
        // the working handler is built and attached again in onStart.
        setListener();
        initView();

        pushOpenScreenEvent("CONTACT_FORM_SUCCESS", "");

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Throws a RuntimeException when the host activity does not implement
        // SendFormSuccesFragmentListener, because the OK click has no other target.
        if (!(getActivity() instanceof SendFormSuccesFragmentListener))
            throw new RuntimeException(getActivity().toString() + " must implement ContactSupportFragmentListener");

        sendFormSuccesFragmentListener = (SendFormSuccesFragmentListener) getActivity();
        // The handler is built here so it uses the listener cast just above; only the btn_ok id
        // triggers onActionOk.
        onClickListener = view -> {

            switch (view.getId()) {
                case R.id.btn_ok:
                    sendFormSuccesFragmentListener.onActionOk();
                    break;
            }
        };

        setListener();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        sendFormSuccesFragmentListener = null;
    }

    private void findViewById(View root) {

        btnOk = root.findViewById(R.id.btn_ok);

        tvMsgSuccess = root.findViewById(R.id.msg_success);
    }

    private void setListener() {

        btnOk.setOnClickListener(onClickListener);
    }

    private void initView() {

        SharedPreferencesHelper sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
        btnOk.setEnabled(true);

        String str = getUserEmail();
        String myString = getString(R.string.RLC_ContactForm_ConfirmationPage_Success_Text, str);
        // find index of Content

        int index = myString.length() - str.length();
        SpannableString redSpannable = new SpannableString(myString);
        redSpannable.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.spanMail)), index, myString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // When the stored contact origin equals "non-care", the colored text is built but the
        // message view is hidden.
        if (sharedPreferencesHelper.getContactFrom().equals("non-care")) {
            tvMsgSuccess.setVisibility(View.GONE);
        } else {
            tvMsgSuccess.setVisibility(View.VISIBLE);
            tvMsgSuccess.setText(redSpannable);
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        onClickListener = null;
    }

    public interface SendFormSuccesFragmentListener {
        void onActionOk();
    }
}
