package com.peldeto.mym.activity.carinfo;

import android.os.Bundle;
import android.widget.ListView;

import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;

import java.util.ArrayList;

/**
 * The documentation apps of the selected car (scan, start, scanv2), named by the "type" extra,
 * each with its install or open button (DocumentationInfoAdapter).
 */
public class DocumentationInfoActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_documentation_info_list);
		initToolbar();
		setTitle(R.string.Vehicle_TechnicalDoc_Title);

		ArrayList<String> types = getIntent().getStringArrayListExtra("type");
		ListView list = findViewById(R.id.list);
		list.setAdapter(new DocumentationInfoAdapter(this, types != null ? types : new ArrayList<String>()));
	}
}
