/*
 * Stand-in for Glide's GifDrawable: shows the GIF's first frame and plays for one second a loop,
 * as many times as the loop count says (LOOP_FOREVER or LOOP_INTRINSIC: no end), then runs the
 * registered callbacks on the main looper. Built by the RequestBuilder stand-in from the GIF's
 * bytes.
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

    private static final long LOOP_DURATION = 1000;

    private final Bitmap firstFrame;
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
    }

    public void setLoopCount(int loopCount) {
        // Takes any value, while Glide rejects counts below 1 other than LOOP_FOREVER and
        // LOOP_INTRINSIC. For example, -5 is accepted here and, like those two, never ends.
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
            handler.postDelayed(end, LOOP_DURATION * loopCount);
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
        // Always TRANSLUCENT, while Glide's GifDrawable reports TRANSPARENT.
        return PixelFormat.TRANSLUCENT;
    }
}
