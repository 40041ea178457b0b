/*
 * Builds its title, stars and review count in code; initAsDealerAPV and initAsDealerVN differ only
 * in the title and in which of the dealer's mark, count and link they pass to the shared init,
 * which can be called again to refill the same views.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.peldeto.mmx.dealers.idealers.bo.DealerBO;
import com.peldeto.mym.R;

/**
 * The customers' rating of a dealer, for its after-sales (APV) or its new-car sales (VN) business:
 * a title, the mark as stars with the number of reviews, and, when asked for and the dealer has
 * one, a link that opens the reviews page.
 */
public class DealerAdvisorRatingLayout extends LinearLayout {

    private final TextView txtTitle;
    private final RatingBar ratingBar;
    private final TextView txtTotal;

    public DealerAdvisorRatingLayout(Context context) {
        this(context, null);
    }

    public DealerAdvisorRatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        txtTitle = new TextView(context);
        ratingBar = new RatingBar(context, null, android.R.attr.ratingBarStyleSmall);
        ratingBar.setNumStars(5);
        // A 0.1 step keeps a mark such as 4.3 as four full stars and part of the fifth; the bar
        // only displays and never takes taps.
        ratingBar.setStepSize(0.1f);
        ratingBar.setIsIndicator(true);
        txtTotal = new TextView(context);
        addView(txtTitle);
        addView(ratingBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(txtTotal);
    }

    public void initAsDealerAPV(DealerBO dealer, boolean withReviewsLink) {
        // A null dealer gives a mark of 0, a count of 0 and no link, so the stars are empty and
        // the layout takes no taps.
        init(R.string.Advisor_Review_Dealer_Title,
                dealer != null ? dealer.getNoteApv() : 0f,
                dealer != null ? dealer.getTotalApv() : 0,
                dealer != null ? dealer.getUrlApv() : null, withReviewsLink);
    }

    public void initAsDealerVN(DealerBO dealer, boolean withReviewsLink) {
        init(R.string.Advisor_Review_Dealer_VN_Title,
                dealer != null ? dealer.getNoteVn() : 0f,
                dealer != null ? dealer.getTotalVn() : 0,
                dealer != null ? dealer.getUrlVn() : null, withReviewsLink);
    }

    private void init(int titleRes, float note, int total, final String url, boolean withReviewsLink) {
        txtTitle.setText(titleRes);
        ratingBar.setRating(note);
        txtTotal.setText(String.valueOf(total));
        if (withReviewsLink && !TextUtils.isEmpty(url)) {
            // The new-task flag lets the page open even when the view's context is not an
            // activity.
            setOnClickListener(v -> getContext().startActivity(
                    new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)));
        } else {
            // setOnClickListener, even with null, makes the view clickable, so setClickable(false)
            // must follow to drop a link from an earlier call.
            setOnClickListener(null);
            setClickable(false);
        }
    }
}
