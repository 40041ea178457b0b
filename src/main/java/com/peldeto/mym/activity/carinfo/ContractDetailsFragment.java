/*
 * Shows one contract passed in its arguments: newInstance parcels it under EXTRA_BO, and
 * onCreateView reads it back to fill the title and an InfoContractView with a start row and an end
 * row, each added only when that date is set.
 */
package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.peldeto.mmx.user.iuser.bo.UserContractBO;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseFragment;
import com.peldeto.mym.view.InfoContractView;

import java.util.Date;

/**
 * Details of a services contract of the selected car: its label, then its start and end dates
 * (the end only when the contract has one).
 */
public class ContractDetailsFragment extends BaseFragment {

	public static ContractDetailsFragment newInstance(UserContractBO contract) {
		ContractDetailsFragment fragment = new ContractDetailsFragment();
		Bundle args = new Bundle();
		// Kept in the arguments rather than a field, so the contract is still there when the
		// system recreates the fragment.
		args.putParcelable(EXTRA_BO, contract);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_contract_details, container, false);
		// Requires the arguments set by newInstance; a fragment built another way has no contract
		// here.
		UserContractBO contract = getArguments().getParcelable(EXTRA_BO);
		((TextView) root.findViewById(R.id.title)).setText(contract.getLabel());
		InfoContractView infoContractView = root.findViewById(R.id.info_contract);
		if (contract.getContractStartDate() != null) {
			infoContractView.add(getString(R.string.Services_Contract_Start), formatDate(contract.getContractStartDate()));
		}
		// A contract with neither date leaves the info view with no rows.
		if (contract.getContractEndDate() != null) {
			infoContractView.add(getString(R.string.Services_Contract_End), formatDate(contract.getContractEndDate()));
		}
		return root;
	}

	/**
	 * Shows the date with its year in the device's locale format, with no time of day.
	 */
	private String formatDate(Date date) {
		return DateUtils.formatDateTime(getContext(), date.getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
	}
}
