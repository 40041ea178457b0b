package com.peldeto.mym.activity.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import com.peldeto.mym.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The valet's booking page, as the order form opens it with the URL the back office gave for the
 * offer: the web view loads that page.
 */
@RunWith(RobolectricTestRunner.class)
public class WebviewReservationtActivityTest {

    @Test
    public void loadsTheBookingPageOfTheOffer() {
        AppCompatActivity form = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        WebviewReservationtActivity.launchActivity(form, "http://localhost:8080/valet/booking/17");
        Intent open = shadowOf(form).getNextStartedActivity();

        WebviewReservationtActivity page = Robolectric.buildActivity(WebviewReservationtActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = page.findViewById(R.id.webview_container);
        assertEquals("http://localhost:8080/valet/booking/17", shadowOf(webView).getLastLoadedUrl());
    }
}
