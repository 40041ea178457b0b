/*
 * One Logger built with UserProfilImplLib, made on the first get call and returned by every later
 * one.
 */
package com.peldeto.mmx.userprofile.implementation.util;

import com.peldeto.mmx.utility.logger.util.Logger;

public class LibLogger extends Logger {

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
