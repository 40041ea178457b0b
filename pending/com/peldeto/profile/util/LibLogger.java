/*
 * Provides one Logger, created on the first get() call and tagged with this library's fixed name.
 */
package com.peldeto.profile.util;

import com.peldeto.mmx.loginfo.util.Logger;

public final class LibLogger extends Logger {

	private static LibLogger sInstance;
	
	private LibLogger() {
		super("UserProfilImplLib");
	}
	
	public static LibLogger get() {
		if (sInstance == null) {
			sInstance = new LibLogger();
		}
		return sInstance;
	}
}
