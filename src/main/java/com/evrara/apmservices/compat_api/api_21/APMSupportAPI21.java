package com.evrara.apmservices.compat_api.api_21;

import android.annotation.TargetApi;
import android.media.AudioAttributes;
import android.media.SoundPool;

@TargetApi(21)
public class APMSupportAPI21 {

    /**
     * A sound pool playing on the notification usage, as the pre-21 branch plays on the
     * notification stream.
     */
    public static SoundPool getSoundPoolNotification(int maxStreams) {
        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();
        return new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(attributes).build();
    }
}
