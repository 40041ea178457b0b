/*
 * Inflates the graph_buttom_cercle layout into one small circle label: a text value drawn over a
 * background drawable that is set on the inflated root. The view is inflated with no parent, so
 * the caller must attach getView() itself with its own layout params. The setters and hide/show
 * all act on that one inflated view.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.core.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;

public class ButtomGraphCercleView {
	Context context;

	ViewGroup root;

	TextView value;

	ImageView backgroundImage;

	View view;

	float barValue;

	public ButtomGraphCercleView(Context c, String valueStr, float barValue) {
		context = c;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// With a null parent the layout's root layout params are dropped, which is why
		// ButtomGraphCercles supplies explicit square params when adding it.
		view = layoutInflater.inflate(R.layout.graph_buttom_cercle, null);

		this.value = (TextView) view.findViewById(R.id.value);
		this.backgroundImage = (ImageView) view
				.findViewById(R.id.backgroundImage);

		this.barValue = barValue;

		update(valueStr, barValue);
	}

	public void update(String valueStr, float barValue) {

		this.value.setText(valueStr);
	}

	public void setTextColor(int color) {
		this.value.setTextColor(color);
	}

	public void setBackgroundImage(Drawable d) {
		ViewCompat.setBackground(this.view, d);
	}

	public View getView() {
		return view;
	}

	public void hide() {
		// INVISIBLE keeps the circle's space in the parent, so neighbouring views do not shift
		// when it is hidden.
		this.view.setVisibility(View.INVISIBLE);
	}
	
	public void show() {
		this.view.setVisibility(View.VISIBLE);
	}
}
