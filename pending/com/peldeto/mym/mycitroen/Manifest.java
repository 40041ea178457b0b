package com.peldeto.mym.mycitroen;

/**
 * Permission names as constants. Each value must equal the name declared in the app manifest, or
 * checks against it will not match. TOKEN uses a different package prefix from the others.
 */
public final class Manifest {
	public static final class permission {
		/**
		 * Permission to trust A4S service calls
		 */
		public static final String A4S_SEND = "com.peldeto.mym.mycitroen.permission.A4S_SEND";

		public static final String A4S_READ_DATABASE = "com.peldeto.mym.mycitroen.provider.A4S_READ_DATABASE";
		public static final String A4S_WRITE_DATABASE = "com.peldeto.mym.mycitroen.provider.A4S_WRITE_DATABASE";

		/**
		 * Static permission for C2D between my application and GCM to receive push notifications
		 */
		public static final String C2D_MESSAGE = "com.peldeto.mym.mycitroen.permission.C2D_MESSAGE";

		public static final String TOKEN = "com.peldeto.citroen.brandid.TOKEN";
		/**
		 * Permission to import trips.
		 */
		public static final String IMPORT_TRIPS = "com.peldeto.mym.mycitroen.permission.IMPORT_TRIPS";

	}
}
