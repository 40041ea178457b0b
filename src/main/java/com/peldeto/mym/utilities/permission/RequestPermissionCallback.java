package com.peldeto.mym.utilities.permission;

import java.util.List;

/**
 * Answer of a permission request made through {@link PermissionHelper}: the request code and the
 * permissions that were granted, or the ones that were refused.
 */
public interface RequestPermissionCallback {

    void onPermissionGranted(int requestCode, List<String> permissions);

    void onPermissionDenied(int requestCode, List<String> permissions);
}
