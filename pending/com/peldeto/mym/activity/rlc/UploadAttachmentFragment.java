/*
 * Uploads a list of attachments for one incident, one at a time, and shows a row per attachment
 * with its status; when every attachment has succeeded it hands control to the host's listener,
 * and when some failed it offers retry or ignore. onCreate reads the arguments, onCreateView
 * builds one row per attachment, and onResume starts sendForm. sendForm picks the first attachment
 * still in status 0 and uploads it through one of two backends. Each result, whether from the
 * onEvent handlers or from a caught NoConnectivityException, goes through resultAttachment, which
 * records the status and calls sendForm again until none is left waiting. Rows are found by the
 * attachment's index in listPJ, so the list and the row order must stay aligned.
 */
package com.peldeto.mym.activity.rlc;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldeto.bouser.mym.event.BOUploadAttachmentErrorEvent;
import com.peldeto.bouser.mym.event.BOUploadAttachmentSuccessEvent;
import com.peldeto.bouser.mym.impl.service.BOUserService;
import com.peldeto.bouser.mym.rest.logsincident.CustomerServiceAPI;
import com.peldeto.mmx.userprofile.implementation.exception.NoConnectivityException;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.SharedPreferencesHelper;
import com.base.utils.StringHelper;
import com.peldeto.mym.view.ItemAttachmentView;

import java.util.ArrayList;
import java.util.List;

public class UploadAttachmentFragment extends BaseFragment {

    private static final String ARGS_INCIDENT_ID = "ARGS_INCIDENT_ID";
    private static final String ARGS_LIST_PJ = "ARGS_LIST_PJ";
    private static final String ARGS_IS_COMPRESSED = "ARGS_IS_COMPRESSED";
    private static final String ARGS_IS_FROM_CARE = "ARGS_IS_FROM_CARE";

    /**
     * Context kept from onAttach and used to build the attachment rows.
     */
    private Context ctx;
    /**
     * Attachment whose upload is in progress; resultAttachment writes the outcome to it, so it
     * must not change until that result arrives.
     */
    private Attachment currentAttachment = null;
    private TextView tvTitle;
    private TextView tvText;
    private TextView btnRetry;
    private TextView btnIgnore;
    private LinearLayout llListPJ;

    private String incidentId;
    private List<Attachment> listPJ;
    private boolean toCompress;
    private boolean isFromCare;

    private View.OnClickListener onClickListener;
    private SendFormFragmentListener sendFormSuccesFragmentListener;

    /**
     * Set by any connectivity or backend failure; once no attachment is left waiting, sendForm
     * shows the partial-success screen if this is set, or calls the success listener if it is not.
     */
    private boolean isUploadError = false;
    /**
     * True from the moment a request is sent until its result is recorded, so onResume does not
     * send a second upload at the same time.
     */
    private boolean isUploading = false;


    /**
     * The list is cast to ArrayList of Parcelable, so callers must pass an ArrayList of a
     * Parcelable attachment type or this cast throws ClassCastException.
     */
    public static UploadAttachmentFragment newInstance(String incidentId, List<Attachment> listPJ, boolean isCompressed, boolean isFromCare) {
        UploadAttachmentFragment uploadAttachmentFragment = new UploadAttachmentFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_INCIDENT_ID, incidentId);
        bundle.putParcelableArrayList(ARGS_LIST_PJ, (ArrayList<? extends Parcelable>) listPJ);
        bundle.putBoolean(ARGS_IS_COMPRESSED, isCompressed);
        bundle.putBoolean(ARGS_IS_FROM_CARE, isFromCare);
        uploadAttachmentFragment.setArguments(bundle);
        return uploadAttachmentFragment;
    }

    public interface SendFormFragmentListener {
        void onUploadSucces();
    }

    /**
     * The host context must implement SendFormFragmentListener, otherwise attaching throws a
     * RuntimeException; the listener is what moves the user on after success or ignore.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.ctx = context;
        if (context instanceof SendFormFragmentListener) {
            this.sendFormSuccesFragmentListener = (SendFormFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement ContactSupportFragmentListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        this.incidentId = bundle.getString(ARGS_INCIDENT_ID);
        // The list read back here is the one whose order drives both the rows and the upload
        // sequence.
        this.listPJ = bundle.getParcelableArrayList(ARGS_LIST_PJ);
        this.toCompress = bundle.getBoolean(ARGS_IS_COMPRESSED);
        this.isFromCare = bundle.getBoolean(ARGS_IS_FROM_CARE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upload_attachment, container, false);
        findViewById(view);
        initView();

        taggingRepository.pushOpenScreenEvent("CONTACT_FORM_SUBMISSION");
        return view;
    }

    private void findViewById(View view) {
        btnRetry = view.findViewById(R.id.btn_retry);
        btnIgnore = view.findViewById(R.id.btn_ignore);
        llListPJ = view.findViewById(R.id.list_pj);
        tvTitle = view.findViewById(R.id.tv_title_upload);
        tvText = view.findViewById(R.id.tv_text_upload);
    }

    @Override
    public void onStart() {
        super.onStart();
        // A new listener is built on each start; retry resets failed attachments and sends again,
        // ignore reports success to the host even though some uploads failed.
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_retry) {
                    taggingRepository.pushClickEvent("CONTACTFORM_UPLOAD", "CLICK_RETRY", "OPEN_CONTACTFORM_SUBMISSION_PAGE");
                    retryUpload();
                } else if (v.getId() == R.id.btn_ignore) {
                    taggingRepository.pushClickEvent("CONTACTFORM_UPLOAD", "CLICK_IGNORE", "OPEN_CONTACTFORM_CONFIRMATION_PAGE");
                    // redirect user to confirmation page
                    sendFormSuccesFragmentListener.onUploadSucces();
                }
            }
        };
        setListener();
    }

    /**
     * Retry is enabled again every time the fragment starts.
     */
    private void setListener() {
        btnRetry.setEnabled(true);
        btnRetry.setOnClickListener(onClickListener);
        btnIgnore.setOnClickListener(onClickListener);
    }

    private void initView() {
        updateListViewPJ();
    }

    /**
     * Rows are added in list order, so child index i in llListPJ matches listPJ.get(i); the
     * divider is shown on the first row only.
     */
    private void updateListViewPJ() {
        llListPJ.removeAllViews();
        boolean visibleDivider = true;
        for (Attachment a : listPJ) {
            ItemAttachmentView itemAttachmentView = new ItemAttachmentView(ctx);
            itemAttachmentView.setFileName(a.getName());
            // status mode 0: waiting
            itemAttachmentView.setStatusMode(0);
            if (visibleDivider) {
                itemAttachmentView.displayDivider();
                visibleDivider = false;
            }
            llListPJ.addView(itemAttachmentView);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the fragment resumes, so the send loop starts again from the first
        // attachment still in status 0, unless an upload is still waiting for its result.
        if (!isUploading) {
            sendForm();
        }
    }

    /**
     * Picks the next attachment in status 0 and uploads it; with none left, the outcome depends on
     * isUploadError. An empty list reports success straight away.
     */
    private void sendForm() {
        currentAttachment = getAttachment();
        if (currentAttachment != null) {
            uploadAttachment();
        } else {
            if (isUploadError) {
                tvTitle.setText(R.string.RLC_ContactForm_ConfirmationPage_PartialSuccess);
                tvText.setVisibility(View.VISIBLE);
                btnIgnore.setVisibility(View.VISIBLE);
                btnRetry.setVisibility(View.VISIBLE);
            } else {
                // redirect user to confirmation page
                sendFormSuccesFragmentListener.onUploadSucces();
            }
        }
    }

    private void uploadAttachment() {
        // An attachment without a path shows an error dialog and leaves its status at 0, so the
        // loop stops there until the next resume picks the same attachment again.
        if (currentAttachment.getPath() != null) {
            // The file is read and encoded as base64, compressed first when toCompress is set.
            String base64 = StringHelper.getBase64(currentAttachment.getPath(), currentAttachment.getUri(), getContext(), toCompress);
            if (base64 != null) {
                // Row lookup relies on the list and child order matching, as built in
                // updateListViewPJ.
                int idx = listPJ.indexOf(currentAttachment);
                ItemAttachmentView view = (ItemAttachmentView) llListPJ.getChildAt(idx);
                // status mode 1: loading
                view.setStatusMode(1);
                isUploading = true;

                // Care incidents go through BOUserService; all others rebuild the customer-service
                // client with the stored log-incident URL and certificate file name before
                // uploading.
                if(isFromCare){
                    try {
                        BOUserService.getInstance(getActivity()).uploadAttachment(incidentId, currentAttachment.getName(), base64);
                    } catch (NoConnectivityException e) {
                        e.printStackTrace();
                        isUploadError = true;
                        // No connection counts as a failure for this attachment, and the loop
                        // moves to the next one at once.
                        resultAttachment(2, 3);
                    }
                }else {
                    try {
                        CustomerServiceAPI customerServiceAPI = CustomerServiceAPI.getInstance(getContext());
                        String logIncidentURL = SharedPreferencesHelper.getInstance(getContext()).getLogIncidentURL();
                        customerServiceAPI.getRetrofitInstance(logIncidentURL, getString(R.string.certificate_file_name));
                        customerServiceAPI.uploadLogIncident(incidentId, currentAttachment.getName(), base64);
                    } catch (NoConnectivityException ex) {
                        ex.printStackTrace();
                        isUploadError = true;
                        resultAttachment(2, 3);
                    }
                }
            } else {
                Logger.get().w(getClass(), "", "uploadAttachment", "base64 is null, not upload attachment");
                int idx = listPJ.indexOf(currentAttachment);
                ItemAttachmentView view = (ItemAttachmentView) llListPJ.getChildAt(idx);
                // status mode 3: error
                view.setStatusMode(3);
                Logger.get().w(getClass(), "", "uploadAttachment", "Ignore this attachment and switch to the following");
                // An attachment that could not be encoded is marked as an error and skipped so the
                // rest still upload.
                resultAttachment(2, 3);
            }

        } else {
            String title = getString(R.string.Common_Error);
            String messageToDisplay = getString(R.string.Common_Error_0);
            showError(title, messageToDisplay);
        }
    }

    // region Subscribe
    public void onEvent(BOUploadAttachmentSuccessEvent event) {
        resultAttachment(1, 2);
    }

    /**
     * A backend failure marks the current attachment as an error and continues with the next one.
     */
    public void onEvent(BOUploadAttachmentErrorEvent event) {
        isUploadError = true;
        resultAttachment(2, 3);
    }
    // endregion

    // status: 0 waiting, 1 success, 2 error; statusMode: 0 waiting, 1 loading, 2 success, 3 error
    private void resultAttachment(int status, int statusMode) {
        int idx = listPJ.indexOf(currentAttachment);
        currentAttachment.setStatus(status);
        ItemAttachmentView view = (ItemAttachmentView) llListPJ.getChildAt(idx);
        view.setStatusMode(statusMode);
        isUploading = false;
        sendForm();
    }

    /**
     * Returns the first attachment in list order whose status is 0, or null when every one has a
     * result.
     */
    private Attachment getAttachment() {
        for (Attachment a : listPJ) {
            if (a.getStatus() == 0) {
                return a;
            }
        }
        return null;
    }

    /**
     * Only failed attachments go back to waiting, so retry sends just those; in the example above
     * only the second attachment is uploaded again.
     */
    private void retryUpload() {
        for (Attachment a : listPJ) {
            if (a.getStatus() == 2) {
                a.setStatus(0);
            }
        }
        isUploadError = false;
        tvTitle.setText(R.string.RLC_ContactForm_ConfirmationPage);
        tvText.setVisibility(View.GONE);
        // INVISIBLE rather than GONE keeps the buttons' space in the layout while the retry runs.
        btnIgnore.setVisibility(View.INVISIBLE);
        btnRetry.setVisibility(View.INVISIBLE);
        sendForm();
    }

    @Override
    public void onStop() {
        super.onStop();
        onClickListener = null;
        // A result posted while stopped is lost with the bus registration, so the next resume
        // sends again.
        isUploading = false;
    }
}
