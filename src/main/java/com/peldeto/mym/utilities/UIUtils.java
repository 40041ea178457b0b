/*
 * Gathers static helpers for the screens: brand checks against the brand_name string, API-level
 * checks, toasts, snackbars and keyboard, sizes, style lookups, backgrounds and text spans. Many
 * methods pass straight to a com.base.utils.UIUtils built for the given context by of(), and the
 * rest work directly on the Android framework. Each span helper except the absolute-size one runs
 * through setSpanned, which replaces the whole text of the view and marks only the first match of
 * the subtext.
 */
package com.peldeto.mym.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.peldeto.mym.R;

import java.util.Locale;

/**
 * Static view and resource helpers of the app's screens. The jobs that the Context-bound
 * com.base.utils.UIUtils also does are done by it.
 */
public final class UIUtils {

    /**
     * Alpha given to a disabled button by enableButton; enabling restores 1.
     */
    private static final float DISABLED_ALPHA = 0.5f;

    private UIUtils() {
    }

    /**
     * A new helper is built on each call, with the shared-preferences singleton of the context;
     * nothing is kept between calls.
     */
    private static com.base.utils.UIUtils of(Context context) {
        return new com.base.utils.UIUtils(context, SharedPreferencesHelper.getInstance(context));
    }

    // region brand

    private static String brand(Context context) {
        // The brand comes from the build's brand_name resource, so each is* check below compares
        // against that one string, ignoring case.
        return context.getString(R.string.brand_name);
    }

    public static boolean isDS(Context context) {
        return "DS".equalsIgnoreCase(brand(context));
    }

    public static boolean isPeugeot(Context context) {
        return "PEUGEOT".equalsIgnoreCase(brand(context));
    }

    public static boolean isCitroen(Context context) {
        // The expected name carries a diaeresis, written as a Unicode escape; a brand_name spelt
        // without it does not match.
        return "CITRO\u00cbN".equalsIgnoreCase(brand(context));
    }

    public static boolean isOpel(Context context) {
        return "OPEL".equalsIgnoreCase(brand(context));
    }

    public static boolean isVauxhall(Context context) {
        return "VAUXHALL".equalsIgnoreCase(brand(context));
    }

    /**
     * Opel or Vauxhall.
     */
    public static boolean isOV(Context context) {
        return isOpel(context) || isVauxhall(context);
    }

    /**
     * The brand as it is written in the text, whatever its case; the brand itself when the text
     * does not hold it.
     */
    public static String getBrandWord(String brand, String text) {
        if (brand == null || text == null) return brand;
        // Both sides are upper-cased so the search ignores case, and the substring is then cut
        // from the original text to keep its own case: for brand "Peugeot" and text "Welcome to
        // PEUGEOT", i is 11 and the result is "PEUGEOT".
        int i = text.toUpperCase(Locale.getDefault()).indexOf(brand.toUpperCase(Locale.getDefault()));
        return i < 0 ? brand : text.substring(i, i + brand.length());
    }

    /**
     * Upper case when the brand's texts allow all caps.
     */
    public static String toUppercase(Context context, String text) {
        // A null text returns null without building the helper.
        return text == null ? null : of(context).toUpperCaseIfAllowAllCaps(text);
    }
    // endregion

    // region versions
    public static boolean hasLollipop() {
        // Lollipop is API level 21 and Marshmallow, below, is 23.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    public static boolean hasMarshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
    // endregion

    // region messages and keyboard
    public static void showToast(Context context, String message, int duration) {
        of(context).showToast(message, duration);
    }

    public static void showToast(Context context, String message) {
        of(context).showToast(message, android.widget.Toast.LENGTH_SHORT);
    }

    public static void displayInvalidTripsSnackbar(Context context, View view, String message) {
        // With a null view nothing is shown, since a snackbar needs a view to attach to.
        if (view != null) Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public static void closeKeyboard(View view) {
        // The keyboard is hidden for the window that holds the view, through its window token; the
        // service lookup can give null, hence the check.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void openKeyboard(View view) {
        // Focus is requested first because the input method shows the keyboard for the focused
        // view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
    // endregion

    // region sizes
    public static int dpToPx(Context context, int dp) {
        return of(context).dpToPx(dp);
    }

    public static int getScreenWidth(Activity activity) {
        // Sizes are in pixels, from the display metrics of the activity's resources.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
    // endregion

    // region resources and styles
    public static String getStringResourceByName(Context context, String name) {
        return of(context).getStringResourceByName(name);
    }

    /**
     * The drawable of that name, or 0 when there is none.
     */
    public static int getDrawableResourceByName(Context context, String name) {
        if (name == null) return 0;
        // The name is looked up as a drawable of the app's own package, so "ic_car" finds the id
        // of R.drawable.ic_car.
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getColorByAttribute(Context context, int attrId) {
        return of(context).getColorByAttribute(attrId);
    }

    public static Drawable getDrawableByAttribute(Context context, int attrId) {
        // The attribute is resolved against the context's theme; the drawable at index 0 is read
        // before the pooled TypedArray is recycled, since reading it afterwards is not allowed.
        TypedArray a = context.obtainStyledAttributes(new int[]{attrId});
        Drawable drawable = a.getDrawable(0);
        a.recycle();
        return drawable;
    }

    public static int getTextColor(Context context, int styleResId) {
        return of(context).getTextColorFromStyle(styleResId);
    }

    public static int getTextColorFromStyle(Context context, int styleResId) {
        return of(context).getTextColorFromStyle(styleResId);
    }

    public static int getColorFromStyle(Context context, int styleResId, int attributeColor) {
        return of(context).getColorFromStyle(styleResId, attributeColor);
    }

    public static String getFontFromStyle(Context context, int styleResId) {
        return of(context).getFontFromStyle(styleResId);
    }

    public static Drawable getBackgroundFromStyle(Context context, int styleResId) {
        return of(context).getBackgroundFromStyle(styleResId);
    }

    public static Drawable getAppCompatSselectableItemBackground(Context context) {
        // Resolved from the context's theme, so the highlight follows the theme of that context.
        return getDrawableByAttribute(context, androidx.appcompat.R.attr.selectableItemBackground);
    }
    // endregion

    // region views
    public static void setViewBackground(Context context, View view, Drawable background) {
        view.setBackground(background);
    }

    public static void setAppCompatSselectableItemBackground(Context context, View view) {
        view.setBackground(getAppCompatSselectableItemBackground(context));
    }

    /**
     * Keeps the view's background under a ripple in the theme's highlight colour.
     */
    public static void addRippleToBackground(View view) {
        int color = getColorByAttribute(view.getContext(), androidx.appcompat.R.attr.colorControlHighlight);
        // The old background becomes the ripple's content; with a null mask the ripple is clipped
        // to that content, and with no background at all it spreads unbounded.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(color), view.getBackground(), null));
        // The ripple reacts to the pressed state, which the view gets only when it is clickable.
        view.setClickable(true);
    }

    /**
     * A disabled button is shown faded.
     */
    public static void enableButton(Context context, View button, boolean enabled) {
        button.setEnabled(enabled);
        button.setAlpha(enabled ? 1f : DISABLED_ALPHA);
    }

    public static void colorCompoundDrawableLeft(Context context, int styleResId, TextView textView, boolean mutate) {
        of(context).colorCompoundDrawableLeft(styleResId, textView, mutate);
    }
    // endregion

    // region spans: the part of the text equal to subtext gets the span; without it the text is plain
    private static Spannable setSpanned(TextView view, String fulltext, String subtext, Object span) {
        // SPANNABLE makes the view keep a Spannable, so the cast on the next line holds and the
        // span is set on the view's own text.
        view.setText(fulltext, TextView.BufferType.SPANNABLE);
        Spannable text = (Spannable) view.getText();
        // Only the first occurrence is marked: for "Total 12 km" and subtext "12", i is 6 and the
        // span covers 6 to 8; a missing or null subtext leaves the text plain.
        int i = fulltext == null || subtext == null ? -1 : fulltext.indexOf(subtext);
        if (i >= 0) {
            // Exclusive at both ends, so text inserted at the edges later does not take the span.
            text.setSpan(span, i, i + subtext.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return text;
    }

    public static void colorTextView(TextView view, String fulltext, String subtext, int color) {
        setSpanned(view, fulltext, subtext, new ForegroundColorSpan(color));
    }

    public static void spanTextApperanceTextView(TextView view, String fulltext, String subtext, int styleResId) {
        setSpanned(view, fulltext, subtext, new TextAppearanceSpan(view.getContext(), styleResId));
    }

    public static void spanRelativeSizeTextView(TextView view, String fulltext, String subtext, float proportion) {
        setSpanned(view, fulltext, subtext, new RelativeSizeSpan(proportion));
    }

    public static void spanStyleTextView(TextView view, String fulltext, String subtext, int style) {
        setSpanned(view, fulltext, subtext, new StyleSpan(style));
    }

    public static void spanAbsoluteSizeTextView(TextView view, String fulltext, String subtext, int dpSize) {
        // Unlike the other span helpers, this one goes through the base helper rather than
        // setSpanned.
        of(view.getContext()).spanAbsoluteSizeTextView(view, fulltext, subtext, dpSize);
    }
    // endregion
}
