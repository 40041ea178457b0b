/*
 * Appends a human-readable log of session messages to a file under the public documents directory,
 * but only when the session parameters enable logging, external storage is mounted and write
 * permission is held. The constructor creates the directory and a file named after the current UTC
 * time, stores its absolute path in shared preferences under LOG_PREF and writes a header line.
 * writeToLogFile then appends one entry per message. Each write re-checks the same three
 * conditions, so when any of them fails nothing is written and no exception is thrown. I/O, JSON
 * and null-pointer failures are rethrown as CEASDKException with an SDK_ERROR status holding a
 * more specific sub-status.
 */
package com.obreno.cd2.careasyapps.session;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.obreno.cd2.careasyapps.CarEasyAppsInfoReader;
import com.obreno.cd2.careasyapps.messages.CEASessionMessage;
import com.obreno.cd2.careasyapps.status.CEACommunicationsStatus;
import com.obreno.cd2.careasyapps.status.CEASDKErrors;
import com.obreno.cd2.careasyapps.status.CEASDKException;
import com.obreno.cd2.careasyapps.status.CEAStatus;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;

public class CEASessionFileLogger {

	private final Context context;

	private static final String PREFS_NAME = "CEA_PREFS";
	private static final String LOG_PREF = "LOGFILE_PATH";

	private static final String DIR = "CEALogs";
	private static final String FILENAME = "_CEASessionLogFile.csv";
	private static final String TAG = "CEASessionFileLogger";
	public static final String SP_HU="SP->HU";
	public static final String HU_SP="HU->SP";
	
	private final boolean printLogs;
	/**
	 * Stays null when the constructor's conditions fail or the directory cannot be created; if the
	 * checks pass later, opening it throws a NullPointerException, which the write methods report
	 * as LOGFILE_NOT_FOUND.
	 */
	private File logFile;
	private static final String TIMESTAMP_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
	private static final String UTC_TIMEZONE = "UTC";
	private static final String SEPARATOR = " ";
			

	/**
	 * Builds a new SimpleDateFormat on each call, since that class is not thread-safe, and formats
	 * the instant in UTC with milliseconds and a literal 'Z'.
	 */
	private String getCurrentTime() {

		Date now = new GregorianCalendar().getTime();
		SimpleDateFormat dateFormat = new SimpleDateFormat(TIMESTAMP_PATTERN, Locale.ENGLISH);
		dateFormat.setTimeZone(TimeZone.getTimeZone(UTC_TIMEZONE));
		return dateFormat.format(now);
	}


	public CEASessionFileLogger(CEASessionParameters sessionParameters) throws CEASDKException {
		context = sessionParameters.getContext();
		printLogs = sessionParameters.isPrintLogs();
		if (printLogs && isExternalStorageWritable() && isStoragePermissionGranted()) {
			// Get the log directory inside the user's public documents directory.
			File file = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_DOCUMENTS),
					DIR);
			// If the directory is missing and mkdirs fails, only an error is logged and no file is
			// created; otherwise the else branch re-checks existence before using it.
			if (!file.exists() && !file.mkdirs()) {
				Log.e(TAG, "Log directory not created");
			}
			else {
				if (file.exists()) {

					String logtime = getCurrentTime();
					// The substring spans the whole string, so the full timestamp becomes the file
					// name prefix.
					String time = logtime.substring(0, logtime.length());
					logFile = new File(file,time+FILENAME);

					try {
						// A false result means a file with this name already exists; it is reused
						// and later writes append to it.
						boolean created = logFile.createNewFile();
						if (!created) {
							Log.d(TAG,"File name already exists");
						}
					} catch (IOException e) {
						Log.d(TAG,"Error creating new file");
						CEAStatus status = new CEAStatus(CEACommunicationsStatus.SDK_ERROR);
						CEAStatus subStatus = new CEAStatus(CEASDKErrors.LOGFILE_NOT_CREATED, e);
						status.addSubStatus(subStatus);
						throw new CEASDKException(e.getMessage(), status);
					}

					// The absolute path is stored so the file can be found later.
					SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = settings.edit();
					editor.putString(LOG_PREF, logFile.getAbsolutePath());
					editor.apply();

					Log.e(TAG, "Log file created under: "+file.getPath() + "/"+ time +FILENAME+"\n"
								+"sucess : " + logFile.exists());	
					
					
					// Any CEASDKException from writing the header leaves the constructor, so the
					// logger is not built.
					writeVersionToFile();
				}

			}
		}
	}


	/* Checks if external storage is available for read and write */
	private boolean isExternalStorageWritable() {
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			return true;
		}
		return false;
	}


	private boolean isStoragePermissionGranted() {
		// From API 23 the permission is checked at runtime and never requested here; older
		// versions grant it at install time.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				Log.v(TAG,"Permission to write the log is granted");
				return true;
			} else {
				// the permission request is left to the app
				Log.i(TAG,"Permission to write the log is revoked. You have to handle permission request at level application");
				return false;
			}
		}
		else { //permission is automatically granted on sdk<23 upon installation
			Log.v(TAG,"Permission to write the log is granted");
			return true;
		}
	}

	/**
	 * Writes a message log to file
	 * @param direction HU_SP or SP_HU
	 * @param sessionMsg message to write to file
	 * @param extraInfo checksum
	 * @throws CEASDKException
	 */
	public void writeToLogFile(String direction, CEASessionMessage sessionMsg,char extraInfo) throws CEASDKException {
		// Shared by every catch below, each of which adds its own sub-status before throwing.
		CEAStatus status = new CEAStatus(CEACommunicationsStatus.SDK_ERROR);
		if (printLogs && isExternalStorageWritable() && isStoragePermissionGranted()) {
			// The file is reopened in append mode for each entry, and try-with-resources closes
			// both streams afterwards.
			try (FileOutputStream fos = new FileOutputStream(logFile, true);
					PrintStream ps = new PrintStream( fos);) {
				ps.print(sessionMsg.getTimestamp());
				ps.print(SEPARATOR);
				ps.print(direction);
				ps.print(SEPARATOR);
				// The length is the character count of the JSON text, computed with a separate
				// toJSON call from the one printed below.
				ps.print(sessionMsg.toJSON().length());
				ps.print(SEPARATOR);
				// %02X sets only a minimum width: char 10 prints as 0x0A, while char 300 prints as
				// 0x12C.
				ps.print("0x" + String.format("%02X",(int)extraInfo));
				ps.print(SEPARATOR);
				ps.println(sessionMsg.toJSON());
				// The empty line separates entries, so each entry takes two lines.
				ps.println();
				ps.flush();
			}
			catch (NullPointerException e) {
				Log.e(TAG, "null pointer in data");
				CEAStatus subStatus = new CEAStatus(CEASDKErrors.LOGFILE_NOT_FOUND, e);
				status.addSubStatus(subStatus);
				throw new CEASDKException(e.getMessage(), status);
			}
			catch (FileNotFoundException e) {
				Log.e(TAG, "Logger file not found");
				CEAStatus subStatus = new CEAStatus(CEASDKErrors.LOGFILE_NOT_FOUND, e);
				status.addSubStatus(subStatus);
				throw new CEASDKException(e.getMessage(), status);
			}
			catch (IOException e) {
				Log.e(TAG, "I/O exception when writing to file");
				CEAStatus subStatus = new CEAStatus(CEASDKErrors.LOGFILE_WRITE_ERROR, e);
				status.addSubStatus(subStatus);
				throw new CEASDKException(e.getMessage(), status);
			} catch (JSONException e) {
				Log.e(TAG, "JSON exception in session message");
				CEAStatus subStatus = new CEAStatus(CEASDKErrors.JSON_MESSAGE_ERROR, e);
				status.addSubStatus(subStatus);
				throw new CEASDKException(e.getMessage(), status);
			}



		}

	}
	
	
	private void writeVersionToFile() throws CEASDKException {
		
		CarEasyAppsInfoReader caInfo = new CarEasyAppsInfoReader(context);
		// The info is read before the storage checks, so a failure here occurs even when nothing
		// would be written.
		String logInfo = caInfo.readDataFromFile().getLogInfo();

		CEAStatus status = new CEAStatus(CEACommunicationsStatus.SDK_ERROR);
		if (printLogs && isExternalStorageWritable() && isStoragePermissionGranted()) {
			try (FileOutputStream fos = new FileOutputStream(logFile, true);
					PrintStream ps = new PrintStream( fos);) {
				
				String time = getCurrentTime();
				time = time.substring(0, time.length());
				
				ps.println(time);
				// Printed without a trailing newline, so the first message entry follows directly
				// on from the text of logInfo.
				ps.print(logInfo);
				ps.flush();
			}
			catch (NullPointerException e) {
				Log.e(TAG, "null pointer in data");
				CEAStatus subStatus = new CEAStatus(CEASDKErrors.LOGFILE_NOT_FOUND, e);
				status.addSubStatus(subStatus);
				throw new CEASDKException(e.getMessage(), status);
			}
			catch (FileNotFoundException e) {
				Log.e(TAG, "Logger file not found");
				CEAStatus subStatus = new CEAStatus(CEASDKErrors.LOGFILE_NOT_FOUND, e);
				status.addSubStatus(subStatus);
				throw new CEASDKException(e.getMessage(), status);
			}
			catch (IOException e) {
				Log.e(TAG, "I/O exception when writing to file");
				CEAStatus subStatus = new CEAStatus(CEASDKErrors.LOGFILE_WRITE_ERROR, e);
				status.addSubStatus(subStatus);
				throw new CEASDKException(e.getMessage(), status);
			}



		}

	}

}
