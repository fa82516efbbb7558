/*
 * Renders QR codes with ZXing's QRCodeWriter into synthetic grey frames, then decodes them with
 * QRCodeReader through AdaptiveBinarizer, so each test shows whether the binarizer separates dark
 * modules from light ones. frame passes every pixel through a shade function of its column and its
 * module colour. decode wraps the frame in a BinaryBitmap over the binarizer. The last test skips
 * images and calls estimateThreshold directly on hand-made histograms.
 */
package app.imaging;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.function.IntBinaryOperator;

import org.junit.Test;

public class AdaptiveBinarizerTest {

    /** A camera frame of the QR code: shade(x, 1 for a dark module else 0) gives each pixel's grey. */
    private static LuminanceSource frame(String text, int size, IntBinaryOperator shade) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int[] pixels = new int[size * size];
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                int grey = shade.applyAsInt(x, code.get(x, y) ? 1 : 0);
                // Writes the same grey into the red, green and blue of an opaque pixel, so the
                // luminance source reads back exactly that grey.
                pixels[y * size + x] = 0xff000000 | grey << 16 | grey << 8 | grey;
            }
        }
        return new RGBLuminanceSource(size, size, pixels);
    }

    private static String decode(LuminanceSource frame) throws Exception {
        return new QRCodeReader().decode(new BinaryBitmap(new AdaptiveBinarizer(frame))).getText();
    }

    /** Large frames: 8x8 block thresholds read a code under light no single threshold splits; flat frames find nothing. */
    @Test
    public void blockThresholdsFollowUnevenLightAndSkipFlatFrames() throws Exception {
        // Light grows from 70 to 250 across the frame; dark modules reflect 40% of it.
        IntBinaryOperator unevenLight = (x, dark) -> {
            // At x 0 light is 70 and dark 28; at x 120 light is 160; at x 239 light is 249 and
            // dark 99. Dark on the right is therefore lighter than light on the left.
            int light = 70 + 180 * x / 240;
            return dark == 1 ? light * 2 / 5 : light;
        };
        assertEquals("5001", decode(frame("5001", 240, unevenLight)));
        // Only 20 grey levels separate dark from light here, and the test expects no code to be
        // found.
        assertThrows(NotFoundException.class, () -> decode(frame("5001", 240, (x, dark) -> dark == 1 ? 110 : 130)));
        assertThrows(NotFoundException.class, () -> decode(frame("5001", 240, (x, dark) -> 200)));
    }

    /** Frames under 40 pixels: one threshold from the middle rows' histogram; too little contrast is not found. */
    @Test
    public void smallFrameUsesOneGlobalThreshold() throws Exception {
        assertEquals("5001", decode(frame("5001", 33, (x, dark) -> dark == 1 ? 30 : 220)));
        // getBlackMatrix itself throws for a 12-level gap, so the failure comes from thresholding,
        // before any decoding.
        AdaptiveBinarizer faint = new AdaptiveBinarizer(frame("5001", 33, (x, dark) -> dark == 1 ? 118 : 130));
        assertThrows(NotFoundException.class, faint::getBlackMatrix);
        assertThrows(NotFoundException.class, () -> decode(frame("5001", 33, (x, dark) -> 128)));
    }

    /** The threshold lies in the deepest valley between the two peaks; peaks two buckets apart or less throw. */
    @Test
    public void estimateThresholdSplitsTheTwoPeaks() {
        int[] histogram = new int[32];
        histogram[4] = 100;
        histogram[24] = 80;
        // There are 32 buckets of 8 grey levels, and the result is a grey value, so bucket 17
        // gives 136. That is nearer the lighter peak at 24 than the midpoint bucket 14.
        assertEquals(17 << 3, AdaptiveBinarizer.estimateThreshold(histogram));
        histogram[17] = 50;
        // Filling bucket 17 means it is no longer a valley, so the expected threshold moves one
        // bucket up to 18, grey 144.
        assertEquals(18 << 3, AdaptiveBinarizer.estimateThreshold(histogram));
        int[] close = new int[32];
        close[10] = 100;
        close[12] = 90;
        assertThrows(NotFoundException.class, () -> AdaptiveBinarizer.estimateThreshold(close));
        // An empty histogram has no peaks at all.
        assertThrows(NotFoundException.class, () -> AdaptiveBinarizer.estimateThreshold(new int[32]));
    }
}
