/*
 * Stand-in for Glide's RequestBuilder: loads a drawable resource (a GifDrawable when built by
 * asGif()) into an ImageView, telling the listener first, and starts it when it is animated.
 * Loads at once on the calling thread; into() returns no target, and the listener's target is null.
 */
package com.bumptech.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;

import java.io.IOException;
import java.io.InputStream;

public class RequestBuilder<TranscodeType> {

    private final Context context;
    private final Class<TranscodeType> transcodeClass;
    private Integer model;
    private RequestListener<TranscodeType> requestListener;

    RequestBuilder(Context context, Class<TranscodeType> transcodeClass) {
        this.context = context;
        this.transcodeClass = transcodeClass;
    }

    public RequestBuilder<TranscodeType> load(Integer resourceId) {
        model = resourceId;
        return this;
    }

    public RequestBuilder<TranscodeType> listener(RequestListener<TranscodeType> requestListener) {
        this.requestListener = requestListener;
        return this;
    }

    /**
     * Makes no main-thread check, while Glide's into() throws when it is called off the main
     * thread.
     */
    public void into(ImageView view) {
        TranscodeType resource;
        try {
            resource = transcodeClass.cast(decode());
        } catch (IOException | Resources.NotFoundException e) {
            if (requestListener != null) {
                // The answer is ignored and the view is left as it is, while Glide puts its error
                // placeholder on the view when this returns false.
                requestListener.onLoadFailed(new GlideException(e.toString()), model, null, true);
            }
            return;
        }
        if (requestListener == null
                || !requestListener.onResourceReady(resource, model, null, DataSource.LOCAL, true)) {
            view.setImageDrawable((Drawable) resource);
            if (resource instanceof Animatable) {
                ((Animatable) resource).start();
            }
        }
    }

    private Drawable decode() throws IOException {
        if (transcodeClass != GifDrawable.class) {
            return context.getDrawable(model);
        }
        try (InputStream in = context.getResources().openRawResource(model)) {
            return new GifDrawable(in.readAllBytes());
        }
    }
}
