package com.peldeto.mym.host;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** Looks through what a screen shows, for the tests that assert a text on it or tap it. */
public final class Screen {

    private Screen() {
    }

    /** The shown TextView under view (view included) whose text is text, or null. */
    public static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
