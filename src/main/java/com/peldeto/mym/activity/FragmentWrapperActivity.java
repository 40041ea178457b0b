package com.peldeto.mym.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.peldeto.mym.R;

/**
 * Activity which hosts only one fragment
 */
public class FragmentWrapperActivity extends BaseActivity {
	
	/**
	 * Hosts a single fragment in fragment_container. Every fragment it shows also receives the
	 * intent extras as arguments.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_fragment);
		Toolbar toolbar = (Toolbar) findViewById(com.peldeto.mym.mycitroen.R.id.toolbar);
		setSupportActionBar(toolbar);
		// Not null here because the toolbar was just installed as the action bar.
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}
	
	/**
	 * Add a new fragment and remove current hosted one
	 * 
	 * @param baseFragment fragment which will be added
	 */
	public void setContentFragment(BaseFragment baseFragment) {
		replaceContentFragment(baseFragment);
	}

	/**
	 * Unlike setContentFragment, this records a back-stack entry named after the fragment's simple
	 * class name, so Back returns to the previous fragment. Plain commit() throws if called after
	 * the activity state has been saved.
	 */
	protected void addFragment(Fragment fragment) {
		copyExtrasToArgs(fragment);

		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		fragmentTransaction.replace(com.peldeto.mym.mycitroen.R.id.fragment_container, fragment);
		if (!fragmentTransaction.isEmpty()) {
			fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
		}
		fragmentTransaction.commit();
	}
	
	/**
	 * Replace current content fragment with parameter fragment
	 * 
	 * @param baseFragment new content fragment
	 */
	private void replaceContentFragment(BaseFragment baseFragment) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		copyExtrasToArgs(baseFragment);
		// Null when the container is empty, as on first display.
		BaseFragment previousFragment = getCurrentFragment();
      FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
      if (previousFragment != null) {
         fragmentTransaction.remove(previousFragment);
      }
		// No back-stack entry is added, so Back after this leaves the activity instead of
		// restoring the previous fragment.
		fragmentTransaction.replace(com.peldeto.mym.mycitroen.R.id.fragment_container, baseFragment);
		fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
		// Does not throw after the state is saved, but the change can be lost if the activity is
		// later restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	/**
	 * @return current fragment as BaseFragment
	 */
	protected BaseFragment getCurrentFragment() {
	   // Throws ClassCastException if the container holds a fragment that is not a BaseFragment,
	   // for example one added through addFragment.
	   return (BaseFragment) getSupportFragmentManager().findFragmentById(com.peldeto.mym.mycitroen.R.id.fragment_container);
	}
	
	private void copyExtrasToArgs(Fragment baseFragment) {
		Bundle args = new Bundle();
      if (getIntent().getExtras() != null) {
         args.putAll(getIntent().getExtras()); // copy the extras and not the main object
      }
		// Applied after the extras, so a preset argument wins on a shared key. For example, extra
		// "id"=1 with argument "id"=2 leaves "id"=2.
		if (baseFragment.getArguments() != null) {
		   args.putAll(baseFragment.getArguments()); // copy already existing args in case need pre set arguments
		}
		baseFragment.setArguments(args);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		if (android.R.id.home == item.getItemId()) {
			onBackPressed();
			return true;
		} else {
			return super.onOptionsItemSelected(item);
		}
	}

}
