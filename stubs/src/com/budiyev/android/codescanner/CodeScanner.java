/*
 * Stand-in for budiyev's CodeScanner (an Android archive that needs a camera). The host gives it
 * the camera's frames; while the preview runs it decodes them with ZXing's QR reader over the
 * app's AdaptiveBinarizer and hands the first code found to the decode callback, then stops
 * decoding until the preview is started again (the library's single scan mode).
 */
package com.budiyev.android.codescanner;

import android.content.Context;

import app.imaging.AdaptiveBinarizer;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.qrcode.QRCodeReader;

public final class CodeScanner {

    private DecodeCallback decodeCallback;
    private boolean previewActive;

    /**
     * Ignores both arguments, while the library binds the camera to the view.
     */
    public CodeScanner(Context context, CodeScannerView scannerView) {
    }

    public void setDecodeCallback(DecodeCallback decodeCallback) {
        this.decodeCallback = decodeCallback;
    }

    public void startPreview() {
        previewActive = true;
    }

    /** Lets the camera go: no frame is decoded until the preview starts again. */
    public void releaseResources() {
        previewActive = false;
    }

    /** The host's part: one frame of the camera, as luminance. */
    public void decodeFrame(LuminanceSource frame) {
        if (!previewActive) {
            return;
        }
        Result result;
        try {
            result = new QRCodeReader().decode(new BinaryBitmap(new AdaptiveBinarizer(frame)));
        } catch (ReaderException e) {
            // No code in this frame: keep scanning.
            return;
        }
        previewActive = false;
        if (decodeCallback != null) {
            // Runs on the thread that supplied the frame, while the library calls it from its
            // background decoding thread.
            decodeCallback.onDecoded(result);
        }
    }
}
