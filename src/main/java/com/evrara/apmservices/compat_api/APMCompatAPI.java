package com.evrara.apmservices.compat_api;

import android.animation.LayoutTransition;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;

import com.evrara.apmservices.compat_api.api_11.APMSupportAPI11;
import com.evrara.apmservices.compat_api.api_13.APMSupportAPI13;
import com.evrara.apmservices.compat_api.api_16.APMSupportAPI16;
import com.evrara.apmservices.compat_api.api_20.APMSupportAPI20;
import com.evrara.apmservices.compat_api.api_21.APMSupportAPI21;
import com.evrara.apmservices.compat_api.api_23.APMSupportAPI23;
import com.evrara.apmservices.compat_api.api_24.APMSupportAPI24;
import com.evrara.apmservices.compat_api.api_4.APMSupportAPI4;
import com.evrara.apmservices.compat_api.api_5.APMSupportAPI5;
import com.evrara.apmservices.compat_api.api_7.APMSupportAPI7;
import com.evrara.apmservices.compat_api.api_8.APMSupportAPI8;
import com.evrara.apmservices.compat_api.api_9.APMSupportAPI9;

import java.util.Locale;

/**
 * Description : Les API dans leur version comptible d'après les niveaux Android.<br>
 */
public class APMCompatAPI {

    // Clipboard

    /**
     * Fonction qui ajoute du texte au clipboard de l'utilisateur.
     * @param context Le contexte
     * @param text Le texte
     */
    @SuppressLint({"NewApi", "ObsoleteSdkInt", "deprecation"})
    public static void copy(Context context, String text) {
        // The helper is only reached on API 11 and above, so its newer clipboard classes are never
        // loaded on older devices. Below 11 the deprecated text ClipboardManager is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            APMSupportAPI11.copy(context, text);
        } else {
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        }
    }
    // SoundPool

    /**
     * Fonction qui retourne un objet SoundPool en fonction du niveau d'API Android.
     * @param maxStreams Le nombre de streams à créér
     * @param srcQuality La qualité
     * @return Un objet SoundPool
     */
    @SuppressLint("NewApi")
    public static SoundPool createSoundPoolNotification(int maxStreams, int srcQuality) {
        // The srcQuality argument is only used on the pre-21 branch. From 21 on, only maxStreams
        // reaches the helper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return APMSupportAPI21.getSoundPoolNotification(maxStreams);
        } else {
            // Before 21, sounds play on the notification stream, so the notification volume
            // governs them.
            return new SoundPool(maxStreams, AudioManager.STREAM_NOTIFICATION, srcQuality);
        }
    }

    // Html

    /**
     * Fonction qui retourne le texte d'un label contenant du HTML.
     *
     * @param txt Une chaine de caractère contenant du HTML
     * @return Texte transformé / null
     */
    @SuppressLint({"ObsoleteSdkInt", "deprecation"})
    public static Spanned fromHtml(String txt) {
        // Both branches build a Spanned from the same HTML string; only the parsing call differs
        // by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return APMSupportAPI24.fromHtml(txt);
        } else {
            return Html.fromHtml(txt);
        }
    }

    // Color

    /**
     * Fonction qui retourne une couleur en fonction de la version d'Android.
     * @param context Le contexte
     * @param resId L'id de la clé contenant la couleur
     * @return La couleur
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi", "deprecation"})
    public static int getColor(Context context, int resId) {
        // From 23 the color comes from the context, which can apply its theme. Before that,
        // Resources.getColor is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return APMSupportAPI23.getColor(context, resId);
        } else {
            return context.getResources().getColor(resId);
        }
    }

    // Display

    /**
     * Fonction qui retourne la hauteur de l'écran en fonction du niveau d'API.
     * @param display L'écran
     * @return La hauteur
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi", "deprecation"})
    public static int getHeight(Display display) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return APMSupportAPI13.getHeight(display);
        } else {
            return display.getHeight();
        }
    }

    /**
     * Fonction qui retourne la taille d'un écran.
     *
     * @param context Le contexte
     * @return Une Instance d'un Point / null
     */
    @SuppressLint("NewApi")
    public static Point getSizeOfScreen(Context context) {
        // This Point is only filled on the pre-13 branch. From 13 on it is replaced by the one the
        // helper returns.
        Point point = new Point();
        // The size is always that of the default display of the window service, not of a given
        // window.
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
            point = APMSupportAPI13.getSize(display);
        } else {
            point.set(display.getWidth(), display.getHeight());
        }
        return point;
    }

    /**
     * Fonction qui retourne la largeur de l'écran en fonction du niveau d'API.
     * @param display L'écran
     * @return La largeur
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi", "deprecation"})
    public static int getWidth(Display display) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            return APMSupportAPI13.getWidth(display);
        } else {
            return display.getWidth();
        }
    }

    // Locale

    /**
     * Fonction qui retourne la langue courante du système en fonction des versions d'Android.
     * @param context Le contexte
     * @return Une instance de Locale / null
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi", "deprecation"})
    public static Locale getLocale(Context context) {
        // Before 24 the single deprecated locale field is read. From 24 the helper decides which
        // locale is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return APMSupportAPI24.getLocale(context);
        } else {
            return context.getResources().getConfiguration().locale;
        }
    }

    // Manufacturer

    /**
     * Fonction qui retourne le nom du fabricant de l'appareil mobile.
     * @return Le nom du constructeur
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi"})
    public static String getManufacturer() {
        // Below API 4 this empty string is returned, never null.
        String manu = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.DONUT) {
            manu = APMSupportAPI4.getManufacturer();
        }
        return manu;
    }

    // Manager

    /**
     * Fonction qui retourne l'état du système d'écoute de l'écran.
     * @param context Le contexte
     * @return Un boolean
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi", "deprecation"})
    public static boolean isScreenOn(Context context) {
        // Before 20 the deprecated PowerManager.isScreenOn is used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return APMSupportAPI20.isScreenOn(context);
        } else {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            return powerManager.isScreenOn();
        }
    }

    // Uri

    /**
     * Fonction qui retourne la valeur de l'URL d'une requête d'une WebView.
     * @param request La request de la WebView
     * @return L'URL
     */
    @SuppressLint({"NewApi", "ObsoleteSdkInt"})
    public static Uri getUrl(WebResourceRequest request) {
        // Below 24 this always returns null, so callers must handle a null Uri.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return APMSupportAPI24.getUrl(request);
        } else {
            return null;
        }
    }

    // Transaction

    /**
     * Fonction qui applique des transitions entre une activité A et une activité B, selon la version d'API.
     * @param activity L'activité
     * @param inAnimationId L'animation d'ouverture de l'activité B
     * @param outAnimationId L'animation de fermeture de l'activité A
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void overridePendingTransition(Activity activity, int inAnimationId, int outAnimationId) {
        // Below 5 nothing happens and the default transition is kept.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            APMSupportAPI5.overridePendingTransition(activity, inAnimationId, outAnimationId);
        }
    }

    // View

    /**
     * Fonction qui applique la propriété background d'une vue, selon la version de l'API.
     * @param view La vue.
     * @param drawable Le fond.
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi"})
    public static void setBackgroundDrawable(View view, Drawable drawable) {
        // The helper is only referenced on API 16 and above. Older levels use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            APMSupportAPI16.setBackgroundDrawable(view, drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }

    /**
     * Fonction qui applique la propriété "OverScroll" d'une vue, selon la version de l'API.
     * @param view La vue
     */
    @SuppressLint("ObsoleteSdkInt")
    public static void setOverScrollModeNever(View view) {
        // Below 9 the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            APMSupportAPI9.setOverScrollModeNever(view);
        }
    }

    /**
     * Fonction qui applique la propriété scrollBarSize d'une vue, selon la version de l'API.
     * @param context Le contexte.
     * @param view La vue.
     * @param resid L'id de la ressource de la taille de la scrollBar.
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi"})
    public static void setScrollBarSize(Context context, View view, int resid) {
        // Below 16 the scroll bar size is left unchanged. The helper takes the view before the
        // context.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            APMSupportAPI16.setScrollBarSize(view, context, resid);
        }
    }

    /**
     * Fonction qui applique la propriété Layout_Transition d'un Layout, selon la version de l'API.
     * @param viewGroup La vue.
     */
    @SuppressLint("NewApi")
    public static void setLayoutTransition(ViewGroup viewGroup) {
        // This calls the framework directly rather than the API 11 helper. Each call installs a
        // fresh LayoutTransition, replacing any previous one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewGroup.setLayoutTransition(new LayoutTransition());
        }
    }

    // Vibrator

    /**
     * Fonction qui retourne si le vibreur du téléphone est présent, selon la version de l'API.
     * @param vibrator Le vibreure.
     * @return Un boolean.
     */
    @SuppressLint("NewApi")
    public static boolean hasVibrator(Vibrator vibrator) {
        // Below 11 the result is always false, whatever the hardware.
        boolean status = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            status = APMSupportAPI11.hasVibrator(vibrator);
        }
        return status;
    }

    // Camera

    @SuppressLint("NewApi")
    public static void setDisplayOrientation(Camera camera, int angle) {
        // Below 8 the camera preview keeps its default orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            APMSupportAPI8.setDisplayOrientation(camera, angle);
        }
    }

    /**
     * Fonction qui applique la propriété Dom Storage Enabled d'une WebView.
     * @param webSettings Les settings de la WebView.
     * @param enabled Un boolean.
     */
    @SuppressLint({"ObsoleteSdkInt", "NewApi"})
    public static void setDomStorageEnabled(WebSettings webSettings, boolean enabled) {
        // Below 7 DOM storage is left at the WebView's default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
            APMSupportAPI7.setDomStorageEnabled(webSettings, enabled);
        }
    }

}
