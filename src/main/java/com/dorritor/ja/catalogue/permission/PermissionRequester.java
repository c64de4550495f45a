/*
 * Base class for runtime permission requests hosted by a fragment or a CatalogueBaseActivity, both
 * held through weak references. Subclasses supply the permissions, the request code and the
 * outcome callbacks. requestPermissions records whether a rationale should be shown for the
 * primary permission before asking, and handleResult records it again afterwards, so the host must
 * pass the system result to handleResult. Comparing the two values separates a permanent denial
 * from an ordinary one.
 */
package com.dorritor.ja.catalogue.permission;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.dorritor.ja.catalogue.CatalogueBaseActivity;

import java.lang.ref.WeakReference;

public abstract class PermissionRequester {

    protected WeakReference<Fragment> fragmentRef;
    protected WeakReference<CatalogueBaseActivity> activityRef;
    /**
     * Chooses which reference getHostContext, requestPermissions and needsRationale use. The last
     * call to setFragment or setActivity wins, and the other reference stays but is ignored.
     */
    protected boolean hostIsActivity;

    protected boolean rationaleBefore;
    protected boolean rationaleAfter;

    /**
     * Returns null when no host is set or the weak reference has been cleared.
     */
    protected Context getHostContext() {
        if (hostIsActivity) {
            if (activityRef == null) {
                return null;
            }
            return activityRef.get();
        }

        if (fragmentRef == null || fragmentRef.get() == null) {
            return null;
        }
        return fragmentRef.get().getContext();
    }

    public PermissionRequester(Fragment fragment) {
        setFragment(fragment);
    }

    public PermissionRequester(CatalogueBaseActivity activity) { setActivity(activity); }

    // Static helper to check a permission against any context
    protected static boolean hasPermission(Context context, String permission) {
        if (permission == null) {
            return false;
        }
        if (context == null) {
            return false;
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    protected abstract int getRequestCode();
    protected abstract String getPrimaryPermission();
    protected abstract String[] getPermissions();

    public void setFragment(@NonNull Fragment fragment) {
        // The fragment becomes the host instead of any activity
        fragmentRef = new WeakReference<>(fragment);
        hostIsActivity = false;
    }

    public void setActivity(CatalogueBaseActivity activity) {
        activityRef = new WeakReference<>(activity);
        hostIsActivity = true;
    }

    protected boolean allGranted(@NonNull int[] grantResults) {
        // Only the first result is checked
        return grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * The rationale is read again before the request code is checked, so even an unexpected result
     * overwrites rationaleAfter. An empty grant array counts as an ordinary denial, not a
     * permanent one.
     */
    public void handleResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        updateRationaleAfter();

        if (requestCode != getRequestCode()) {
            onUnexpectedResult();
            return;
        }

        if (grantResults.length == 0) {
            onDenied();
            return;
        }

        if (!allGranted(grantResults)) {
            if (isPermanentlyDenied()) {
                onPermanentlyDenied();
                return;
            }
            onDenied();
            return;
        }
        onGranted();
    }

    protected void onUnexpectedResult(){}
    protected abstract void onDenied();
    protected abstract void onPermanentlyDenied();
    protected abstract void onGranted();

    /**
     * Example: after an earlier denial the rationale is true before the request; the user then
     * chooses not to be asked again, so it turns false afterwards and the denial is permanent. A
     * denied first request leaves both values false and counts as ordinary.
     */
    protected boolean isPermanentlyDenied() {
        return rationaleBefore == true && rationaleAfter == false;
    }
    public boolean isGranted() {
        return hasPermission(getHostContext(), getPrimaryPermission());
    }

    protected void updateRationaleBefore() {
        rationaleBefore = checkRationale();
    }

    protected void updateRationaleAfter() {
        rationaleAfter = checkRationale();
    }

    /**
     * The rationale must be captured before the system dialog opens, because handleResult compares
     * it with the value read afterwards.
     */
    public void requestPermissions() {
        updateRationaleBefore();
        if (hostIsActivity) {
            activityRef.get().requestPermissions(getPermissions(), getRequestCode());
            return;
        }
        fragmentRef.get().requestPermissions(getPermissions(), getRequestCode());
    }

    /**
     * False when the subclass returns no primary permission.
     */
    public boolean checkRationale() {
        String permission = getPrimaryPermission();
        if (permission == null) {
            return false;
        }

        return needsRationale(permission);
    }

    public boolean needsRationale(String permission) {
        if (hostIsActivity) {
            return activityRef.get().shouldShowRequestPermissionRationale(permission);
        }
        return fragmentRef.get().shouldShowRequestPermissionRationale(permission);
    }


}
