/*
 * Static helpers with no state of their own, each working only on its arguments or on singletons
 * it looks up. They cover logging gated by configuration and debug mode, Java-serialized objects
 * kept in the app's private files, and conversions between org.json trees and raw maps and lists.
 * They also handle dates, device queries, and view, font and bitmap work. Many helpers return
 * null, false or 0 on null input or failure instead of throwing, so callers must check results.
 * jsonToMap and arrayListFromJSONArray call each other, so nested objects become nested HashMaps
 * and arrays become ArrayLists at every depth.
 */
package com.evrara.apmservices.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evrara.apmservices.compat_api.APMCompatAPI;
import com.evrara.apmservices.configuration.APMServicesConfig;
import com.evrara.apmservices.configuration.APMServicesConfigPrivate;
import com.evrara.apmservices.model.APMAction;
import com.evrara.apmservices.sdk.APMSdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Helpers of the SDK: logs, the private files its models are kept in (Java serialization), JSON and
 * map conversions, dates, and small view and bitmap helpers.
 */
public class APMServicesUtils {

	// --- logs ---

	public static void debugLog(String message) {
		// Logs at DEBUG level without forcing.
		debugLog(message, Log.DEBUG, false);
	}

	public static void debugLog(String message, int level) {
		debugLog(message, level, false);
	}

	/**
	 * Logs under the SDK's tag when forced, when the services log switch is on, or in debug mode.
	 */
	public static void debugLog(String message, int level, boolean force) {
		// When force is true, the message prints even if the config switch and debug mode are both
		// off.
		if (force || APMServicesConfigPrivate.APM_DEBUG_LOG_SERVICES || APMDebug.getInstance().isDebugMode()) {
			// String.valueOf makes a null message log as the text null.
			Log.println(level, APMServicesConfigPrivate.APM_TAG, String.valueOf(message));
		}
	}

	// --- private files ---

	public static void store(Context context, String fileName, Object object, int mode) {
		// A null context skips the write without logging.
		if (context == null) {
			return;
		}
		try {
			// openFileOutput writes into the app's private files directory. mode is a Context file
			// mode such as MODE_PRIVATE or MODE_APPEND.
			FileOutputStream fileOut = context.openFileOutput(fileName, mode);
			try {
				// The object and everything it references must be Serializable; otherwise
				// writeObject throws, and the failure is only logged below.
				ObjectOutputStream out = new ObjectOutputStream(fileOut);
				out.writeObject(object);
				out.close();
			} finally {
				// This finally closes the file stream even when serialization throws. Closing it
				// again after out.close() has no further effect.
				fileOut.close();
			}
		} catch (Exception e) {
			// Errors are only logged, so callers get no signal that the write failed. A partly
			// written file can remain if serialization stopped midway.
			debugLog("store " + fileName + " failed: " + e, Log.WARN);
		}
	}

	public static Object load(Context context, String fileName) {
		// A missing file returns null without opening it, so an absent file is not logged as a
		// failure.
		if (context == null || !context.getFileStreamPath(fileName).exists()) {
			return null;
		}
		try {
			InputStream fileIn = context.openFileInput(fileName);
			try {
				ObjectInputStream in = new ObjectInputStream(fileIn);
				// readObject needs the stored classes to still match the current ones. A changed
				// class or a corrupt file throws and ends in the null below.
				Object object = in.readObject();
				in.close();
				return object;
			} finally {
				fileIn.close();
			}
		} catch (Exception e) {
			debugLog("load " + fileName + " failed: " + e, Log.WARN);
			// A null result means either no file or an unreadable one, and callers cannot tell
			// which.
			return null;
		}
	}

	public static void remove(Context context, String fileName) {
		if (context != null) {
			// deleteFile returns false for a missing file, and that result is ignored.
			context.deleteFile(fileName);
		}
	}

	// --- values ---

	public static boolean equals(Object a, Object b) {
		// Two nulls are equal, and a null never equals a non-null. Otherwise a's equals method
		// decides.
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * A map of the given key, value, key, value... pairs.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap toHashMap(Object... keysAndValues) {
		HashMap map = new HashMap();
		// Arguments are read two at a time. With an odd count, the last key has no value and is
		// dropped, so (a, 1, b) gives {a=1}. A repeated key keeps its last value.
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			map.put(keysAndValues[i], keysAndValues[i + 1]);
		}
		return map;
	}

	public static String dateToString(Date date, String format) {
		// A null date gives null. format is a SimpleDateFormat pattern, applied with the default
		// locale, which affects month and day names.
		if (date == null) {
			return null;
		}
		// A new SimpleDateFormat is built on each call, so no formatter is shared between threads.
		return new SimpleDateFormat(format, Locale.getDefault()).format(date);
	}

	public static Date stringToDate(String date, String format) {
		// A null string gives null.
		if (date == null) {
			return null;
		}
		try {
			// parse reads from the start of the string and can ignore trailing text. Text that
			// does not fit the pattern gives null instead of an exception.
			return new SimpleDateFormat(format, Locale.getDefault()).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * True when nothing was triggered yet, or when offset seconds have passed since triggeredAt.
	 */
	public static boolean isDatePast(Date triggeredAt, double offset) {
		if (triggeredAt == null) {
			return true;
		}
		// offset is in seconds and may be fractional: 1.5 becomes 1500 ms, so a date T counts as
		// past from T + 1500 ms on, inclusive. A negative offset makes the date past even sooner.
		return triggeredAt.getTime() + (long) (offset * 1000) <= System.currentTimeMillis();
	}

	/**
	 * The text of a unicode code point written in hexadecimal ("e900"), as the icon fonts draw it.
	 */
	public static String stringUnicodeWithString(String hexCodePoint) {
		// The text is trimmed and parsed in base 16, so e900 becomes 59648. toChars yields one
		// char, or a surrogate pair above FFFF. Bad hex throws NumberFormatException, and an
		// out-of-range value throws IllegalArgumentException.
		return new String(Character.toChars(Integer.parseInt(hexCodePoint.trim(), 16)));
	}

	public static String stripHtml(String html) {
		// Null stays null. Otherwise the text from APMCompatAPI.fromHtml is trimmed of surrounding
		// whitespace.
		return html == null ? null : APMCompatAPI.fromHtml(html).toString().trim();
	}

	public static boolean emailValid(String email) {
		// matches checks the whole string against the platform's EMAIL_ADDRESS pattern, so leading
		// or trailing spaces fail.
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	/**
	 * Pattern flags of the letters i (case), m (multi-line) and s (dot matches all).
	 */
	public static int regexOptionsFromStrFlags(String flags) {
		int options = 0;
		if (flags != null) {
			if (flags.contains("i")) {
				options |= Pattern.CASE_INSENSITIVE;
			}
			if (flags.contains("m")) {
				options |= Pattern.MULTILINE;
			}
			if (flags.contains("s")) {
				options |= Pattern.DOTALL;
			}
		}
		return options;
	}

	// --- JSON ---

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static HashMap jsonToMap(JSONObject json) throws JSONException {
		HashMap map = new HashMap();
		// A null object gives an empty map, not null.
		if (json == null) {
			return map;
		}
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Object value = json.get(key);
			if (value instanceof JSONObject) {
				value = jsonToMap((JSONObject) value);
			} else if (value instanceof JSONArray) {
				value = arrayListFromJSONArray((JSONArray) value);
			} else if (value == JSONObject.NULL) {
				value = null;
			}
			map.put(key, value);
		}
		return map;
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public static ArrayList arrayListFromJSONArray(JSONArray array) {
		ArrayList list = new ArrayList();
		// A null array gives an empty list.
		if (array == null) {
			return list;
		}
		for (int i = 0; i < array.length(); i++) {
			// opt returns JSONObject.NULL for a JSON null element, and here it is kept as is,
			// unlike in jsonToMap.
			Object value = array.opt(i);
			try {
				if (value instanceof JSONObject) {
					value = jsonToMap((JSONObject) value);
				} else if (value instanceof JSONArray) {
					value = arrayListFromJSONArray((JSONArray) value);
				}
			} catch (JSONException e) {
				// A nested object that fails to convert becomes a null element, so the list keeps
				// the array's length.
				value = null;
			}
			list.add(value);
		}
		return list;
	}

	@SuppressWarnings("rawtypes")
	public static HashMap hashMapFromStringJson(String json) {
		try {
			// Any failure, including null or malformed text, gives null rather than an empty map.
			return jsonToMap(new JSONObject(json));
		} catch (Exception e) {
			return null;
		}
	}

	@SuppressWarnings("rawtypes")
	public static JSONObject jsonFromHashMap(HashMap map) {
		// A null map gives null rather than an empty object.
		return map == null ? null : new JSONObject(map);
	}

	@SuppressWarnings("rawtypes")
	public static String stringJsonFromHashMap(HashMap map) {
		JSONObject json = jsonFromHashMap(map);
		return json == null ? null : json.toString();
	}

	/**
	 * The actions of an {"actions": [{actionName, tagLabels, properties, classID}]} object, or null
	 * when it has none.
	 */
	public static ArrayList<APMAction> createListActionsFromJsonActions(JSONObject json) {
		// A null object or one without an actions array both give null, while an empty array gives
		// an empty list.
		JSONArray array = json == null ? null : json.optJSONArray("actions");
		if (array == null) {
			return null;
		}
		ArrayList<APMAction> actions = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.optJSONObject(i);
			// Items that are not objects are skipped, so the result can be shorter than the array.
			if (item == null) {
				continue;
			}
			String actionName = item.optString(APMAction.APM_K_ACTION_NAME, null);
			ArrayList<String> tagLabels = strings(item.optJSONArray(APMAction.APM_K_ACTION_TAG_LABELS));
			ArrayList<String> properties = strings(item.optJSONArray(APMAction.APM_K_ACTION_PROPERTIES));
			// A missing class id falls back to APM_CLASS_ID_GLOBAL.
			String classId = item.optString(APMAction.APM_K_ACTION_CLASS_ID, APMServicesConfig.APM_CLASS_ID_GLOBAL);
			// Without a tag label array, the action gets a one-item list holding its own name, so
			// name open gives tags [open]. An empty label array stays empty, and a missing
			// properties array stays null.
			if (tagLabels == null) {
				tagLabels = new ArrayList<>();
				tagLabels.add(actionName);
			}
			actions.add(new APMAction(actionName, tagLabels, properties, classId));
		}
		return actions;
	}

	/**
	 * Returns null for a missing array, so callers can tell absent apart from empty.
	 */
	private static ArrayList<String> strings(JSONArray array) {
		if (array == null) {
			return null;
		}
		ArrayList<String> list = new ArrayList<>();
		for (int i = 0; i < array.length(); i++) {
			// optString turns numbers and other non-string items into their text.
			list.add(array.optString(i));
		}
		return list;
	}

	// --- device and environment ---

	/**
	 * True when the SDK talks to the sandbox API.
	 */
	public static boolean isSandbox() {
		APMSdk sdk = APMSdk.getInstance();
		// Without an SDK instance the answer is false. Otherwise the configured base URL must
		// equal APM_URL_API_SANDBOX exactly.
		return sdk != null && APMServicesConfig.APM_URL_API_SANDBOX.equals(sdk.getBaseUrl());
	}

	/**
	 * True when the device has a connected network.
	 */
	@SuppressWarnings("deprecation")
	public static boolean checkCoverage() {
		// The context comes from the APMContextUtils singleton, and the answer is false when it
		// holds none.
		Context context = APMContextUtils.getInstance().getContext();
		if (context == null) {
			return false;
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
		// The check requires a connected network, not one that is still connecting, and does not
		// look at the network type.
		return info != null && info.isConnected();
	}

	public static String getLanguageCode(Context context) {
		// Only the language part of the locale is returned, such as fr for fr_FR.
		return APMCompatAPI.getLocale(context).getLanguage();
	}

	public static boolean appInstalled(Context context, String packageName) {
		try {
			// Flags 0 asks for no extra package details, because only existence matters. A missing
			// package throws NameNotFoundException, which is read as not installed.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static boolean canOpenIntent(Context context, Intent intent) {
		// resolveActivity gives null when no installed activity can handle the intent.
		return intent.resolveActivity(context.getPackageManager()) != null;
	}

	public static String nameOfApplication(Context context) {
		return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
	}

	/**
	 * The first e-mail address among the device's accounts, or null.
	 */
	public static String getDefaultEmail(Context context) {
		try {
			// Accounts are checked in the order returned, and the first name that is a valid
			// e-mail wins. Without permission to read accounts, getAccounts can throw
			// SecurityException, which is logged and ends in null.
			for (Account account : AccountManager.get(context).getAccounts()) {
				if (emailValid(account.name)) {
					return account.name;
				}
			}
		} catch (SecurityException e) {
			debugLog("no access to the accounts", Log.WARN);
		}
		return null;
	}

	// --- views ---

	public static void setGradientBackground(View view, int strokeWidth, int strokeColor, float cornerRadius, int backgroundColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(backgroundColor);
		drawable.setStroke(strokeWidth, strokeColor);
		// One radius applies to all four corners.
		drawable.setCornerRadius(cornerRadius);
		APMCompatAPI.setBackgroundDrawable(view, drawable);
	}

	/**
	 * The same background with its own radius for each corner (top left, top right, bottom right,
	 * bottom left).
	 */
	public static void setGradientBackground(View view, int strokeWidth, int strokeColor, float topLeft, float topRight, float bottomRight, float bottomLeft, int backgroundColor) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(GradientDrawable.RECTANGLE);
		drawable.setColor(backgroundColor);
		drawable.setStroke(strokeWidth, strokeColor);
		// setCornerRadii takes an x and a y radius per corner, in the order top left, top right,
		// bottom right, bottom left. Each value is therefore given twice to make circular corners.
		drawable.setCornerRadii(new float[] { topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft });
		APMCompatAPI.setBackgroundDrawable(view, drawable);
	}

	public static void initFont(TextView textView, Typeface typeface) {
		// A null view or typeface leaves the view's current font unchanged.
		if (textView != null && typeface != null) {
			textView.setTypeface(typeface);
		}
	}

	/**
	 * The font named by the view's font attribute (a file of the app's assets), or the fallback.
	 */
	public static void initFont(TextView textView, Context context, android.util.AttributeSet attrs, int[] styleable, int fontIndex, Typeface fallback) {
		Typeface typeface = fallback;
		if (attrs != null) {
			android.content.res.TypedArray array = context.obtainStyledAttributes(attrs, styleable);
			String fontName = array.getString(fontIndex);
			// The attribute array is recycled as soon as the name is read, as TypedArray requires.
			array.recycle();
			// When the attribute is missing or the asset cannot be loaded, the fallback is used. A
			// null fallback leaves the view's font unchanged.
			if (fontName != null) {
				try {
					// createFromAsset throws a RuntimeException when the asset cannot be read as a
					// font.
					typeface = Typeface.createFromAsset(context.getAssets(), fontName);
				} catch (RuntimeException e) {
					typeface = fallback;
				}
			}
		}
		initFont(textView, typeface);
	}

	/**
	 * A font of the raw resources (copied to the cache to be read), or the fallback.
	 */
	public static Typeface getTypefaceFromRawRessource(Context context, int resId, Typeface fallback) {
		try {
			// The cache file is named by resource id, so each font is copied once and later calls
			// reuse the copy.
			File file = new File(context.getCacheDir(), "apm_font_" + resId + ".ttf");
			// An existing file is used as is, without checking its content.
			if (!file.exists()) {
				InputStream in = context.getResources().openRawResource(resId);
				try {
					FileOutputStream out = new FileOutputStream(file);
					try {
						byte[] buffer = new byte[8192];
						int read;
						while ((read = in.read(buffer)) != -1) {
							out.write(buffer, 0, read);
						}
					} finally {
						out.close();
					}
				} catch (Exception e) {
					// A failed copy deletes the partial file so that the next call copies again.
					// The rethrown error reaches the outer catch, which returns the fallback.
					file.delete();
					throw e;
				} finally {
					in.close();
				}
			}
			return Typeface.createFromFile(file);
		} catch (Exception e) {
			// Any failure, including a font file that cannot be read, returns the fallback.
			return fallback;
		}
	}

	/**
	 * The color with its alpha replaced by the given one (0..255).
	 */
	public static int getColorWithAlpha(int color, int alpha) {
		// Only the alpha byte changes: 0x80FF0000 with alpha 255 gives 0xFFFF0000.
		return Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
	}

	/**
	 * The row view of the item at this position when it is on screen, else null.
	 */
	@SuppressWarnings("rawtypes")
	public static View getViewInAdapterViewIfVisible(AdapterView list, int index) {
		int first = list.getFirstVisiblePosition();
		int last = list.getLastVisiblePosition();
		// Positions outside the visible range have no row view, because an adapter view recycles
		// off-screen rows.
		if (index < first || index > last) {
			return null;
		}
		// Children are indexed from the first visible row, so position 12 with first visible
		// position 10 is child 2.
		return list.getChildAt(index - first);
	}

	public static void hideKeyboard(Activity activity, View view) {
		if (activity == null || view == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (manager != null) {
			// The view only supplies its window token, so any view attached to the activity's
			// window works.
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public static int getHeightStatusBar(Activity activity) {
		if (activity == null) {
			return 0;
		}
		// The platform's status_bar_height dimension is looked up by name. getIdentifier returns 0
		// when it is absent, which gives a height of 0.
		int resId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resId > 0 ? activity.getResources().getDimensionPixelSize(resId) : 0;
	}

	// --- bitmaps ---

	public static Bitmap getRoundedCornerBitmap(float cornerRadius, Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		// The output is a new ARGB_8888 bitmap of the same size, so corners can be transparent,
		// and the input is not changed.
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// The rounded rectangle is drawn first and serves as a mask.
		canvas.drawRoundRect(new RectF(rect), cornerRadius, cornerRadius, paint);
		// SRC_IN keeps the bitmap's pixels only where the mask is opaque, which cuts off the
		// corners.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		return output;
	}

	public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// The new bitmap is sized to the rotated bounds, so a rotation of 90 degrees swaps width
		// and height. Filter true smooths the resampling.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	/**
	 * Writes the bitmap as PNG under this name in the external cache (for sharing) and returns its
	 * path, or null.
	 */
	public static String createTempFileWithBitmap(Context context, String fileName, Bitmap bitmap) {
		try {
			// Falls back to the internal cache when getExternalCacheDir returns null, as it does
			// when external storage is unavailable.
			File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
			File file = new File(dir, fileName);
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so the quality value 100 is ignored. A file with the same name
				// is overwritten.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			// Any failure, including a null context or bitmap, returns null.
			return null;
		}
	}
}
