/*
 * Drives an already-inflated stat row: the constructor looks up the circle, title, value and unit
 * children inside the given root, and each setter writes into one of them. The instance holds no
 * children itself and its onLayout places nothing, so every visible change goes to the root's
 * children. hide makes the whole root INVISIBLE, keeping its space.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.os.Build;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mym.R;
import com.peldeto.mym.utilities.UIUtils;

public class StatButtomViewItem extends ViewGroup {

	public StatButtomViewItem(Context c, ViewGroup v) {
		super(c);
		context = c;
		root = v;

		// Children are looked up only once. findViewById returns null for an id that is absent,
		// and the setter using that field would then throw.
		cercleView = root.findViewById(R.id.cercleView);

		title = (TextView) root.findViewById(R.id.value);
		valueView = (TextView) root.findViewById(R.id.moyenne_value);
		unitView = (TextView) root.findViewById(R.id.unit);
	}

	Context context;

	ViewGroup root;

	TextView title;

	View cercleView;

	TextView valueView;

	TextView unitView;

	public void setColor(int color) {
		valueView.setTextColor(color);
	}

	public void setCercleView(int resourceCercleId) {
		// On API 16 and above this uses setBackground; older versions fall back to
		// setBackgroundDrawable, which does the same thing.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
			cercleView.setBackground(ContextCompat.getDrawable(context,  resourceCercleId));
		else
			cercleView.setBackgroundDrawable( ContextCompat.getDrawable(context,  resourceCercleId));
	}

	public void setTitle(String stringTitle) {
		title.setText(stringTitle);
	}

	public void setValue(String valueStringOptimal) {
		valueView.setText(valueStringOptimal);
	}

	public void setUnit(String unit) {
		// The unit passes through UIUtils.toUppercase with the context before it is shown.
		unitView.setText(UIUtils.toUppercase(context, unit));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r,
			int b) {

	}

	public void hide() {
		root.setVisibility(View.INVISIBLE);
	}
}
