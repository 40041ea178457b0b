/*
 * Binds the web-view screen's layout to typed fields. inflate expands the layout and hands its
 * root to bind, which looks up the download button and the WebView by ID and throws if either is
 * absent. Callers keep the returned object, use its public fields, and pass getRoot to whatever
 * shows the screen.
 */
package com.peldeto.mym.onlyyou.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.peldeto.mym.onlyyou.R;
import com.peldeto.mym.view.CustomButton;

public final class ActivityOnlyyouWebviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CustomButton ctaDownload;

  @NonNull
  public final WebView onlyYouWebView;

  private ActivityOnlyyouWebviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull CustomButton ctaDownload, @NonNull WebView onlyYouWebView) {
    this.rootView = rootView;
    this.ctaDownload = ctaDownload;
    this.onlyYouWebView = onlyYouWebView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnlyyouWebviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnlyyouWebviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach. parent is passed only so the root gets layout params
    // that suit it, and attaching is done by hand below. With attachToParent true and a null
    // parent, the addView call throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_onlyyou_webview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnlyyouWebviewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so when a lookup returns null the break leaves the last tried
    // ID in id and the message names exactly that view.
    missingId: {
      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.ctaDownload;
      CustomButton ctaDownload = rootView.findViewById(com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.ctaDownload);
      if (ctaDownload == null) {
        break missingId;
      }

      id = com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.onlyYouWebView;
      WebView onlyYouWebView = rootView.findViewById(com.peldeto.mym.onlyyou.R.OnlyYouResourceIds.onlyYouWebView);
      if (onlyYouWebView == null) {
        break missingId;
      }

      // The cast assumes the layout's top element is a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new ActivityOnlyyouWebviewBinding((ConstraintLayout) rootView, ctaDownload,
          onlyYouWebView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
