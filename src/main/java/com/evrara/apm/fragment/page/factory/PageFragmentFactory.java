/*
 * Builds the web-view fragment for one page of a pager, passing the page's HTML content and its
 * position as fragment arguments.
 */
package com.evrara.apm.fragment.page.factory;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.evrara.apm.fragment.APMWebViewFragment;
import com.evrara.apmservices.model.APMPage;
import com.evrara.apmservices.model.howworks.APMHowWorks;

/**
 * The fragment of one page of a pager: the page's HTML content in a web view.
 */
public class PageFragmentFactory {

    public static Fragment newInstance(Object item, int position) {
        // Only APMPage and APMHowWorks items give content; any other item, null included, or a
        // page without content gets an empty string, so the content argument is never null.
        String content = null;
        if (item instanceof APMPage) {
            content = ((APMPage) item).getContent();
        } else if (item instanceof APMHowWorks) {
            content = ((APMHowWorks) item).getContent();
        }
        Bundle arguments = new Bundle();
        arguments.putString("content", content != null ? content : "");
        arguments.putInt("position", position);
        APMWebViewFragment fragment = new APMWebViewFragment();
        fragment.setArguments(arguments);
        return fragment;
    }
}
