/*
 * Lists the user's cars in a menu, followed by one extra null entry rendered as an "add vehicle"
 * row. Each car row shows either a brand logo or a model label, plus an icon that marks whether
 * its VIN matches the currently selected car in CarRepository. Rows reuse views through a
 * ViewHolder tag. setItems replaces the contents and appends the trailing null again.
 */
package com.peldeto.mym.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.domain.repository.CarRepository;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.bouser.mym.bo.UserCarMergeBO;
import com.peldeto.mmx.user.iuser.bo.UserCarBO;
import com.peldeto.mym.R;
import com.peldeto.mym.utilities.SharedPreferencesHelper;

import java.util.List;

import org.koin.java.KoinJavaComponent;

public class ListCarArrayAdapter extends ArrayAdapter<UserCarBO> {
	private final Activity context;
	/**
	 * The same list object handed to the superclass, so changes made here show up in the adapter's
	 * count.
	 */
	private List<UserCarBO> listCars;
	private SharedPreferencesHelper sharedPreferencesHelper;

    private final CarRepository carRepository = KoinJavaComponent.get(CarRepository.class);

    static class ViewHolder {
		TextView text;
		ImageView image;
	}

	public ListCarArrayAdapter(Activity context, int rowResourceId, List<UserCarBO> values) {
		super(context, rowResourceId, values);
		this.context = context;
		this.listCars = values;
		// Mutates the caller's list; the trailing null becomes the "add vehicle" row in getView.
		values.add(null);

		this.sharedPreferencesHelper = SharedPreferencesHelper.getInstance(getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;

		ViewHolder viewHolder;
		if (rowView == null) {
			LayoutInflater inflater = context.getLayoutInflater();
			rowView = inflater.inflate(R.layout.menu_list_car_item, null);

			viewHolder = new ViewHolder();
			viewHolder.text = rowView.findViewById(R.id.textItem);
			viewHolder.image = rowView.findViewById(R.id.imageItem);

			rowView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) rowView.getTag();
		}

		UserCarBO userCarBO = listCars.get(position);
		// Reset on every bind because views are recycled between rows.
		viewHolder.image.setVisibility(View.VISIBLE);
		if (userCarBO != null) {
			if (MymUserCarBOEligibility.isO2XEligible(userCarBO)) {
				viewHolder.text.setText(null);
				// Text is cleared so only the logo background shows. Other branches reset the
				// background to 0 so a recycled row does not keep the logo.
				viewHolder.text.setBackgroundResource(R.drawable.ic_logo_o2c);
			} else {
				// Falls back to the VIN when the short model is empty; otherwise it shows the
				// brand prefix, a space, then the model.
				viewHolder.text.setText(TextUtils.isEmpty(userCarBO.getShortModel()) ? userCarBO.getVin() : context.getString(R.string.current_car_brand_prefix) + " " + userCarBO.getShortModel());
				viewHolder.text.setBackgroundResource(0);
			}

			// The VIN comparison ignores case. A car with a null VIN would throw here.
			if (!userCarBO.getVin().equalsIgnoreCase(carRepository.getSelectedCarVin())) {
				viewHolder.image.setImageResource(R.drawable.ic_car_unselected);
			} else { // Active car //
				viewHolder.image.setImageResource(R.drawable.ic_car);
			}
		} else {
			// Only when the brand_name resource equals "DS" (ignoring case) is the title shown in
			// upper case.
			if ("DS".equalsIgnoreCase(viewHolder.text.getContext().getString(R.string.brand_name))) {
				viewHolder.text.setText(viewHolder.text.getContext().getString(R.string.AddVehicle_PageTitle).toUpperCase());
			} else {
				viewHolder.text.setText(R.string.AddVehicle_PageTitle);
			}
			viewHolder.text.setBackgroundResource(0);
			viewHolder.image.setImageResource(R.drawable.ic_add_car);
		}

		return rowView;
	}

	public void setItems(List<UserCarMergeBO> cars) {
		this.listCars.clear();
		this.listCars.addAll(cars);
		// Re-adds the null sentinel that clear removed, so the "add vehicle" row stays last.
		this.listCars.add(null);
		notifyDataSetChanged();
	}
}
