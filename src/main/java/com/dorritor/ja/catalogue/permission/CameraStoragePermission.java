/*
 * Requests camera and external-storage write permission for a fragment host, asking only for
 * whichever of the two is still missing. It reports the outcome through an optional
 * CameraStorageCallback. It overrides the base result check so that every returned grant must
 * succeed, and isGranted requires both permissions.
 */
package com.dorritor.ja.catalogue.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;

import com.dorritor.ja.catalogue.BaseFragment;

public class CameraStoragePermission extends PermissionRequester {

    private CameraStorageCallback callback;

    public interface CameraStorageCallback {
        void onPermissionGranted();
        void onPermissionDenied();
        void onPermissionPermanentlyDenied();
    }

    public CameraStoragePermission(BaseFragment fragment) {
        super(fragment);
    }

    public void setCallback(CameraStorageCallback callback) {
        this.callback = callback;
    }

    /**
     * Unlike the base check, which looks only at the first result, a single denied entry makes the
     * whole request count as denied.
     */
    @Override
    protected boolean allGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    @Override
    protected int getRequestCode() {
        return 5004;
    }

    /**
     * The base class tracks rationale and permanent denial through this permission: camera while
     * camera is missing, otherwise storage.
     */
    @Override
    protected String getPrimaryPermission() {
        return hasCameraPermission() ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.CAMERA;
    }

    /**
     * Never requests a permission that is already held; when both are held it still returns
     * storage.
     */
    @Override
    protected String[] getPermissions() {
        if (!hasCameraPermission()) {
            if (!hasStoragePermission()) {
                // Both, in order, camera then storage
                return new String[] {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
            } else {
                // Just camera
                return new String[] {Manifest.permission.CAMERA};
            }
        } else {
            // Just storage
            return new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    /**
     * Each outcome method does nothing when no callback has been set.
     */
    @Override
    protected void onDenied() {
        if (callback != null) {
            callback.onPermissionDenied();
        }
    }

    @Override
    protected void onPermanentlyDenied() {
        if (callback != null) {
            callback.onPermissionPermanentlyDenied();
        }
    }

    @Override
    protected void onGranted() {
        if (callback != null) {
            callback.onPermissionGranted();
        }
    }

    @Override
    public boolean isGranted() {
        return hasCameraPermission() && hasStoragePermission();
    }

    public boolean hasCameraPermission() {
        return hasPermission(getHostContext(), Manifest.permission.CAMERA);
    }

    public boolean hasStoragePermission() {
        return hasPermission(getHostContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
