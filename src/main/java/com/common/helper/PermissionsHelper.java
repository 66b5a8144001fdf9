/*
 * Asks for runtime permissions and reports the outcome to a PermissionsListener. If every
 * permission is already granted, the listener is called at once. Otherwise a PermissionsFragment
 * with no view is attached to the activity under a fixed tag; it receives the system dialog's
 * answer in onRequestPermissionsResult and passes it to the listener once. On Android 13 and later
 * the storage request is skipped and reported as granted.
 */
package com.common.helper;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;

public class PermissionsHelper {

    private static final String TAG = "PermissionsHelper";
    /**
     * onRequestPermissionsResult ignores any answer that does not carry this code.
     */
    private static final int REQUEST_CODE = 42;

    public interface PermissionsListener {
        /**
         * @param isAllAgree every permission asked for is granted
         * @param isShowTip  a refused permission can still be asked for again (not "never ask")
         */
        void verifyResult(boolean isAllAgree, boolean isShowTip);
    }

    /**
     * Reading and writing external storage.
     */
    public static void externalPermission(FragmentActivity activity, PermissionsListener listener) {
        // from Android 13 on these permissions are never granted; the app's own storage needs none
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            listener.verifyResult(true, false);
            return;
        }
        requestPermissions(activity, listener, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * One permission not yet granted is enough to show the dialog, and the dialog then asks for
     * the whole set together, including the granted ones.
     */
    private static void requestPermissions(FragmentActivity activity, PermissionsListener listener, String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            listener.verifyResult(true, false);
            return;
        }
        // a fragment without a view receives the answer of the system's permission dialog
        FragmentManager fm = activity.getSupportFragmentManager();
        // Reuses a fragment added earlier under TAG, so repeated requests do not pile up
        // fragments. commitNowAllowingStateLoss attaches it immediately, so requestPermissions can
        // run a few lines later even after the activity saved its state.
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss();
        }
        // The fragment holds one listener, so a second request made before the first answer
        // arrives replaces the first listener.
        fragment.mListener = listener;
        fragment.requestPermissions(permissions, REQUEST_CODE);
    }

    public static class PermissionsFragment extends Fragment {
        PermissionsListener mListener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Retained so the fragment and its listener survive a configuration change while the
            // system dialog is open.
            setRetainInstance(true);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            if (requestCode != REQUEST_CODE || mListener == null) {
                return;
            }
            // An empty result array counts as not granted; the system delivers one when the
            // request is interrupted.
            boolean allGranted = grantResults.length > 0;
            boolean showTip = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    allGranted = false;
                    // isShowTip becomes true only when some refused permission may still be asked
                    // for again. Refusals marked never to ask again leave it false.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permissions[i])) {
                        showTip = true;
                    }
                }
            }
            // The listener is cleared before it is called, so each request reports exactly once
            // and a later answer finds mListener null and returns early.
            PermissionsListener listener = mListener;
            mListener = null;
            listener.verifyResult(allGranted, showTip);
        }
    }
}
