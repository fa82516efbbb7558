/*
 * Turns grayscale luminance from a ZXing LuminanceSource into black and white bits for barcode
 * decoding. A single row gets one threshold taken from a 32-bucket histogram of that row, then
 * each pixel is lightly sharpened before the comparison. A whole image of at least 40 by 40 pixels
 * gets a local threshold per 8x8 block, smoothed over a 5x5 neighbourhood of blocks. A smaller
 * image gets one histogram threshold sampled from four middle rows. The histogram and row buffer
 * are instance fields reused by each call, so prepareBuffers must clear them before every fill,
 * and the matrix result is cached once it is built.
 */
package app.imaging;

import com.google.zxing.Binarizer;
import com.google.zxing.LuminanceSource;
import com.google.zxing.NotFoundException;
import com.google.zxing.common.BitArray;
import com.google.zxing.common.BitMatrix;

import java.util.Arrays;

public final class AdaptiveBinarizer extends Binarizer {
    /**
     * Zero-length start value for buffer, so the first prepareBuffers call always allocates a
     * row-sized array.
     */
    public static final byte[] EMPTY_BYTES;
    /**
     * Set by the first successful getBlackMatrix call and returned as is by every later one.
     */
    public BitMatrix cachedMatrix;
    /**
     * Scratch row handed to getRow; it only grows, so one instance can serve rows of varying
     * width.
     */
    public byte[] buffer;
    /**
     * 32 buckets of 8 luminance levels each: a pixel value v lands in bucket v >> 3, so 200 goes
     * to bucket 25.
     */
    public final int[] histogram;

    /**
     * Picks a threshold from the two highest peaks of the histogram and the deepest valley between
     * them. Throws NotFoundException when the peaks are too close, which includes an all-zero
     * or empty histogram.
     */
    public static int estimateThreshold(int[] histogram) {
        try {
            int numBuckets = histogram.length;
            int x = 0;
            int firstPeakSize = 0;
            int maxBucketCount = 0;
            int firstPeak = 0;
            // The strict comparison keeps the lowest-index bucket when counts tie; both trackers
            // end up holding the largest count.
            for (int i = 0; i < numBuckets; i++) {
                if (histogram[i] > firstPeakSize) {
                    firstPeakSize = histogram[i];
                    firstPeak = i;
                }
                if (histogram[i] > maxBucketCount) {
                    maxBucketCount = histogram[i];
                }
            }
            // Second peak: weighted by the squared distance to the first one
            int secondPeak = 0;
            int secondPeakScore = 0;
            // The score grows with the square of the distance, so a small cluster far from the
            // first peak can beat a taller bucket next to it: 40 pixels at distance 10 score 4000,
            // while 300 pixels at distance 3 score 2700. The first peak itself always scores 0.
            for (; x < numBuckets; x++) {
                int distance = x - firstPeak;
                int score = histogram[x] * distance * distance;
                if (score > secondPeakScore) {
                    secondPeak = x;
                    secondPeakScore = score;
                }
            }
            // Order the peaks so that firstPeak is the higher bucket
            if (firstPeak <= secondPeak) {
                int temp = firstPeak;
                firstPeak = secondPeak;
                secondPeak = temp;
            }
            // With 32 buckets the limit is 2, so the two peaks must lie at least 3 buckets apart
            // or no threshold is produced.
            if (firstPeak - secondPeak <= numBuckets / 16) {
                throw NotFoundException.getNotFoundInstance();
            }
            // Deepest valley between the two peaks
            int y = firstPeak - 1;
            int bestValley = y;
            int bestValleyScore = -1;
            for (; y > secondPeak; y--) {
                int fromSecond = y - secondPeak;
                // A bucket wins by holding few pixels compared with the largest count and by lying
                // between the peaks; the squared distance from the lower peak pulls the choice
                // toward the higher, lighter peak.
                int score = (maxBucketCount - histogram[y]) * ((firstPeak - y) * (fromSecond * fromSecond));
                if (score > bestValleyScore) {
                    bestValley = y;
                    bestValleyScore = score;
                }
            }
            // Shifting back by 3 turns the bucket index into the lowest luminance of that bucket:
            // valley bucket 12 gives threshold 96, so values 0 to 95 count as black.
            return bestValley << 3;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    static {
        EMPTY_BYTES = new byte[0];
    }

    public AdaptiveBinarizer(LuminanceSource source) {
        super(source);
        this.buffer = EMPTY_BYTES;
        this.histogram = new int[32];
    }

    /**
     * Returns a fresh instance for the new source, so no buffer, histogram or cached matrix is
     * shared with this one.
     */
    @Override
    public final Binarizer createBinarizer(LuminanceSource source) {
        return new AdaptiveBinarizer(source);
    }

    @Override
    public final BitArray getBlackRow(int y, BitArray row) {
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        // A missing or too-short row is replaced; otherwise the caller's row is cleared and
        // reused.
        if (row == null || row.getSize() < width) {
            row = new BitArray(width);
        } else {
            row.clear();
        }
        // Clears the histogram left from the previous call; without this, counts would pile up
        // across rows.
        prepareBuffers(width);
        // Pixels are read from the array getRow returns, which need not be this.buffer.
        byte[] buffer = source.getRow(y, this.buffer);
        int[] histogram = this.histogram;
        for (int x = 0; x < width; x++) {
            histogram[(buffer[x] & 0xff) >> 3]++;
        }
        // A row whose peaks lie too close throws NotFoundException here, ending the call with no
        // row.
        int threshold = estimateThreshold(histogram);
        // A row narrower than 3 pixels has no neighbours to sharpen with, so its pixels are
        // compared raw.
        if (width < 3) {
            for (int x = 0; x < width; x++) {
                if ((buffer[x] & 0xff) < threshold) {
                    row.set(x);
                }
            }
        } else {
            // In this branch the first and last pixels are never set, because the loop only visits
            // pixels with a neighbour on both sides.
            int left = buffer[0] & 0xff;
            int center = buffer[1] & 0xff;
            // Halving keeps a flat area at its own value (4v - v - v = 2v, halved to v), while a
            // dark pixel between light ones is pushed darker: 60 between two 100s gives (240 -
            // 200) / 2 = 20.
            for (int x = 1; x < width - 1; x++) {
                int right = buffer[x + 1] & 0xff;
                // Sharpen with a [-1 4 -1] kernel before comparing
                if (((center << 2) - left - right) / 2 < threshold) {
                    row.set(x);
                }
                left = center;
                center = right;
            }
        }
        return row;
    }

    @Override
    public final BitMatrix getBlackMatrix() {
        // Computed once; every later call returns the same BitMatrix instance.
        if (this.cachedMatrix != null) {
            return this.cachedMatrix;
        }
        LuminanceSource source = getLuminanceSource();
        int width = source.getWidth();
        int height = source.getHeight();
        // The block method needs at least 5 blocks per side for its 5x5 averaging window, and 40
        // pixels give exactly 5.
        if (width >= 40 && height >= 40) {
            byte[] buffer = source.getMatrix();
            // Block counts round up: width 50 gives 6 full blocks plus a partial one, so subWidth
            // is 7.
            int subWidth = width >> 3;
            if ((width & 7) != 0) {
                subWidth++;
            }
            int subHeight = height >> 3;
            if ((height & 7) != 0) {
                subHeight++;
            }
            // These are the last valid block origins. A partial final block is moved back so it
            // ends at the image edge: with width 50, block 6 starts at 42 instead of 48 and
            // overlaps block 5.
            int top = height - 8;
            int left = width - 8;
            int[][] blackPoints = new int[subHeight][subWidth];
            // One black point per 8x8 block
            for (int y = 0; y < subHeight; y++) {
                int blockTop = y << 3;
                if (blockTop > top) {
                    blockTop = top;
                }
                for (int x = 0; x < subWidth; x++) {
                    int blockLeft = x << 3;
                    if (blockLeft > left) {
                        blockLeft = left;
                    }
                    int offset = blockTop * width + blockLeft;
                    int min = 255;
                    int max = 0;
                    int sum = 0;
                    for (int yy = 0; yy < 8; yy++) {
                        for (int xx = 0; xx < 8; xx++) {
                            int pixel = buffer[offset + xx] & 0xff;
                            sum += pixel;
                            if (pixel < min) {
                                min = pixel;
                            }
                            if (pixel > max) {
                                max = pixel;
                            }
                        }
                        // Enough contrast: only sum up the remaining rows
                        if (max - min > 24) {
                            // From here the loop only adds the remaining rows to the sum. It
                            // advances yy and offset itself, and leaving with yy at 8 also ends
                            // the outer row loop.
                            while (true) {
                                yy++;
                                offset += width;
                                if (yy >= 8) {
                                    break;
                                }
                                for (int xx = 0; xx < 8; xx++) {
                                    sum += buffer[offset + xx] & 0xff;
                                }
                            }
                        }
                        offset += width;
                    }
                    // Dividing by 64 gives the mean of the 64 block pixels; that mean is kept when
                    // the block's range is above 24.
                    int average = sum >> 6;
                    if (max - min <= 24) {
                        // Flat block: take half the minimum, or the neighbours' black points if higher
                        average = min / 2;
                        // Blocks in the top row or left column skip this step and keep min / 2.
                        if (y > 0 && x > 0) {
                            // The left neighbour counts twice: left 40, upper 30 and upper-left 20
                            // give (30 + 80 + 20) / 4 = 32.
                            int neighborAverage = (blackPoints[y - 1][x] + blackPoints[y][x - 1] * 2 + blackPoints[y - 1][x - 1]) / 4;
                            // The test uses the block minimum, not min / 2: with min 40 and a
                            // neighbour average of 32, the block keeps 20.
                            if (min < neighborAverage) {
                                average = neighborAverage;
                            }
                        }
                    }
                    blackPoints[y][x] = average;
                }
            }
            BitMatrix matrix = new BitMatrix(width, height);
            for (int y = 0; y < subHeight; y++) {
                int blockTop = y << 3;
                if (blockTop > top) {
                    blockTop = top;
                }
                // Clamping keeps the 5x5 window inside the grid. With subHeight 7, rows 0 to 2 all
                // use centre row 2 and rows 4 to 6 use centre row 4.
                int centerY = y < 2 ? 2 : y > subHeight - 3 ? subHeight - 3 : y;
                for (int x = 0; x < subWidth; x++) {
                    int blockLeft = x << 3;
                    if (blockLeft > left) {
                        blockLeft = left;
                    }
                    int centerX = x < 2 ? 2 : x > subWidth - 3 ? subWidth - 3 : x;
                    // Average of the surrounding 5x5 black points
                    int sum = 0;
                    for (int z = -2; z <= 2; z++) {
                        int[] blackRow = blackPoints[centerY + z];
                        sum = blackRow[centerX - 2] + blackRow[centerX - 1] + blackRow[centerX] + blackRow[centerX + 1] + blackRow[centerX + 2] + sum;
                    }
                    int threshold = sum / 25;
                    int offset = blockTop * width + blockLeft;
                    for (int yy = 0; yy < 8; yy++) {
                        for (int xx = 0; xx < 8; xx++) {
                            // Here a pixel equal to the threshold counts as black, unlike the
                            // strict test in the other paths. Because set only adds bits, a pixel
                            // shared by an overlapping edge block is black if either block's
                            // threshold marks it.
                            if ((buffer[offset + xx] & 0xff) <= threshold) {
                                matrix.set(blockLeft + xx, blockTop + yy);
                            }
                        }
                        offset += width;
                    }
                }
            }
            this.cachedMatrix = matrix;
        } else {
            BitMatrix matrix = new BitMatrix(width, height);
            // Resets the shared histogram before the sampling below fills it.
            prepareBuffers(width);
            int[] localBuckets = this.histogram;
            // Sample four rows across the middle of the image
            for (int y = 1; y < 5; y++) {
                byte[] row = source.getRow((height * y) / 5, this.buffer);
                int right = (width * 4) / 5;
                // Only the middle three fifths of each sampled row is counted: with width 30, x
                // runs from 6 to 23.
                for (int x = width / 5; x < right; x++) {
                    localBuckets[(row[x] & 0xff) >> 3]++;
                }
            }
            // One global threshold for the whole image. A NotFoundException leaves cachedMatrix
            // null, so a later call computes again.
            int threshold = estimateThreshold(localBuckets);
            byte[] localLuminances = source.getMatrix();
            for (int y = 0; y < height; y++) {
                int offset = y * width;
                for (int x = 0; x < width; x++) {
                    if ((localLuminances[offset + x] & 0xff) < threshold) {
                        matrix.set(x, y);
                    }
                }
            }
            this.cachedMatrix = matrix;
        }
        return this.cachedMatrix;
    }

    /**
     * Grows buffer only when a wider row is needed and zeroes all 32 histogram buckets; callers
     * run it before each histogram fill.
     */
    public final void prepareBuffers(int width) {
        if (this.buffer.length < width) {
            this.buffer = new byte[width];
        }
        for (int i = 0; i < 32; i++) {
            this.histogram[i] = 0;
        }
    }

    /**
     * The cast to the inferred type parameter is unchecked, so a checked exception passes the
     * compiler without a throws clause while the same object is thrown at runtime. The return type
     * lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
