package com.evrara.apm.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrara.apm.R;
import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.model.APMBurn;
import com.evrara.apmservices.utils.APMImageUtils;
import com.evrara.apmservices.utils.APMLocalizedString;
import com.evrara.apmservices.utils.APMServicesUtils;

/**
 * This fragment displays a burn details by showing a barcode used for scan by
 * the client at payment and a label code.
 */
public class APMBurnFragment extends APMFragment {
	
	// Widgets
	private ImageView barcodeView;
	private TextView codeView;
	
	// Member
	private APMBurn burn;
	
	@Override
	public boolean onBackPressed() {
		return false;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.apm_f_burn, container, false);
		
		barcodeView = (ImageView)v.findViewById(R.id.ImageViewBarcode);
		codeView = (TextView)v.findViewById(R.id.TextViewCodeBarcode);
		
		// The burn must be set with setBurn before the view is created, since its code feeds both
		// the label and the barcode.
		codeView.setText(burn.getCode());
		
		// Retrieve screen width
		Display display = getActivity().getWindowManager().getDefaultDisplay();
		int width = APMCompatAPI.getWidth(display);
		// The barcode is as wide as the screen and a third as high. For example, 1080 px gives
		// 1080 x 360, and the 90 degree turn below makes it 360 wide and 1080 tall.
		Bitmap barcode = APMImageUtils.generateBarcodeImageWithValue(burn.getCode(), width, width / 3);
		// Rotate barcode
		barcode = APMServicesUtils.rotateBitmap(barcode, 90);
		// With no bitmap, the image view keeps its inflated content.
		if (barcode != null)
			barcodeView.setImageBitmap(barcode);
		return v;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		updateTitle(APMLocalizedString.getInstance().stringForKey("APMBurnTitle"));
	}
	
	/**
	 * Sets the burn we want to show its details.
	 * @param burn the burn to set
	 */
	public void setBurn(APMBurn burn) {
		this.burn = burn;
	}

}
