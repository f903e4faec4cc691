// Replacement for the BitPermission library, which is not served here (see BitPermission).
package com.ornach.bitpermission;

import java.util.ArrayList;

/**
 * Receives the outcome of BitPermission.request.
 */
public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
