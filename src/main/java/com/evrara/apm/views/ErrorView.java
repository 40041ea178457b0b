/*
 * Switches an inflated panel between a loading state (progress bar and message) and an error state
 * (message and optional refresh button), animating each group in and out through AnimationUtils2.
 * Message texts are string resource ids stored by configure, with -1 meaning unset; the int
 * setters skip non-positive ids, and the error paths fall back to the stored ids when given empty
 * text. Chained transitions such as retry and retryWithText hide one group and, in the animation
 * end listener, set it to GONE and then show the other, so the two groups never animate at once.
 * Refresh clicks go to the listener passed to configure.
 */
package com.evrara.apm.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apm.utils.AnimationUtils2;
import com.evrara.apm.utils.CollectionUtils;
import com.evrara.apmservices.animations.anims_interface.APMAnimationListener;

public class ErrorView
        extends RelativeLayout implements View.OnClickListener {
    public ViewGroup rootView;
    public ViewGroup loadingElements;
    public ViewGroup errorElements;
    /**
     * Set only by configure, and onClick calls it without a null check, so configure must run
     * before the refresh button can be clicked.
     */
    ErrorView.RefreshListener refreshListener;
    protected ProgressBar progressBar;
    protected TextView loadingText;
    protected int loadingMessageRes;
    protected ViewGroup errorTextElements;
    protected TextView refreshButton;
    protected boolean showRefreshButton;
    protected TextView errorText;
    protected int errorMessageRes;
    protected int noDataMessageRes;


    public ErrorView(Context context) {
        super(context);
        // Each constructor starts every message id at -1 so no text is applied until configure
        // supplies real ids.
        this.loadingMessageRes = -1;
        this.errorMessageRes = -1;
        this.noDataMessageRes = -1;
        this.showRefreshButton = true;
        initViews(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.loadingMessageRes = -1;
        this.errorMessageRes = -1;
        this.noDataMessageRes = -1;
        this.showRefreshButton = true;
        initViews(context);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.loadingMessageRes = -1;
        this.errorMessageRes = -1;
        this.noDataMessageRes = -1;
        this.showRefreshButton = true;
        initViews(context);
    }

    private void setErrorMessage(int message) {
        // Non-positive ids, including the -1 default, are skipped and the current text stays.
        if (message > 0) {
            errorText.setText(message);
        }
    }

    private void setErrorMessage(String messgae) {
        if (CollectionUtils.isNotEmpty(messgae)) {
            errorText.setText(messgae);
        }
    }

    private void setLoadingMessage(int message) {
        if (message > 0) {
            this.loadingText.setText(message);
        }
    }

    private void setLoadingMessage(String message) {
        if (CollectionUtils.isNotEmpty(message)) {
            this.loadingText.setText(message);
        }
    }

    public void showLoading() {
        this.showRoot();
        // With no loading id configured, the -1 default is skipped and the layout's own loading
        // text remains.
        this.setLoadingMessage(this.loadingMessageRes);
        AnimationUtils2.animateIn(this.loadingElements, 300, 0L, null);
    }

    public void showErrorRes(int messageRes) {
        // Zero or negative falls back to errorMessageRes, and getString then needs that to be a
        // real resource, so configure must have set it before showDefaultError or showErrorRes(-1)
        // runs.
        if (messageRes <= 0) {
            messageRes = this.errorMessageRes;
        }
        String errorMessage = this.getResources().getString(messageRes);
        this.showErrorMessage(errorMessage);
    }

    public void configure(int loadingMessageId, int noDataMessageId, int errorMessageId, boolean showRefreshButton, ErrorView.RefreshListener refreshListener) {
        this.loadingMessageRes = loadingMessageId;
        this.noDataMessageRes = noDataMessageId;
        this.errorMessageRes = errorMessageId;
        this.refreshListener = refreshListener;
        this.showRefreshButton = showRefreshButton;
        // Only hides the button; showErrorText shows it again whenever the flag is true, and
        // showErrorMessage always hides it.
        if (!this.showRefreshButton)
            this.refreshButton.setVisibility(View.GONE);

    }

    public void initViews(Context context) {
        View view = View.inflate(context, R.layout.apm_v_error, this);
        this.rootView = view.findViewById(R.id.ViewGroupRootView);
        this.loadingElements = view.findViewById(R.id.ViewGroupLoadingElements);
        this.errorElements = view.findViewById(R.id.ViewGroupErrorElements);
        this.progressBar = view.findViewById(R.id.ProgressBar);
        this.loadingText = view.findViewById(R.id.TextViewLoading);
        this.errorTextElements = view.findViewById(R.id.ViewGroupErrorTextElements);
        this.refreshButton = view.findViewById(R.id.TextViewButtonRefresh);
        this.errorText = view.findViewById(R.id.TextViewError);
        this.refreshButton.setOnClickListener(this);
    }

    public void hideLoading(APMAnimationListener listener) {
        AnimationUtils2.animateOut(this.loadingElements, 300, 0L, listener);
    }

    public void showErrorText(String errorText) {
        this.showRoot();
        if (this.showRefreshButton)
            refreshButton.setVisibility(View.VISIBLE);

        // Empty error text falls back to the no-data message, so noDataMessageRes must be a valid
        // resource id by then.
        if (!CollectionUtils.isNotEmpty(errorText))
            errorText = this.getResources().getString(this.noDataMessageRes);

        this.setErrorMessage(errorText);
        AnimationUtils2.animateIn(this.errorElements, 300, 0L, null);
    }

    public void hideError() {
        APMAnimationListener hideRootAnimationListener = new APMAnimationListener() {
            @Override
            public void onAnimationEnd() {
                // AnimationUtils2 only animates the group out; setting GONE here removes it from
                // layout once the animation ends.
                errorElements.setVisibility(View.GONE);
            }
        };

        AnimationUtils2.animateOut(this.errorElements, 300, 0L, hideRootAnimationListener);
    }

    public void hideError(APMAnimationListener listener) {
        AnimationUtils2.animateOut(this.errorElements, 300, 0L, listener);
    }

    /**
     * Affiche un message d'erreur
     *
     * @param errorText Texte d'erreur
     */

    public void retryWithText(@NonNull final String errorText) {
        APMAnimationListener hideRootAnimationListener = new APMAnimationListener() {
            @Override
            public void onAnimationEnd() {
                loadingElements.setVisibility(View.GONE);
                showErrorText(errorText);
            }
        };

        // The error is shown only after the loading group has finished animating out and been set
        // to GONE.
        this.hideLoading(hideRootAnimationListener);
    }

    public void retry() {
        APMAnimationListener hideRootAnimationListener = new APMAnimationListener() {
            @Override
            public void onAnimationEnd() {
                errorElements.setVisibility(View.GONE);
                showLoading();
            }
        };

        this.hideError(hideRootAnimationListener);
    }

    /**
     * Cache la vue racine en animant
     *
     * @param listener Listener d'animation
     */

    public void hideRoot(APMAnimationListener listener) {
        AnimationUtils2.animateOut(this.rootView, 300, 0L, listener);
    }

    /**
     * Affiche une erreur avec un message précis
     *
     * @param message Message
     */

    public void showErrorMessage(String message) {
        this.showRoot();
        this.refreshButton.setVisibility(View.GONE);
        // Empty text falls back to the generic error message, whereas showErrorText falls back to
        // the no-data message.
        if (!CollectionUtils.isNotEmpty(message)) {
            message = this.getResources().getString(this.errorMessageRes);
        }

        this.setErrorMessage(message);
        AnimationUtils2.animateIn(this.errorElements, 300, 0L, null);
    }

    public void hideLoadingAndShowDefault() {
        APMAnimationListener hideLoadingAnimationListener = new APMAnimationListener() {
            @Override
            public void onAnimationEnd() {
                loadingElements.setVisibility(View.GONE);
                showDefaultError();
            }
        };

        this.hideLoading(hideLoadingAnimationListener);
    }

    /**
     * Affiche une erreur par défaut
     */

    public void showDefaultError() {
        // -1 makes showErrorRes use errorMessageRes.
        this.showErrorRes(-1);
    }

    /**
     * Montre la vue racine
     */

    public void showRoot() {
        this.rootView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextViewButtonRefresh) {
            this.refreshListener.onRefreshClicked();
        }
    }

    public interface RefreshListener {
        void onRefreshClicked();
    }

}
