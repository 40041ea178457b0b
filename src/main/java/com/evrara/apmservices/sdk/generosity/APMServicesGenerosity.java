/*
 * Static entry points for listing, removing and saving generosity entries. Each one passes its
 * arguments unchanged to the same-named method on the APMSdk singleton, so all of the behaviour
 * lives there.
 */
package com.evrara.apmservices.sdk.generosity;

import com.evrara.apmservices.model.APMGenerosity;
import com.evrara.apmservices.sdk.APMSdk;

public class APMServicesGenerosity {

	public static void generosityList(String forFrequency, APMGenerosityListListener listener) {
		APMSdk.getInstance().generosityList(forFrequency, listener);
	}
	
	public static void generosityRemove(APMGenerosity generosity, APMGenerosityRemoveListener listener) {
		APMSdk.getInstance().generosityRemove(generosity, listener);
	}

	public static void generositySave(APMGenerosity generosity, int quantity, int frequency, APMGenerositySaveListener listener) {
		APMSdk.getInstance().generositySave(generosity, quantity, frequency, listener);
	}
}
