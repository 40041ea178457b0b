/*
 * Silences the phone ringer while MirrorLink reports drive mode, and can later put back the mode
 * that was active before. A device status listener, registered through the application object,
 * records the current ringer mode and switches to silent whenever drive mode turns on. The stored
 * mode is applied again only when onResult receives request code 2 with RESULT_OK.
 * registerListener and unregisterListener pass the same listener instance, so they work as a pair.
 */
package com.peldeto.mym.mirrorlink.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.RemoteException;

import com.mirrorlink.android.commonapi.IDeviceStatusListener;
import com.peldeto.mmx.loginfo.util.Logger;
import com.peldeto.mym.mirrorlink.AbstractMirrorLinkAwareActivity;
import com.peldeto.mym.mirrorlink.AbstractMirrorLinkAwareApplication;

public class DriveModeManager {

    private AbstractMirrorLinkAwareActivity mContext;
    /**
     * Defaults to normal, so a restore that arrives before any drive-mode event sets the ringer to
     * normal.
     */
    private int mStoredRingerMode = AudioManager.RINGER_MODE_NORMAL;

    AbstractMirrorLinkAwareApplication mirrorLinkApplication;

    public DriveModeManager(final Activity context, AbstractMirrorLinkAwareApplication mirrorLinkApplication) {
        // The cast throws ClassCastException for any activity that is not an
        // AbstractMirrorLinkAwareActivity.
        mContext = (AbstractMirrorLinkAwareActivity) context;
        this.mirrorLinkApplication = mirrorLinkApplication;
    }

    public void onResult(int requestCode, int resultCode) {
        // Restore the ringer mode stored when drive mode was entered
        if (requestCode == 2 && resultCode == AbstractMirrorLinkAwareActivity.RESULT_OK) {
            setRingMode(mStoredRingerMode);
        }
    }

    /**
     * The night mode and microphone callbacks only log their value, framed by blank log lines.
     */
    IDeviceStatusListener mDeviceStatusListener = new IDeviceStatusListener.Stub() {

        @Override
        public void onNightModeChanged(boolean nightMode) throws RemoteException {
            log(" ", "IDeviceStatusListener.onNightModeChanged");
            log(" nightMode : " + nightMode, "IDeviceStatusListener.onNightModeChanged");
            log(" ", "IDeviceStatusListener.onNightModeChanged");
        }

        @Override
        public void onMicrophoneStatusChanged(boolean micInput) throws RemoteException {
            log(" ", "IDeviceStatusListener.onMicrophoneStatusChanged");
            log(" micInput : " + micInput, "IDeviceStatusListener.onMicrophoneStatusChanged");
            log(" ", "IDeviceStatusListener.onMicrophoneStatusChanged");
        }

        @Override
        public void onDriveModeChange(boolean driveMode) throws RemoteException {
            log(" ", "IDeviceStatusListener.onDriveModeChange");
            log(" driveMode : " + driveMode, "IDeviceStatusListener.onDriveModeChange");
            log(" ", "IDeviceStatusListener.onDriveModeChange");

            // A false value changes nothing; each true value overwrites the stored mode with the
            // one current at that moment.
            if (driveMode) {
                mStoredRingerMode = getRingerMode();
                setRingMode(AudioManager.RINGER_MODE_SILENT);
            }
        }
    };

    public void registerListener() {
        mirrorLinkApplication.registerDeviceStatusManager(this, mDeviceStatusListener);
    }

    public void unregisterListener() {
        mirrorLinkApplication.unregisterDeviceStatusManager(this, mDeviceStatusListener);
    }

    private int getRingerMode() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        return am.getRingerMode();
    }

    private void setRingMode(int ringer) {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        am.setRingerMode(ringer);
    }

    /**
     * Prefixes messages with ">>> " and tags them with this class and the given method name.
     */
    void log(String message, String methodName) {
        Logger.get().d(getClass(), methodName, ">>> " + message);
    }

}
