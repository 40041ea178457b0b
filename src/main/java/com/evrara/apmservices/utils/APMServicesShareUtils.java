/*
 * Builds send intents carrying a subject, a message and an optional image URI, and starts them
 * with startActivityForResult so the calling activity gets a result under iRequestCode. The
 * variants target the system chooser, an email handler, the com.google.android.gms package, the
 * MMS app, and the Twitter app with a browser fallback. Each intent gets
 * FLAG_GRANT_READ_URI_PERMISSION so the receiver can read the attached stream URI. setFlags
 * replaces rather than adds flags.
 */
package com.evrara.apmservices.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.evrara.apmservices.compat_api.APMCompatAPI;

public class APMServicesShareUtils {
	/**
	 * Wraps the intent in a chooser with no title. The type stays text/plain even when an image
	 * stream is attached.
	 */
	public static void shareDefault(Activity activity, String strSubject, String strMessage,
									String strUrlImage, int iRequestCode) {
		Intent shareIntent = new Intent();
		shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		shareIntent.putExtra(Intent.EXTRA_TEXT, strMessage);
		if(strUrlImage != null) {
			shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strUrlImage));
		}
		shareIntent.setType("text/plain");
		activity.startActivityForResult(Intent.createChooser(shareIntent, null), iRequestCode);
	}

	/**
	 * Uses message/rfc822 when AccountManager reports at least one account, and text/html
	 * otherwise. An exception during the account lookup is treated like having no accounts. The
	 * intent is started directly, without a chooser, and the text extra is the result of
	 * APMCompatAPI.fromHtml(strMessage) rather than the raw message.
	 */
	@SuppressWarnings("deprecation")
	public static void shareEmail(Activity activity, String strSubject, String strMessage,
								  String strUrlImage, int iRequestCode) {
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		try {
			AccountManager accountManager = (AccountManager) activity.getSystemService(Activity.ACCOUNT_SERVICE);
		    Account[] accounts = accountManager.getAccounts();
		    if (accounts.length > 0) {
		    	emailIntent.setType("message/rfc822");
		    } else {
		    	emailIntent.setType("text/html");
		    }
		} catch (Exception e) {
			e.printStackTrace();
			emailIntent.setType("text/html");
		}
		emailIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, strSubject);
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, APMCompatAPI.fromHtml(strMessage));
	    if(strUrlImage != null) {
	    	emailIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strUrlImage));
	    }
	    activity.startActivityForResult(emailIntent, iRequestCode);
	}

	/**
	 * Only sends when APMServicesUtils.appInstalled finds the package; otherwise a toast is shown
	 * and no activity starts, so no result arrives for iRequestCode.
	 */
	public static void shareGoogle(Activity activity, String strSubject, String strMessage,
								   String strUrlImage, int iRequestCode) {
		if(APMServicesUtils.appInstalled(activity.getApplicationContext(), "com.google.android.gms")) {
			Intent intent = new Intent();
			intent.setPackage("com.google.android.gms");
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setAction(Intent.ACTION_SEND);
			intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
			intent.putExtra(Intent.EXTRA_TEXT, strMessage);
			if(strUrlImage != null) {
				intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strUrlImage));
			}
			intent.setType("text/plain");
			activity.startActivityForResult(intent, iRequestCode);
		} else {
			Toast.makeText(activity, "Google plus not installed", Toast.LENGTH_LONG).show();
		}
	}

	public static void shareMMS(Activity activity, String strMessage, String strAttachment,
								int iRequestCode) {
    	Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
    	intent.setPackage("com.android.mms");
        intent.putExtra("sms_body", strMessage);
        intent.putExtra("compose_mode", true);
        String strType = "text/plain";
        if(strAttachment  != null) {
        	intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strAttachment));
        	strType = "image/*";
        }
        intent.setType(strType);
		activity.startActivityForResult(intent, iRequestCode);
	}

    public static void shareTwitter(Activity activity, String strSubject, String strMessage,
									String strUrlImage, int iRequestCode) {
    	if(APMServicesUtils.appInstalled(activity.getApplicationContext(), "com.twitter.android")) {
	    	Intent intent = new Intent();
	    	intent.setPackage("com.twitter.android");
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		    intent.setAction(Intent.ACTION_SEND);
		    intent.putExtra(Intent.EXTRA_SUBJECT, strSubject);
		    intent.putExtra(Intent.EXTRA_TEXT, strMessage);
		    if(strUrlImage != null) {
		    	intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(strUrlImage));
		    }
		    intent.setType("image/*");
	        activity.startActivityForResult(intent, iRequestCode);
		    return;
    	}

        // Twitter app missing: fall back to the web intent
        StringBuilder tweetUrl = new StringBuilder("https://twitter.com/intent/tweet?text=");
        // Uri.encode percent-encodes the message so spaces and & stay inside the text parameter;
        // for example, "Hi & bye" becomes "Hi%20%26%20bye". The subject and image are dropped in
        // this fallback.
        tweetUrl.append(Uri.encode(strMessage));
        String strUrl = tweetUrl.toString();

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(strUrl));

		activity.startActivityForResult(intent, iRequestCode);
	}
}
