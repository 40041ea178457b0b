/*
 * Base for activities shown during a MirrorLink session. It adds immersive full screen and an SMS
 * banner. When contacts, SMS and audio permissions are granted, onCreate creates the SmsManager
 * singleton if needed and subscribes this activity as its listener. Incoming messages go to the
 * front of a shared unread list and show the banner; tapping it hands the newest message to
 * SmsManager and opens MLSmsActivity. SmsSharedInstance carries the unread list, the current
 * message, the sender number and a pending flag across all these activities. Listening stops in
 * onPause when the activity is finishing, or in onDestroy otherwise, and only MLHomeActivity tears
 * down SmsManager and clears the shared list.
 */
package com.peldeto.mym.mirrorlink.activity;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.R;
import com.peldeto.mym.activity.BaseActivity;
import com.peldeto.mym.mirrorlink.activity.home.MLHomeActivity;
import com.peldeto.mym.mirrorlink.activity.sms.MLSmsActivity;
import com.peldeto.mym.utilities.LibLogger;
import com.peldeto.mym.utilities.permission.PermissionHelper;
import com.peldeto.sms.receiver.btpatch.ContentProviderUtils;
import com.peldeto.sms.receiver.btpatch.OnSmsListener;
import com.peldeto.sms.receiver.btpatch.Sms;
import com.peldeto.sms.receiver.btpatch.SmsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Every activity that is started by a MirrorLink session should extend
 * <code>AbstractMLActivity</code>
 *
 */
public abstract class AbstractMLActivity extends BaseActivity implements
        OnSmsListener {

    /**
     * Result of the latest checkSMSPermisssions call.
     */
    private boolean hasSMSPermissions;
    public static final int NOTIFICATION_ACTION_YES = 0;
    public static final int NOTIFICATION_ACTION_NO = 1;
    /**
     * Intent extra key under which launchSmsActivity passes the sender number to MLSmsActivity.
     */
    public static final String SMS_SENDER_PHONE_NUMBER = "sms_sender";


    /**
     * Looked up lazily in updateSmsNotification; stays null on layouts without the banner
     * container, and the banner logic is then skipped.
     */
    protected View smsNotification;
    /**
     * Created only when permissions were granted at onCreate, so getHandler returns null
     * otherwise.
     */
    protected Handler handler;

    /**
     * Passed to SmsManager; it is set to false only when this activity creates the manager, and it
     * also keeps the default false otherwise.
     */
    protected boolean isMirrolinkMicOn;

    protected static int notificationId;

    /**
     * SMS-ing features require sharing a single instance of certain variables
     * across multiple activities :
     *
     * The number of the sms that we're currently chating to
     *
     * Current sms received and not yet displayed
     *
     * A list of unread sms messages
     *
     */
    protected SmsSharedInstance smsSharedInstance;

    /**
     * Request code 1 means a RESULT_OK from MLSmsActivity makes onActivityResult finish this
     * activity too.
     */
    protected void launchSmsActivity() {
        Intent intent = new Intent(this, MLSmsActivity.class);
        intent.putExtra(SMS_SENDER_PHONE_NUMBER, smsSharedInstance.getSmsSenderNumber());
        startActivityForResult(intent , 1);
    }


    /**
     * Check SMS permissions
     */
    public boolean checkSMSPermisssions() {

        // All four permissions are required; the && chain stops at the first one missing and the
        // method returns false.
        hasSMSPermissions = PermissionHelper.hasPermission(this,
                Manifest.permission.READ_CONTACTS)
                && PermissionHelper.hasPermission(this,
                Manifest.permission.READ_SMS)
                && PermissionHelper.hasPermission(this,
                Manifest.permission.SEND_SMS)
                && PermissionHelper.hasPermission(this,
                Manifest.permission.RECORD_AUDIO);
        return hasSMSPermissions;

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Fetched before the permission check, so onResume can read the shared state even without
        // permissions.
        smsSharedInstance = SmsSharedInstance.getInstance();

        if (checkSMSPermisssions()) {

            // The manager is process-wide: only the first activity to get here creates it, and
            // later ones reuse it and its mic setting.
            if (SmsManager.getInstance() == null) {
                isMirrolinkMicOn = false;
                SmsManager.initInstance(this, isMirrolinkMicOn);
            }

            handler = new Handler();

            // Subscribes this activity for onSmsReceived and onSmsEvent; undone in cleanResources
            // or onDestroy.
            SmsManager.getInstance().startListening(this);
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        enableImmersiveMode();

        // The shared list is created once, on the first resume with permissions, and
        // ContentProviderUtils is then queried with this activity; later resumes keep the existing
        // list.
        if (smsSharedInstance.getUnreadSmsList() == null
                && checkSMSPermisssions()) {
            smsSharedInstance.setUnreadSmsList(new ArrayList<Sms>());
            ContentProviderUtils.getNumberOfUnreadMessages(this);
        }

        /**
         * Checks if there is any unread messages and displays the custom view
         */
        updateSmsNotification(smsSharedInstance.isPendingUnreadMessage());
    }

    /**
     * Close SMS resources when activity finishes
     */
    @Override
    protected void onPause() {
        super.onPause();
        LibLogger.getOnServer().d(getClass(), "onPause", ">>>");
        // Cleanup is tied to finishing, so pausing behind another activity keeps this one
        // listening for messages.
        if (isFinishing()) {
            LibLogger.getOnServer().d(getClass(), "onPause", "cleanResources");
            cleanResources();
        }
    }

    @Override
    protected void onDestroy() {
        // A destroy without finishing skipped the cleanup in onPause, so listening is stopped here
        // instead; the finishing case was already handled.
        if (!isFinishing() && SmsManager.getInstance() != null) {
            SmsManager.getInstance().stopListening(this);
        }
        super.onDestroy();
    }

    /**
     * Enables the immersive full screen mode, as far as the platform
     * version allows it.
     */
    private void enableImmersiveMode() {

        // The flags are distinct bits, so adding them equals OR-ing them; on API 19, for example,
        // all five flags are set.
        int mscreen = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= 16) {
            mscreen += View.SYSTEM_UI_FLAG_FULLSCREEN
                       + View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                       + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        }
        if(Build.VERSION.SDK_INT >= 19) {
            mscreen += View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        }
        // Reapplied on every onResume, since the system may show the bars again while the activity
        // is away.
        getWindow().getDecorView().setSystemUiVisibility(mscreen);
    }

    private void cleanResources() {
        try {
            LibLogger.getOnServer().d(getClass(), "cleanResources", ">>>");
            if (SmsManager.getInstance() != null) {
                LibLogger.getOnServer()
                        .d(getClass(), "cleanResources",
                                "SmsManager.getInstance().stopListening(this)");
                SmsManager.getInstance().stopListening(this);
            }
            // Only the home activity, the first one in the MirrorLink stack, destroys the
            // SmsManager and resets the shared list and current message; other activities only
            // unsubscribe.
            if ((this instanceof MLHomeActivity)
                    && SmsManager.getInstance() != null) {
                LibLogger.getOnServer().d(getClass(), "cleanResources",
                        "SmsManager.getInstance().onDestroy()");
                SmsManager.getInstance().onDestroy();
                LibLogger.getOnServer().d(getClass(), "cleanResources",
                        "getUnreadSmsList().clear()");
                smsSharedInstance.getUnreadSmsList().clear();
                LibLogger.getOnServer().d(getClass(), "cleanResources",
                        "setCurrentSms(null)");
                smsSharedInstance.setCurrentSms(null);
            }
        } catch (Exception e) {
            Logger.get().e(getClass(), "clearResources",
                    "Could not clean resources", e);
        }

        LibLogger.getOnServer().d(getClass(), "cleanResources", "end");

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 with RESULT_OK, from MLSmsActivity or MLHomeActivity, closes this activity
        // with the same result, which closes its own caller in turn.
        if (requestCode == 1
                && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        } else if (requestCode == 101) {
            SmsManager.getInstance().onActivityResult(requestCode, resultCode,
                    data);
        } else if (requestCode == 103
                && resultCode == Activity.RESULT_OK) {
            SmsManager.getInstance().handleBluetoothConnection(isMirrolinkMicOn);
        }
    }

    /**
     * Display or hide the sms notification view
     */
    protected void updateSmsNotification(boolean visible) {

        // The lookup is cached after it first succeeds.
        if (this.smsNotification == null) {
            this.smsNotification = findViewById(R.id.sms_notification_container);
        }
        if (smsNotification != null) {
            final List<Sms> unreadSmsList = getUnreadSmsList();

            // Shown only if asked for, with at least one unread message and a Bluetooth headset
            // connected; otherwise hidden. Index 0 holds the newest message.
            if (visible && !unreadSmsList.isEmpty() && isBluetoothHandsetConnected()) {
                final Sms sms = unreadSmsList.get(0);
                TextView smsNotificationName = ((TextView) smsNotification
                        .findViewById(R.id.sms_notification_name));
                // Uses the contact's display name, falling back to the phone number when the name
                // is empty.
                smsNotificationName
                        .setText(getString(
                                R.string.ml_sms_header_title_from,
                                TextUtils.isEmpty(sms.getContact()
                                        .getDisplayName()) ? sms
                                        .getPhoneNumber() : sms.getContact()
                                        .getDisplayName()));
                // Stored so that launchSmsActivity can pass this number to MLSmsActivity.
                smsSharedInstance.setSmsSenderNumber(sms.getPhoneNumber());

                smsNotification.setVisibility(View.VISIBLE);
                smsNotification.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Re-reads the list at click time, since messages may have arrived
                            // after the banner was drawn; clearing the pending flag stops later
                            // resumes from showing the banner again.
                            Sms currentSms = getUnreadSmsList().get(0);
                            smsSharedInstance.setCurrentSms(currentSms);
                            smsSharedInstance.setPendingUnreadMessage(false);
                            SmsManager.getInstance().startHandlingSms(currentSms);
                            launchSmsActivity();
                        } catch (IllegalStateException e) {
                            Logger.get().e(getClass(), "updateSmsNotification",
                                    "Error on start handling sms =>", e);
                        }
                    }
                });
            } else {
                smsNotification.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSmsReceived(Sms sms) {
        // Messages that arrive while this activity is finishing are ignored.
        if (!isFinishing()) {
            sms.setContactName(ContentProviderUtils
                    .getContactNameFromNumber(getApplicationContext(),
                            sms.getPhoneNumber()));

            // contains and remove use Sms.equals, so a repeated message moves to the front instead
            // of appearing twice: [A, B] plus B again gives [B, A].
            if (smsSharedInstance.getUnreadSmsList().contains(sms)) {
                smsSharedInstance.getUnreadSmsList().remove(sms);
            }
            // insert at the beginning of the list as the most recent received sms
            smsSharedInstance.getUnreadSmsList().add(0, sms);

            smsSharedInstance.setPendingUnreadMessage(true);

            // The listener may be called off the main thread, so the view update is posted.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateSmsNotification(true);
                }
            });
        }
    }

    @Override
    public void onSmsEvent(final SmsEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    // Starting to handle a message hides the banner; finishing or idling drops the
                    // current message from the unread list, but leaves the pending flag unchanged.
                    case SMS_START_HANDLING: {
                        updateSmsNotification(false);
                        break;
                    }
                    case SMS_FINISH_HANDLING:
                    case SMS_IDLE: {
                        if (smsSharedInstance.getCurrentSms() != null) {
                            smsSharedInstance.getUnreadSmsList().remove(
                                    smsSharedInstance.getCurrentSms());
                            smsSharedInstance.setCurrentSms(null);
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Returns null until an onResume with permissions has created the list.
     */
    public List<Sms> getUnreadSmsList() {
        return smsSharedInstance.getUnreadSmsList();
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Does nothing on layouts without the header text view.
     */
    public void setHeaderTitle(String title) {
        TextView headerText = (TextView) findViewById(R.id.ml_header_text);
        if (headerText != null) {
            headerText.setText(title);
        }
    }

    /**
     * Does nothing when either the header or its icon view is missing.
     */
    protected void setHeaderIcon(int resId) {
        View ml_header = findViewById(R.id.ml_header);
        if (ml_header != null) {
            ImageView header_icon = (ImageView) ml_header
                    .findViewById(R.id.ml_header_icon);
            if (header_icon != null) {
                header_icon.setImageResource(resId);
            }
        }
    }

    /**
     * Tells whether bluetooth is enabled and a handset is connected over
     * the headset profile.
     */
    public boolean isBluetoothHandsetConnected() {
        // getDefaultAdapter returns null on devices without Bluetooth, which counts as not
        // connected.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        return bluetoothAdapter != null
                && bluetoothAdapter.isEnabled()
                && bluetoothAdapter
                .getProfileConnectionState(BluetoothProfile.HEADSET) == BluetoothProfile.STATE_CONNECTED;

    }

    /**
     * Single process-wide holder created lazily by getInstance; its state survives activity
     * changes until MLHomeActivity's cleanup resets the list and current message.
     */
    public final static class SmsSharedInstance {

        private static SmsSharedInstance sInstance;
        private String smsSenderNumber;
        private List<Sms> unreadSmsList;
        private Sms currentSms;
        private boolean showSmsActivity;
        private boolean pendingUnreadMessage;

        private SmsSharedInstance() {
        }

        public static SmsSharedInstance getInstance() {
            if (sInstance == null) {
                sInstance = new SmsSharedInstance();
            }
            return sInstance;
        }

        public String getSmsSenderNumber() {
            return smsSenderNumber;
        }

        public void setSmsSenderNumber(String smsSenderNumber) {
            this.smsSenderNumber = smsSenderNumber;
        }

        public List<Sms> getUnreadSmsList() {
            return unreadSmsList;
        }

        public void setUnreadSmsList(List<Sms> unreadSmsList) {
            this.unreadSmsList = unreadSmsList;
        }

        public Sms getCurrentSms() {
            return currentSms;
        }

        public void setCurrentSms(Sms currentSms) {
            this.currentSms = currentSms;
        }

        public boolean isShowSmsActivity() {
            return showSmsActivity;
        }

        public void setShowSmsActivity(boolean showSmsActivity) {
            this.showSmsActivity = showSmsActivity;
        }

        public boolean isPendingUnreadMessage() {
            return pendingUnreadMessage;
        }

        public void setPendingUnreadMessage(boolean pendingUnreadMessage) {
            this.pendingUnreadMessage = pendingUnreadMessage;
        }

    }
}
