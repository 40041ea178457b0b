/*
 * Shows a three-page swipeable tutorial. The outer fragment builds its layout through initView and
 * supplies a pager adapter that creates one TutoPageFragment per position. Each page keeps its
 * index in its arguments, finds two text views and an image in onCreateView, then fills them by
 * position in onActivityCreated. Page one picks its first text by CEA eligibility of the selected
 * car and turns the word "bluetooth" in its second text into a link to the system Bluetooth
 * settings.
 */
package com.peldeto.mym.activity.carinfo;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.AbstractTutoFragment;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoCompat;
import com.viewpagerindicator.IconPagerAdapter;

public class SmartAppsTutoFragment extends AbstractTutoFragment {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return initView(R.layout.fragment_smartapps_tuto, inflater, container, savedInstanceState);
	}

	@Override
	protected FragmentStatePagerAdapter getPagerAdapter() {
		return new SlidePagerAdapter(getChildFragmentManager());
	}

	/**
	 * Uses the same selector drawable for every indicator icon, so the dots differ only by
	 * selection state.
	 */
	private class SlidePagerAdapter extends FragmentStatePagerAdapter implements IconPagerAdapter {
		public SlidePagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return TutoPageFragment.newInstance(position);
		}

		@Override
		public int getCount() {
			// Must stay in step with the cases 0 to 2 in onActivityCreated; any other position
			// leaves resImg at 0.
			return 3;
		}

		@Override
		public int getIconResId(int index) {
			return R.drawable.selector_iconpagerindicator;
		}
	}

	public static class TutoPageFragment extends BaseFragment {
		private ImageView	img;
		private TextView	txtContent1;
		private TextView	txtContent2;

		/**
		 * The position goes into the arguments Bundle so that a page recreated by the state pager
		 * adapter still knows which content to show.
		 */
		public static TutoPageFragment newInstance(int position) {
			TutoPageFragment fragment = new TutoPageFragment();
			Bundle bundle = new Bundle();
			bundle.putInt("position", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View view = inflater.inflate(R.layout.fragment_smartapps_tuto_page, container, false);

			txtContent1 = (TextView) view.findViewById(R.id.txt_content_1);
			// LinkMovementMethod is what lets taps reach a ClickableSpan; without it the Bluetooth
			// link on page one would not respond.
			txtContent1.setMovementMethod(LinkMovementMethod.getInstance());
			txtContent2 = (TextView) view.findViewById(R.id.txt_content_2);
			txtContent2.setMovementMethod(LinkMovementMethod.getInstance());
			img = (ImageView) view.findViewById(R.id.image);

			return view;
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);

			// Runs after onCreateView, so the text and image views are already bound here.
			int position = getArguments().getInt("position");
			int clickColor = getContext().getResources().getColor(R.color.colorTutoClickabke);

			int resImg = 0;
			switch (position) {
				case 0:
					initPage1(clickColor);
					resImg = R.drawable.ic_smartapps_tuto_1;
					break;

				case 1:
					initPage2();
					resImg = R.drawable.ic_smartapps_tuto_2;
					break;

				case 2:
					initPage3();
					resImg = R.drawable.ic_smartapps_tuto_3;
					break;
			}

			// Load image
			if (isDS()) {
				PicassoCompat.with(getContext()).load(resImg).resize(UIUtils.getScreenWidth(getActivity()), 0).into(img);
			} else {
				img.setImageResource(resImg);
			}
		}

		private void initPage3() {
			String str = getString(R.string.VehicleDataLink_Tutorial3);
			SpannableString spannable = new SpannableString(str);
			txtContent1.setText(spannable);
			// Pages two and three have no second text, so it is cleared.
			txtContent2.setText("");
		}

		private void initPage2() {
			String str = getString(R.string.VehicleDataLink_Tutorial2);
			SpannableString spannable = new SpannableString(str);
			txtContent1.setText(spannable);
			txtContent2.setText("");
		}

		private void initPage1(int clickColor) {
			// Change tuto if CEA
			boolean isCEA = MymUserCarBOEligibility.isCEAEligible(MymService.getInstance().getSelectedCar());
			if (isCEA) {
				String brandName = getString(R.string.brand_name);
				txtContent1.setText(getString(R.string.VehicleDataLink_Tutorial1_CEA, brandName));
			} else {
				txtContent1.setText(R.string.VehicleDataLink_Tutorial1);
			}

			String str = getString(R.string.VehicleDataLink_Tutorial1b);
			SpannableString spannable = new SpannableString(str);

			String btStr = "bluetooth";
			// The search ignores case, so "Enable Bluetooth" gives index 7 and the span covers 7
			// to 16. Only the first match is linked. When there is no match, the text is shown
			// without a link.
			int index = str.toLowerCase().indexOf(btStr);
			if (index >= 0) {
				ClickableSpan btClickableSpan = new ClickableSpan() {
					@Override
					public void onClick(View widget) {
						Intent intent = new Intent();
						intent.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
						startActivityForResult(intent, 1100);
					}

					@Override
					public void updateDrawState(TextPaint ds) {
						ds.setUnderlineText(false);
						ds.setColor(clickColor);
					}
				};

				spannable.setSpan(btClickableSpan, index, index + btStr.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
			}

			txtContent2.setText(spannable);
		}
	}
}
