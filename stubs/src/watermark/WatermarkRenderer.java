/*
 * Stand-in for the watermark library's renderer (library not identifiable): draws each text
 * overlay on a copy of the bitmap and sets the result on an ImageView.
 */
package watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import bitmaps.BitmapCopier;
import overlay.TextOverlay;

public class WatermarkRenderer {

    private final Context context;
    private final Bitmap background;
    private final List<TextOverlay> textOverlays = new ArrayList<>();

    public WatermarkRenderer(Context context, Bitmap background, ArrayList bitmapOverlays,
                             TextOverlay textOverlay, ArrayList textOverlays) {
        this.context = context;
        this.background = background;
        if (textOverlay != null) {
            this.textOverlays.add(textOverlay);
        }
        for (Object overlay : textOverlays) {
            this.textOverlays.add((TextOverlay) overlay);
        }
    }

    public void render(ImageView imageView) {
        if (background == null) {
            return;
        }
        Bitmap result = BitmapCopier.copy(background);
        Canvas canvas = new Canvas(result);
        for (TextOverlay overlay : textOverlays) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(overlay.textColor);
            paint.setAlpha(overlay.alpha);
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, (float) overlay.textSize,
                    context.getResources().getDisplayMetrics()));
            if (overlay.fontRes != 0) {
                paint.setTypeface(context.getResources().getFont(overlay.fontRes));
            }
            canvas.drawText(overlay.text, (float) (overlay.position.x * result.getWidth()),
                    (float) (overlay.position.y * result.getHeight()), paint);
        }
        imageView.setImageBitmap(result);
    }

    /** Builds a renderer over what an ImageView shows. */
    public static class Builder {

        private final Context context;
        private final ImageView imageView;
        public TextOverlay textOverlay;

        private Builder(Context context, ImageView imageView) {
            this.context = context;
            this.imageView = imageView;
        }

        public static Builder from(Context context, ImageView imageView) {
            return new Builder(context, imageView);
        }

        public WatermarkRenderer build() {
            Bitmap shown = imageView.getDrawable() instanceof BitmapDrawable
                    ? ((BitmapDrawable) imageView.getDrawable()).getBitmap() : null;
            return new WatermarkRenderer(context, shown, new ArrayList(), textOverlay, new ArrayList());
        }
    }
}
