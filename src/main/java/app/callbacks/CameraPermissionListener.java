/*
 * Handles the outcome of a Dexter camera permission request for the scanner screen. A grant starts
 * the scanner's camera preview, a denial shows a short toast, and a rationale prompt simply lets
 * the request go on.
 */
package app.callbacks;

import android.widget.Toast;

import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.talvonix.eye.ScannerActivity;

public final class CameraPermissionListener implements PermissionListener {

    /**
     * Screen whose codeScanner is started on a grant, and which is also the toast's context on a
     * denial.
     */
    public final ScannerActivity scannerActivity;

    public CameraPermissionListener(ScannerActivity scannerActivity) {
        this.scannerActivity = scannerActivity;
    }

    @Override
    public final void onPermissionGranted(final PermissionGrantedResponse response) {
        scannerActivity.codeScanner.startPreview();
    }

    @Override
    public final void onPermissionDenied(final PermissionDeniedResponse response) {
        Toast.makeText(scannerActivity, "Camera Permission is Required.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onPermissionRationaleShouldBeShown(final PermissionRequest request, final PermissionToken token) {
        // Resumes the request at once, without showing an explanation of its own first.
        token.continuePermissionRequest();
    }

}
