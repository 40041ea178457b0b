package fr.cynenex.scanmycar.plugin;

import androidx.appcompat.app.AppCompatActivity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import org.apache.cordova.ConfigXmlParser;
import org.apache.cordova.CordovaInterfaceImpl;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;

/**
 * The consultation: a Cordova web view, set up from res/xml/config.xml (its plug-ins, among them
 * ScanMyCarPlugin, and its start page), that fills this view. Put it in the consultation's layout;
 * it loads the page once attached to an activity's window and is torn down when detached.
 */
public class ConsultationView extends FrameLayout {
    private CordovaWebView webView;

    public ConsultationView(Context context) {
        super(context);
    }

    public ConsultationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        AppCompatActivity activity = findActivity(getContext());
        if (webView != null || activity == null) {
            return;
        }
        ConfigXmlParser parser = new ConfigXmlParser();
        parser.parse(activity);
        webView = new CordovaWebViewImpl(CordovaWebViewImpl.createEngine(activity, parser.getPreferences()));
        webView.init(new CordovaInterfaceImpl(activity), parser.getPluginEntries(), parser.getPreferences());
        addView(webView.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        webView.loadUrl(parser.getLaunchUrl());
        webView.handleStart();
        webView.handleResume(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (webView != null) {
            webView.handlePause(true);
            webView.handleStop();
            webView.handleDestroy();
            removeView(webView.getView());
            webView = null;
        }
        super.onDetachedFromWindow();
    }

    private static AppCompatActivity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof AppCompatActivity) {
                return (AppCompatActivity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
