/*
 * Guides the user through adding a car key: an intro screen leads to a guide, the guide's
 * placeholder starts a car-key status check, and the result brings up a success or failure screen.
 * Before the check, a SmartApps V1 or CEA-eligible car whose protocol is not connected is polled
 * on the shared handler until it connects or the wait budget runs out. The check sets up the
 * car-key layer for the current environment, then compares the returned VIN with the selected
 * car's VIN. Leaving the success screen, by its button or by back, updates the REMOTELEV step and
 * finishes the activity.
 */
package com.peldeto.mym.smartaccess.carkey;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.obreno.mmx.authent.enums.AuthentEnv;
import com.obreno.mmx.carKey.enums.CarKeyEnvironment;
import com.obreno.mmx.carKey.enums.CarKeyError;
import com.obreno.mmx.uvs.contract.callbacks.UVSCallback;
import com.obreno.mmx.uvs.model.Steps;
import com.obreno.mmx.uvs.model.UVSError;
import com.obreno.pims.core.callbacks.CarKeyCallback;
import com.obreno.pims.core.model.CarKeyStatus;
import com.peldeto.bouser.mym.bo.MymUserCarBOEligibility;
import com.peldeto.mmx.utility.logger.util.Logger;
import com.peldeto.mym.MyMarqueApplication;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.activity.FragmentWrapperActivity;
import com.peldeto.mym.activity.carinfo.serviceconnected.RemoteLevActivationTutoActivity;
import com.peldeto.mym.activity.home.SlidingCardCallBrandFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepBeginFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepEndFragment;
import com.peldeto.mym.smartaccess.SmartAccessStepInfoFragment;
import com.peldeto.mym.smartaccess.StepsManager;
import com.peldeto.mym.utilities.MymService;
import com.peldeto.mym.utilities.UIUtils;

public class CarKeyStepActivity extends FragmentWrapperActivity {
	private static final String TAG = CarKeyStepActivity.class.getSimpleName();
	/**
	 * Total wait budget for the connection poll in milliseconds (60000). It is compared with
	 * timeSpent, which grows by 5000 on each poll.
	 */
	private static final int SMARTAPPS_WAIT_TIME = 1000 * 60;
	/**
	 * Fixed transaction identifier sent with every status request.
	 */
	private static final String TRANSACTION_ID = "MYMARQUE";
	private Steps steps;
	/**
	 * Milliseconds already waited in the current poll. It is reset to 0 each time polling starts,
	 * so a retry gets the full budget again.
	 */
	int timeSpent = 0;
	/**
	 * Built with the activity, so it posts to the looper of the thread that creates it. The poll
	 * posts through it and onDestroy cancels through it.
	 */
	Handler handler = new Handler();
	/**
	 * Holds the current poll task, so the task can post itself again and onDestroy can remove it.
	 */
	Runnable runnable;

	@Override
	public void onAttachFragment(final Fragment fragment) {
		// Listeners are set as each step fragment attaches. The begin screen opens the guide, the
		// guide placeholder starts the check, and the end screen closes the flow.
		if (fragment instanceof SmartAccessStepBeginFragment) {
			((SmartAccessStepBeginFragment) fragment).setAction1ClickListener(() -> displayGuideFragment());
		} else if (fragment instanceof GuidePlaceHolderFragment) {
			((GuidePlaceHolderFragment) fragment).setGuidePlaceHolderFragmentListener(guidePlaceHolderFragmentListener);
		} else if (fragment instanceof SmartAccessStepEndFragment) {
			((SmartAccessStepEndFragment) fragment).setAction1ClickListener(() -> endCarKey(false));
		}
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Looks up the steps by the selected car's VIN. This dereferences the selected car without
		// a null check.
		steps = StepsManager.getInstance(this).getSteps(getSelectedCar().getVin());
		setTitle(R.string.CarKey_Title);
		final SmartAccessStepBeginFragment fragment = SmartAccessStepBeginFragment.newInstance(R.drawable.ic_route_carkey,
																							   getString(R.string.CarKey_Title),
																							   getString(R.string.CarKey_HowTo),
																							   getString(R.string.Common_Start),
																							   null,
																							   false,
																							   "SERVICE_SUBSCRIPTION_CONNECT_KEY_ONBOARDING");
		setContentFragment(fragment);
	}

	private void displayGuideFragment() {
		// Images and captions are paired by index, so both arrays must keep the same length and
		// the same order.
		final int[] drawableIds = {
				R.drawable.ic_guide_carkey_1,
				R.drawable.ic_guide_carkey_3,
				R.drawable.ic_guide_carkey_2,
				R.drawable.ic_guide_carkey_4
		};

		final int[] stringIds = {
				R.string.CarKey_Step1,
				R.string.CarKey_Step3,
				R.string.CarKey_Step2,
				R.string.CarKey_Step4
		};

		final GuideFragment guideFragment = GuideFragment.newInstance(drawableIds, stringIds, false);
		addFragment(guideFragment);
	}

	private void displaySuccessCarKeyFragment() {
		UIUtils.showToast(this,"Display success screen...", Toast.LENGTH_SHORT);
		// Success screen. Its button reaches endCarKey(false) through onAttachFragment, and back
		// reaches endCarKey(true) through onBackPressed.
		final SmartAccessStepEndFragment fragment = SmartAccessStepEndFragment.newInstance(0,
																						   getString(R.string.CarKey_OK_Title),
																						   null,
																						   getString(R.string.Common_Continue),
																						   null,
																						   true,
																						   "SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_SUCCESS");
		setContentFragment(fragment);
	}

	private void displayFailCarKeyFragment() {
		// Generic failure with both Retry and Contact Us. It is used for unknown error codes and
		// when the car has no key.
		final String errorMessage = getString(R.string.CarKey_KO_HowTo);
		displayFailCarKeyFragment(getString(R.string.CarKey_KO_Title), errorMessage, getString(R.string.Common_Retry), getString(R.string.Common_ContactUs));
	}

	private void displayFailCarKeyFragment(final String errorTitle, final String errorMessage) {
		// With both button titles null, no action listeners are attached and the screen has no
		// actions.
		displayFailCarKeyFragment(errorTitle, errorMessage, null, null);

	}

	private void displayFailCarKeyFragment(final String errorTitle, final String errorMessage, final String action1Title, final String action2Title) {
		UIUtils.showToast(this,"Displaying Failed screen...", Toast.LENGTH_SHORT);
		// Hides the progress overlay here, so every failure path clears the spinner even when the
		// caller has not.
		showOverlayProgress(false);
		final SmartAccessStepInfoFragment fragment = SmartAccessStepInfoFragment.newInstance(0,
																							 errorTitle,
																							 errorMessage,
																							 action1Title,
																							 action2Title,
				"SERVICE_SUBSCRIPTION_CONNECT_KEY_IDENTIFICATION_ERROR");

		// A listener is attached only when its button has a title, so passing null for a title
		// leaves that action unwired.
		if (action1Title != null) {
			fragment.setAction1ClickListener(new SmartAccessStepInfoFragment.Action1ClickListener() {

				@Override
				public void OnClickAction1() {
					BaseActivity.taggingRepository.pushClickEvent("CATEGORY_LEV", "CLICK_TRY_AGAIN_BUTTON","OPEN_CONNECT_KEY_ONBOARDING_PAGE");
					// Retry runs the status check again only when the MymService instance exists;
					// otherwise the click only sends the tagging event.
					if (MymService.getInstance() != null) {
						getCarKey();
					}
				}
			});
		}

		if (action2Title != null) {
			fragment.setAction2ClickListener(new SmartAccessStepInfoFragment.Action2ClickListener() {

				@Override
				public void OnClickAction2() {
					BaseActivity.taggingRepository.pushClickEvent("CATEGORY_LEV", "CLICK_CONTACT_BUTTON","OPEN_ASSISTANCE_DESCRIPTION_PAGE");
					fragment.showSlidingCard(new SlidingCardCallBrandFragment(), SlidingCardCallBrandFragment.class.getSimpleName());


				}
			});
		}
		setContentFragment(fragment);
	}

	/**
	 * Called from the guide placeholder. A car that still needs its protocol connection first
	 * waits for it through the poll; any other car goes straight to the status check. Nothing
	 * happens when MymService has no instance.
	 */
	private final GuidePlaceHolderFragment.GuidePlaceHolderFragmentListener guidePlaceHolderFragmentListener = () -> {
		if (MymService.getInstance() != null) {
			if (isSmartappsNotConnected()) {
				//Show Progress bar
				showOverlayProgress(true);
				chekAndWaitForSmartapps();
			}
			else{
				// simply call getCarKey()
				getCarKey();
			}
		}
	};

	/**
	 * A SmartApps V1 compatible or CEA-eligible car counts as not connected while its protocol is
	 * not connected.
	 */
	private boolean isSmartappsNotConnected(){
		// A car that is neither SmartApps V1 compatible nor CEA-eligible always returns false here
		// and never waits.
		return  (getSelectedCar().isSmartAppsV1Compatible() ||
				MymUserCarBOEligibility.isCEAEligible(getSelectedCar())) &&
				!((MyMarqueApplication) getApplicationContext()).isCarProtocolConnected(getSelectedCar().getVin());
	}
	
	public void chekAndWaitForSmartapps() {
		timeSpent = 0;
		// Polls every 5 seconds until the car protocol is connected or the wait time runs out
		this.handler.postDelayed(runnable = new Runnable() {
			@Override
			public void run() {
				// The first check runs 5 s after the start with timeSpent at 0. Run k sees
				// (k-1)*5000, so the timeout branch first fires on run 13, about 65 s after
				// polling began, and polling stops there.
				if (timeSpent >= SMARTAPPS_WAIT_TIME) {
					runOnUiThread(() -> {
						showOverlayProgress(false);
						displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2201),
								  getString(R.string.Carkey_ErrorCode_2201_desc), getString(R.string.Common_Retry), null);
					});
				} else {
					// When the protocol connects before the timeout, polling stops without posting
					// again and the status check starts.
					if (!isSmartappsNotConnected()){
						runOnUiThread(() -> {
							showOverlayProgress(false);
							getCarKey();
						});
					}
					else{
						// Adds the 5000 ms delay before posting again, which keeps the timeout
						// count in step with the delay.
						timeSpent += 5000;
						CarKeyStepActivity.this.handler .postDelayed(runnable, 5000);
					}
				}
			}
		}, 5000);
	}

	private void getCarKey() {
		UIUtils.showToast(this,"GetCarKey() started...", Toast.LENGTH_SHORT);
		showOverlayProgress(true);


		// The car-key layer is set up on every call, retries included, before the status request
		// that depends on it.
		pimsFacadeDataSource.initCarKey(getCarKeyEnvironment());

		UIUtils.showToast(this,"CarKeyManager ready. Launching getCarKeyStatus without UIN...", Toast.LENGTH_SHORT);
		pimsFacadeDataSource.getCarKeyStatus(TRANSACTION_ID, new CarKeyCallback<CarKeyStatus>() {
			@Override
			public void onSuccess(CarKeyStatus carKeyStatus) {
				final boolean hasCarKey = carKeyStatus.getHasCarKey();
				// A missing VIN becomes an empty string, so the comparison below runs without a
				// null and is treated as a mismatch unless the selected car's VIN is also empty.
				final String vin = TextUtils.isEmpty(carKeyStatus.getVin()) ? "" : carKeyStatus.getVin();
				UIUtils.showToast(getApplicationContext(),"GetCarKeyStatus is successful", Toast.LENGTH_SHORT);
				Logger.get().i(getClass(), " ", "CarKeyStepActivity.getCarKey", "CCL - onGetCarKeySuccess callback" + " => " + "hasCarkey : "+hasCarKey);

				showOverlayProgress(false);
				Logger.get().i(getClass(), " ", "CarKeyStepActivity.getCarKey", "CCL - onGetCarKeySuccess callback " + " OverlayProgress is hidden.");
				UIUtils.showToast(getApplicationContext(),"OverlayProgress is hidden from onSuccess", Toast.LENGTH_SHORT);
				// When no car is selected, the VIN check is skipped and the result rests on
				// hasCarKey alone.
				if (getSelectedCar() != null && !vin.equals(getSelectedCar().getVin())) {
					Logger.get().e(getClass(), " ", "CarKetStepActivity.getCarKey", "Incorrect VIN. Display Fail Screen");

					displayFailCarKeyFragment(getString(R.string.Dysfontionnal_OperationFailed_Title), getString(R.string.Carkey_Wrong_Vehicle));
					UIUtils.showToast(getApplicationContext(),"Incorrect VIN. Fail screen should be displayed.", Toast.LENGTH_SHORT);
				} else {
					Logger.get().i(getClass(), " ", "CarKetStepActivity.getCarKey", "Correct VIN. Checking carkey...");



					if (hasCarKey) {
						UIUtils.showToast(getApplicationContext(),"Correct VIN, and has CarKey.", Toast.LENGTH_SHORT);
						Logger.get().i(getClass(), " ", "CarKetStepActivity.getCarKey", "Correct VIN. And has CarKey.");
						// Flags the steps for refresh before the success screen, so later step
						// lookups reload them after the key was added.
						StepsManager.getInstance(getApplicationContext()).setNeedRefresh(true);
						displaySuccessCarKeyFragment();
					} else {
						Logger.get().e(getClass(), "MYM", "CarKeyStepActivity.getCarKey", "CCL - onGetCarKeySucess callback => hasCarkey = false");
						UIUtils.showToast(getApplicationContext(),"Correct VIN. Doesn't have CarKey.", Toast.LENGTH_SHORT);
						displayFailCarKeyFragment();
					}
				}
			}

			@Override
			public void onFailure(final CarKeyError carKeyError) {
				Logger.get().e(getClass(), " ", "CarKeyStepActivity.getCarKey", "CCL - onGetCarKeyError callback" + " => " + "errorCode : " + carKeyError.getCode()+ " message : "+carKeyError.getMessage());
				UIUtils.showToast(getApplicationContext(),"Failed carkey. Code: "+carKeyError.getCode() + "Hiding progress bar", Toast.LENGTH_SHORT);

				UIUtils.showToast(getApplicationContext(),"Progress Bar Hidden.", Toast.LENGTH_SHORT);

				final String tryAgain = getString(R.string.Common_Retry);
				final String contactUs = getString(R.string.Common_ContactUs);
				// Hiding the overlay and swapping screens go through the UI thread on this error
				// path.
				runOnUiThread(() -> {
					showOverlayProgress(false);
					// Each known code gets its own title and description. The buttons differ by
					// case: Retry runs getCarKey again and Contact Us opens the call card. Cases
					// passed only two texts show no buttons.
					switch (carKeyError.getCode()) {
						case 2000:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2000),
									getString(R.string.Carkey_ErrorCode_2000_desc));
							break;
						case 2301:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2301), getString(R.string.Carkey_ErrorCode_2301_desc),
									null, contactUs);
							break;
						case 2323:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2323), getString(R.string.Carkey_ErrorCode_2323_desc),
									null,contactUs);
							break;
						case 2341:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2341), getString(R.string.Carkey_ErrorCode_2341_desc),
									tryAgain, null);
							break;
						case 2342:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2342), getString(R.string.Carkey_ErrorCode_2342_desc));
							break;
						case 2201:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2201), getString(R.string.Carkey_ErrorCode_2201_desc),
									tryAgain, null);
							break;
						case 2202:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2202), getString(R.string.Carkey_ErrorCode_2202_desc));
							break;
						case 2203:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2203), getString(R.string.Carkey_ErrorCode_2203_desc),
									tryAgain,
									contactUs);
							break;
						case 2204:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2204), getString(R.string.Carkey_ErrorCode_2204_desc), tryAgain,
									null);
							break;
						case 2354:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2354), getString(R.string.Carkey_ErrorCode_2354_desc),tryAgain,
									contactUs);
							break;
						case 2355:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2355), getString(R.string.Carkey_ErrorCode_2355_desc),null,
									contactUs);
							break;
						case 2356:
							displayFailCarKeyFragment(getString(R.string.Carkey_ErrorCode_2356), getString(R.string.Carkey_ErrorCode_2356_desc), tryAgain,
									null);
							break;
						// Unlisted codes fall back to the generic failure screen with both Retry
						// and Contact Us.
						default: 	// Unknown error


							displayFailCarKeyFragment();
							break;
					}
				});
			}
		});
	}

	/**
	 * With isBackPressed true, the flow closes after the update without opening the tutorial. With
	 * no selected car, nothing happens and the activity stays open.
	 */
	private void endCarKey(final boolean isBackPressed) {
		if (getSelectedCar() != null) {
			showLoader();
			// Records the REMOTELEV step for the selected car, with a loader shown until the
			// callback returns.
			StepsManager.getInstance(this).updateSteps("REMOTELEV", getSelectedCar(), true, new UVSCallback<Steps>() {
				@Override
				public void onSuccess(final Steps steps) {
					Logger.get().i(getClass(), " ", "CarKeyStepActivity.endCarKey", "CCL - UVSCallback OnSuccess => staps updated");
					dismissLoader();

					// Only the success screen's button opens the remote-activation tutorial, in a
					// new task placed on top of home.
					if (!isBackPressed) {
						final Intent intent = new Intent(CarKeyStepActivity.this, RemoteLevActivationTutoActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
						startActivity(intent);
					}
					finish();

				}

				@Override
				public void onFailure(final UVSError uvsError) {
					// A failed step update is only logged. The activity still finishes, without
					// opening the tutorial.
					dismissLoader();
					Logger.get().e(getClass(), " ", "CarKeyStepActivity.endCarKey", "CCL - UVSCallback onFailure => staps update error: [" + uvsError.getCode() + "] - " + uvsError.getMessage());
					finish();
				}
			});

		}
	}

	private CarKeyEnvironment getCarKeyEnvironment() {
		// Any authentication environment other than PROD maps to the pre-production car-key
		// environment.
		return ((MyMarqueApplication) getApplication()).getAuthentEnv() == AuthentEnv.PROD ? CarKeyEnvironment.PROD : CarKeyEnvironment.PREPROD;
	}

	@Override
	protected void onDestroy() {
		// Removes a pending poll task, so its timeout or status check cannot run after the
		// activity is destroyed.
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		final Fragment currenFragment = getCurrentFragment();
		// From the success screen, back records the step through endCarKey(true) instead of plain
		// back navigation.
		if (currenFragment instanceof SmartAccessStepEndFragment) {
			endCarKey(true);
		} else {
			super.onBackPressed();
		}
	}
}
