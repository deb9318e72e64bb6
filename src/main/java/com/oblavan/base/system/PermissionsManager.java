/*
 * Tracks runtime permission requests for one activity and turns the system's answer into a
 * callback keyed by request code. The typed request methods pick the permission strings, partly by
 * API level, and all go through requestPermissions. That method answers at once when everything is
 * already granted, and otherwise stores the callback in pendingPermissions before asking the
 * system. The activity has to pass its own onRequestPermissionsResult on to this class, which
 * looks up the stored callback by code, reports whether every permission was granted and drops the
 * entry.
 */
package com.oblavan.base.system;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;

import java.util.HashMap;

public class PermissionsManager {

    /**
     * Request codes handed to the system and used as keys in pendingPermissions; two requests
     * sharing a code share one slot, so the later callback replaces the earlier one.
     */
    public static int HTML_OBJECT_PERMISSION_CODE = 4;
    public static int MAP_SEARCH_LOCATION_PERMISSION_CODE = 1;
    public static int CAMERA_OVERLAY_PERMISSION_CODE = 2;
    public static int COLOURING_PERMISSION_CODE = 3;
    public static int PANORAMA_CALIBRATE_PERMISSION_CODE = 6;
    public static int OFFLINE_MAP_GALLERY_PERMISSION_CODE = 5;
    public static int GAME_MAP_LOCATION_PERMISSION_CODE = 7;
    public static int OFFLINE_MAP_LOCATION_PERMISSION_CODE = 8;
    public static int APP_LOCATION_PERMISSION_CODE = 9;
    public static int CAMERA_VUFORIA_PERMISSION_CODE = 10;


    Activity activity;
    /**
     * Callbacks waiting for a system answer, at most one per request code.
     */
    HashMap<Integer, PermissionsResultInterface> pendingPermissions = new HashMap<>();


    public PermissionsManager(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns true only if every listed permission is granted, stopping at the first one that is
     * not; an empty list returns true.
     */
    protected boolean hasPermissions(@NonNull String... permissions) {
        // Android M Permission check
        boolean permissionCheck = true;
        for (String permission:permissions) {
            if (ActivityCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = false;
                break;
            }
        }
        return permissionCheck;
    }

    protected void requestPermissions(int code, PermissionsResultInterface resultInterface, @NonNull String... permissions) {
        // Drops a callback left from an earlier request with this code; otherwise, when permission
        // is already granted below, that stale callback would stay and be fired by a later result
        // for the same code.
        pendingPermissions.remove(code);
        if (hasPermissions(permissions)) {
            if (resultInterface != null) {
                // Already granted: the callback runs synchronously inside this call and the system
                // is not asked.
                resultInterface.permissionResult(code, true);
            }
        } else {
            if (resultInterface != null) {
                pendingPermissions.put(code, resultInterface);
            }
            ActivityCompat.requestPermissions(activity, permissions, code);
        }

    }


    public void requestLocationPermission(int code, PermissionsResultInterface resultInterface) {
        pendingPermissions.remove(code);
        requestPermissions(code, resultInterface, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    public void requestCameraPermission(int code, PermissionsResultInterface resultInterface) {
        pendingPermissions.remove(code);
        requestPermissions(code, resultInterface, Manifest.permission.CAMERA);
    }

    public boolean hasAlreadyCameraPermission() {
        return hasPermissions(Manifest.permission.CAMERA);
    }

    public void requestCameraAndWriteExternalStoratePermission(int code, PermissionsResultInterface resultInterface) {
        pendingPermissions.remove(code);
        // CAMERA is requested together with READ_MEDIA_IMAGES from API 33 (TIRAMISU), with
        // WRITE_EXTERNAL_STORAGE before, under the same code.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(code, resultInterface, Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            requestPermissions(code, resultInterface, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    public void requestWriteExternalStoratePermission(int code, PermissionsResultInterface resultInterface) {
        pendingPermissions.remove(code);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            requestPermissions(code, resultInterface, Manifest.permission.READ_MEDIA_IMAGES);
        } else {
            requestPermissions(code, resultInterface, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for codes with no stored callback, including requests made with a null callback,
        // are ignored; an empty grantResults array leaves grantedAll true.
        if (pendingPermissions.containsKey(requestCode)) {
            boolean grantedAll = true;
            for (int result:grantResults) {
                grantedAll &= (result== PackageManager.PERMISSION_GRANTED);
            }
            pendingPermissions.get(requestCode).permissionResult(requestCode, grantedAll);
            pendingPermissions.remove(requestCode);
        }
    }


}
