/*
 * Displays the HTML string passed in the "content" argument inside a WebView that fills its parent
 * and has a transparent background.
 */
package com.evrara.apm.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

public class APMWebViewFragment extends Fragment
{

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle)
    {
        WebView webview = new WebView(viewgroup.getContext());
        // A color value of 0 is fully transparent in ARGB, so the parent's background shows
        // through.
        webview.setBackgroundColor(0);
        // -1 is MATCH_PARENT in both directions.
        webview.setLayoutParams(new android.view.ViewGroup.LayoutParams(-1, -1));
        // The arguments bundle must be present, since the "content" string is read from it. The
        // HTML is loaded with no base URL and decoded as UTF-8.
        webview.loadDataWithBaseURL(null, getArguments().getString("content"), "text/html", "utf-8", "");
        return webview;
    }
}
