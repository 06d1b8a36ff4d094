/*
 * Runs runtime permission requests from inside a UI-less fragment, so the system result comes back
 * to onRequestPermissionsResult. request() sorts permissions into already granted and pending, and
 * answers at once when nothing is pending. Otherwise it stores the callback under a random request
 * code. The result handler looks the callback up by that code, classifies each answer and calls
 * back once.
 */
package com.vivo.unionpay.embedded.pay.payment.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseArray;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class PermissionFragment extends Fragment {

    /**
     * Keyed by request code; each entry is removed when its result arrives.
     */
    private final SparseArray<PermissionCallback> callbacks = new SparseArray<>();
    private Activity hostActivity;
    /**
     * These lists are recreated by each request(), so the result handler fills the lists of the
     * latest request.
     */
    private List<String> pendingList ;
    private List<String> grantedList ;
    private List<String> deniedList ;
    private List<String> permanentlyDeniedList ;

    private final Random random = new Random();
    public static PermissionFragment newInstance() {
        return new PermissionFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes, so stored callbacks survive an activity rotation
        // while a request is outstanding.
        setRetainInstance(true);
        hostActivity = getActivity();

    }

    public void request(String[] permissions, PermissionCallback callback) {
        // A null or empty array does nothing, and the callback is never called.
        if (permissions != null && permissions.length > 0) {
            int requestCode = generateRequestCode();
            pendingList = new ArrayList<>();
            grantedList = new ArrayList<>();
            deniedList = new ArrayList<>();
            permanentlyDeniedList = new ArrayList<>();
            callbacks.put(requestCode, callback);

            // Before API 23, permissions are granted at install time, so all of them are reported
            // granted at once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)  {
                grantedList.addAll(Arrays.asList(permissions));
                if(callback != null){
                    callback.onGranted(grantedList);
                }
            }else {
                for (String permission : permissions) {
                    if (PermissionRequester.hasPermission(getActivity(), permission)) {
                        grantedList.add(permission);
                    } else {
                        pendingList.add(permission);
                    }
                }
                if (pendingList.isEmpty()) {
                    if(callback != null){
                        callback.onGranted(grantedList);
                    }
                } else {
                    // The whole array is requested, including permissions that are already
                    // granted.
                    requestPermissions(permissions, requestCode);
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionCallback callback = callbacks.get(requestCode);
        callbacks.remove(requestCode);
        // Unknown codes, such as a result for a request this instance did not store, are ignored.
        if(callback == null){
            return;
        }
        int length = grantResults.length;
        for (int i = 0; i < length; i++) {
            int grantResult = grantResults[i];
            String permission = permissions[i];
            if (grantResult == PackageManager.PERMISSION_GRANTED) {
                grantedList.add(permission);
            } else {
                deniedList.add(permission);
                // After a denial, a false rationale flag means the system will not ask again, so
                // the permission counts as permanently denied.
                boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(hostActivity, permission);
                if (!showRationale) {
                    permanentlyDeniedList.add(permission);
                }
            }
        }
        // A single denial makes the whole request a denial; onGranted only runs when every answer
        // was a grant.
        if (deniedList.size() > 0) {
            callback.onDenied(deniedList, permanentlyDeniedList);
        } else {
            callback.onGranted(grantedList);
        }

    }


    /**
     * Request code max 2^16
     */
    private int generateRequestCode() {
        int requestCode;
        int tryCount = 0;
        do {
            // nextInt(0xFFFF) yields 0 to 65534, which fits the 16-bit limit on request codes.
            // After ten draws that collide, the last draw is returned even if it is already in
            // use.
            requestCode = random.nextInt(0xFFFF);
            tryCount++;
        } while (callbacks.indexOfKey(requestCode) >= 0
                && tryCount < 10 /* Avoid dead loops*/
        );

        return requestCode;
    }
}
