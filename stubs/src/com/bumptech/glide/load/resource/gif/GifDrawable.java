/*
 * Stand-in for Glide's GifDrawable: shows the GIF's first frame and plays it for the length of
 * its frames' delays, as many times as the loop count says (LOOP_FOREVER or LOOP_INTRINSIC: no
 * end), then runs the registered callbacks on the main looper. Built by the RequestBuilder
 * stand-in from the GIF's bytes.
 */
package com.bumptech.glide.load.resource.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Looper;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GifDrawable extends android.graphics.drawable.Drawable implements Animatable2Compat {

    public static final int LOOP_FOREVER = -1;
    public static final int LOOP_INTRINSIC = 0;

    private static final long DEFAULT_FRAME_DELAY = 100;

    private final Bitmap firstFrame;
    private final long loopDuration;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable end = this::onEnd;
    private final List<AnimationCallback> callbacks = new ArrayList<>();
    private int loopCount = LOOP_INTRINSIC;
    private boolean running;

    public GifDrawable(byte[] gif) throws IOException {
        firstFrame = gif.length > 13 && gif[0] == 'G' && gif[1] == 'I' && gif[2] == 'F'
                ? BitmapFactory.decodeByteArray(gif, 0, gif.length) : null;
        if (firstFrame == null) {
            throw new IOException("not a GIF");
        }
        loopDuration = loopDuration(gif);
    }

    public void setLoopCount(int loopCount) {
        this.loopCount = loopCount;
    }

    @Override
    public void registerAnimationCallback(AnimationCallback callback) {
        callbacks.add(callback);
    }

    @Override
    public void start() {
        if (running) {
            return;
        }
        running = true;
        if (loopCount > 0) {
            handler.postDelayed(end, loopDuration * loopCount);
        }
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(end);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void onEnd() {
        running = false;
        for (AnimationCallback callback : new ArrayList<>(callbacks)) {
            callback.onAnimationEnd(this);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawBitmap(firstFrame, null, getBounds(), paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return firstFrame.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return firstFrame.getHeight();
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /** One loop's length in ms: each frame's delay, a delay under 20 ms counting as 100 ms. */
    private static long loopDuration(byte[] gif) {
        long total = 0;
        long delay = DEFAULT_FRAME_DELAY;
        int i = 13 + colorTableSize(gif[10]);
        while (i < gif.length) {
            int block = gif[i++] & 0xff;
            if (block == 0x21) {
                if (i + 4 < gif.length && (gif[i] & 0xff) == 0xf9) {
                    int ms = ((gif[i + 3] & 0xff) | (gif[i + 4] & 0xff) << 8) * 10;
                    delay = ms < 20 ? DEFAULT_FRAME_DELAY : ms;
                }
                i = skipSubBlocks(gif, i + 1);
            } else if (block == 0x2c && i + 8 < gif.length) {
                total += delay;
                delay = DEFAULT_FRAME_DELAY;
                i = skipSubBlocks(gif, i + 9 + colorTableSize(gif[i + 8]) + 1);
            } else {
                break;
            }
        }
        return total;
    }

    private static int colorTableSize(byte packed) {
        return (packed & 0x80) != 0 ? 3 << ((packed & 7) + 1) : 0;
    }

    private static int skipSubBlocks(byte[] gif, int i) {
        while (i < gif.length && gif[i] != 0) {
            i += (gif[i] & 0xff) + 1;
        }
        return i + 1;
    }
}
