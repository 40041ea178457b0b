/*
 * Lazily created single Logger tagged "MyMarque"; getOnServer returns the same instance with
 * server logging turned on, and that setting stays on for later get() callers.
 */
package com.peldeto.mym.utilities;

import com.peldeto.mmx.utility.logger.util.Logger;

public final class LibLogger extends Logger {
	
	private static LibLogger sInstance;
	
	private LibLogger(){
		super("MyMarque");
	}
	
	public static LibLogger get(){
		if(sInstance == null){
			sInstance = new LibLogger();
		}
		
		return sInstance;
	}

	public static LibLogger getOnServer(){
		if(sInstance == null){
			sInstance = new LibLogger();
		}
		sInstance.setLogOnServer(true);
		return sInstance;
	}
}
