package com.evrara.apmservices.compat_api.api_8;

import android.annotation.TargetApi;
import android.hardware.Camera;

/**
 * Description : API compatibles à partir de la VERSION.SDK 8.<br>
 */
@TargetApi(8)
public class APMSupportAPI8 {

    // API

    /**
     * Fonction qui change l'orientation du preview de la caméra.
     */
    public static void setDisplayOrientation(Camera camera, int angle) {
        // Only the preview display rotates; captured picture data keeps its own orientation.
        camera.setDisplayOrientation(angle);
    }

}
