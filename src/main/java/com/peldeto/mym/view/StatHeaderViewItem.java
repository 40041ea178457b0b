/*
 * Controls one header item inside a given view: an icon and an all-caps title that switch between
 * an active and a disabled look. The constructor picks the icon resource and tints both icon and
 * title with the matching colour. It keeps both icon ids so setSelected and setInselected can redo
 * that switch later. The active field starts false whatever the constructor is given, and only
 * those two methods change it.
 */
package com.peldeto.mym.view;

import android.content.Context;
import android.graphics.PorterDuff;
import androidx.core.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mym.R;

public class StatHeaderViewItem extends ViewGroup {

	ImageView icon;
	
	TextView titleView;
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r,  int b) {
	}

	public StatHeaderViewItem(Context c, View groupeView,
			int activeResourceIconId, int disableResourceIconId,
			String title, boolean active) {
		super(c);
		context = c;
		
		icon = (ImageView) groupeView.findViewById(R.id.icon);

		this.titleView = (TextView) groupeView.findViewById(R.id.iteamTitle);
		
		// All-caps is a display transformation only, so getTitle returns the text as it was passed
		// in.
		this.titleView.setAllCaps(true);

		if (active) {
			icon.setImageResource(activeResourceIconId);
			// SRC_IN keeps the icon's alpha shape and fills it with the header colour, so the
			// drawable's own colours do not show.
			icon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.bleuHeaderLabelGraph), PorterDuff.Mode.SRC_IN);
			this.titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.bleuHeaderLabelGraph));
		} else {
			icon.setImageResource(disableResourceIconId);
			icon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.disabledHeaderItemColor), PorterDuff.Mode.SRC_IN);
			this.titleView.setTextColor(ContextCompat.getColor(this.getContext(), R.color.disabledHeaderItemColor));
		}

		this.titleView.setText(title);

		this.groupeView = groupeView;

		// Both ids are kept so the icon can be swapped in either direction without the caller
		// supplying them again.
		this.activeDrawable = activeResourceIconId;
		this.disableDrawable = disableResourceIconId;
	}

	Context context;

	boolean active = false;

	int activeDrawable;

	int disableDrawable;

	View groupeView;

	public View getGroupeView() {
		return groupeView;
	}

	public String getTitle() {

		return titleView.getText().toString();

	}

	public void setSelected() {
		active = true;

		icon.setImageResource(activeDrawable);
		icon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.bleuHeaderLabelGraph), PorterDuff.Mode.SRC_IN);
		titleView.setTextColor(context.getResources().getColor(R.color.bleuHeaderLabelGraph));
	}

	public void setInselected() {
		active = false;

		icon.setImageResource(disableDrawable);
		icon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.disabledHeaderItemColor), PorterDuff.Mode.SRC_IN);
		titleView.setTextColor(context.getResources().getColor(R.color.disabledHeaderItemColor));
	}

}
