/*
 * setTextView formats a string resource with the link texts as its arguments. It then finds each
 * link text in the result and covers it with a ClickableSpan carrying that link's index in links.
 * LinkMovementMethod passes taps to the spans. The listener is read at click time, so it may be
 * set before or after setTextView.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text with links in it: {@link #setTextView} formats a string resource with the given link
 * texts, and each of them becomes clickable; a click tells the listener which link it was (its
 * index among the link texts).
 */
public class TextLinkView extends AppCompatTextView {

    public interface OnClickableSpanListener {
        void onClickTextLink(TextLinkView textView, int linkId);
    }

    private OnClickableSpanListener listener;

    public TextLinkView(Context context) {
        super(context);
    }

    public TextLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickableSpanListener(OnClickableSpanListener listener) {
        this.listener = listener;
    }

    public void setTextView(@StringRes int textRes, String... links) {
        String text = getContext().getString(textRes, (Object[]) links);
        SpannableString spannable = new SpannableString(text);
        int from = 0;
        for (int i = 0; i < links.length; i++) {
            String link = links[i];
            // Null or empty links are skipped, but their index still counts, so later links keep
            // their positions as ids.
            if (link == null || link.isEmpty()) {
                continue;
            }
            // The search starts after the previous match, so a repeated text maps to successive
            // places. If the resource puts a later argument first (such as %2$s before %1$s), that
            // search fails and the fallback searches from the start.
            int start = text.indexOf(link, from);
            if (start < 0) {
                start = text.indexOf(link);
            }
            if (start < 0) {
                continue;
            }
            final int linkId = i;
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (listener != null) {
                        listener.onClickTextLink(TextLinkView.this, linkId);
                    }
                }
            }, start, start + link.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // max keeps from from moving backwards when the fallback found an earlier match.
            from = Math.max(from, start + link.length());
        }
        setText(spannable);
        // Without this movement method the ClickableSpans would not receive taps.
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
