// Replacement for the BitPermission library, which is not served here: checks the permissions,
// asks the user for the missing ones through a headless fragment, and reports the answer.
package com.ornach.bitpermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;

/**
 * request first checks every permission with ContextCompat. If all are granted, it calls
 * onPermissionGranted at once. If not, it adds a headless RequestFragment, which asks for all of
 * the given permissions with request code 1 as it is created. On the answer, the fragment ignores
 * grantResults and checks the permissions again. It then removes itself and passes only those
 * still missing to onPermissionDenied.
 */
public class BitPermission {

    private final FragmentActivity activity;
    private final PermissionListener listener;
    private final String[] permissions;

    private BitPermission(FragmentActivity activity, PermissionListener listener, String[] permissions) {
        this.activity = activity;
        this.listener = listener;
        this.permissions = permissions;
    }

    public static Builder with(FragmentActivity activity) {
        return new Builder(activity);
    }

    static ArrayList<String> missing(Context context, String[] permissions) {
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public void request() {
        if (missing(activity, permissions).isEmpty()) {
            listener.onPermissionGranted();
        } else {
            RequestFragment fragment = new RequestFragment();
            fragment.listener = listener;
            fragment.permissions = permissions;
            activity.getSupportFragmentManager().beginTransaction().add(fragment, null).commit();
        }
    }

    public static class Builder {
        private final FragmentActivity activity;
        private PermissionListener listener;
        private String[] permissions;

        Builder(FragmentActivity activity) {
            this.activity = activity;
        }

        public Builder setPermissionListener(PermissionListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public BitPermission build() {
            return new BitPermission(activity, listener, permissions);
        }
    }

    /**
     * Asks for the permissions as it is created; after the answer, reports those still missing and
     * removes itself.
     */
    public static class RequestFragment extends Fragment {
        PermissionListener listener;
        String[] permissions;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            ArrayList<String> denied = missing(requireContext(), this.permissions);
            getFragmentManager().beginTransaction().remove(this).commit();
            if (denied.isEmpty()) {
                listener.onPermissionGranted();
            } else {
                listener.onPermissionDenied(denied);
            }
        }
    }
}
