/*
 * Receives Dexter's result for the storage permission request and switches the install screen
 * active only when every requested permission is granted. A denial changes nothing.
 */
package app.ui.listing;

import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.util.List;

import my.first.app.onepostapp.InstallActivity;

/**
 * The install screen's buttons act only once both storage permissions are granted.
 */
public final class PermissionListener implements MultiplePermissionsListener {
    public final InstallActivity activity;

    public PermissionListener(InstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPermissionsChecked(MultiplePermissionsReport report) {
        if (report.areAllPermissionsGranted()) {
            activity.setActive(true);
        }
    }

    @Override
    public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
        // Continues the request without an explanation of its own, so the system prompt is still
        // shown.
        token.continuePermissionRequest();
    }
}
