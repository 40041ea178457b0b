/*
 * Places circle labels along a row in the given root, each centred horizontally on a pixel
 * position through a left margin measured from the parent's left edge. addCercleView adds circles
 * that stay in place. addOrUpdateCurrentCercleView keeps at most one "current" circle, removing
 * the previous one before adding its replacement. hideCurrentCercle only hides that circle,
 * leaving it attached until the next update removes it.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.peldeto.mym.R;

public class ButtomGraphCercles {
	Context context;

	ViewGroup root;

	ButtomGraphCercleView currentCercle;

	public ButtomGraphCercles(Context c, ViewGroup root) {
		this.context = c;

		this.root = root;
	}

	public void addCercleView(String valueStr, float value, float pos,
			int resourceDrawableCercleInactive, int resourceDrawableCercleLong,
			boolean blueText) {

		// Size is worked out in dp: getDimension returns pixels, and dividing by density converts
		// back, truncated to int. For example, a 40dp width at density 2.0 gives 80px / 2 = 40.
		// Labels of three or more characters use the long width.
		int size = valueStr.length() >= 3 ? (int) (context.getResources()
				.getDimension(
						R.dimen.statButtomLongCercleWidth)
				/ context.getResources().getDisplayMetrics().density)
				: (int) (context
						.getResources()
						.getDimension(R.dimen.statButtomCercleWidth) / context
						.getResources().getDisplayMetrics().density);

		// Centre the circle on pos, using its size in pixels
		int translateX = (int) pos - (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, size,
				context.getResources().getDisplayMetrics()) / 2;

		// The square params convert the dp size back to pixels for both width and height, so the
		// circle is as tall as it is wide.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
								context.getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						size, context.getResources().getDisplayMetrics()));

		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		// For pos 300 and an 80px circle, translateX is 300 - 40 = 260, so the circle spans 260 to
		// 340 with its centre on pos. A pos below half the width gives a negative margin.
		lp.leftMargin = translateX;

		ButtomGraphCercleView cercleView = new ButtomGraphCercleView(context,
				valueStr, value);

		// Uses the same three-character threshold as the size, so the long drawable always goes
		// with the wider square.
		if (valueStr.length() >= 3)
			cercleView.setBackgroundImage(context.getResources().getDrawable(
					resourceDrawableCercleLong));
		else
			cercleView.setBackgroundImage(context.getResources().getDrawable(
					resourceDrawableCercleInactive));

		// Text colour is overridden only when the brand_name string equals "DS" (ignoring case)
		// and blueText is true. Otherwise the layout's own text colour stays.
		if ("DS".equalsIgnoreCase(context.getResources().getString(
				R.string.brand_name)) && blueText) {
			cercleView.setTextColor(context.getResources().getColor(
					R.color.normalTextColorEtiquette));
		}

		root.addView(cercleView.getView(), lp);
	}

	public void addOrUpdateCurrentCercleView(String valueStr, float value,
			float pos, int resourceDrawableCercleInactive,
			int resourceDrawableCercleLong) {

		int size = valueStr.length() >= 3 ? (int) (context.getResources()
				.getDimension(
						R.dimen.statButtomLongCercleWidth)
				/ context.getResources().getDisplayMetrics().density)
				: (int) (context
						.getResources()
						.getDimension(R.dimen.statButtomCercleWidth) / context
						.getResources().getDisplayMetrics().density);

		// Centre the circle on pos, using its size in pixels
		int translateX = (int) pos - (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, size,
				context.getResources().getDisplayMetrics()) / 2;

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				(int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size,
								context.getResources().getDisplayMetrics()),
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
						size, context.getResources().getDisplayMetrics()));

		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		lp.leftMargin = translateX;

		// On the first call currentCercle is null and nothing is removed. After that, the old view
		// is taken out so only one current circle stays in root.
		if (currentCercle != null)
			root.removeView(currentCercle.getView());

		currentCercle = new ButtomGraphCercleView(context, valueStr, value);

		// This background is replaced a few lines below by the size-dependent choice.
		currentCercle.setBackgroundImage(context.getResources().getDrawable(
				resourceDrawableCercleInactive));

		currentCercle.show();

		if (valueStr.length() >= 3)
			currentCercle.setBackgroundImage(context.getResources().getDrawable(
					resourceDrawableCercleLong));
		else
			currentCercle.setBackgroundImage(context.getResources().getDrawable(
					resourceDrawableCercleInactive));

		// Unlike addCercleView there is no blueText flag here: the brand check alone decides the
		// text colour.
		if ("DS".equalsIgnoreCase(context.getResources().getString(
				R.string.brand_name))) {
			currentCercle.setTextColor(context.getResources().getColor(
					R.color.normalTextColorEtiquette));
		}

		root.addView(currentCercle.getView(), lp);
	}

	public void hideCurrentCercle() {
		// Safe to call before any current circle exists. A hidden circle stays in root until
		// addOrUpdateCurrentCercleView removes it.
		if(currentCercle != null)
			currentCercle.hide();
	}
}
