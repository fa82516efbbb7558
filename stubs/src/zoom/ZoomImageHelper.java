/*
 * Stand-in for the zoom library's helper (library not identifiable): pinch to zoom an ImageView.
 */
package zoom;

import android.graphics.Matrix;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class ZoomImageHelper {

    private final ImageView imageView;

    public ZoomImageHelper(ImageView imageView) {
        this.imageView = imageView;
    }

    public void attach() {
        ScaleGestureDetector detector = new ScaleGestureDetector(imageView.getContext(),
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector gesture) {
                        Matrix matrix = new Matrix(imageView.getImageMatrix());
                        matrix.postScale(gesture.getScaleFactor(), gesture.getScaleFactor(),
                                gesture.getFocusX(), gesture.getFocusY());
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
        imageView.setOnTouchListener((view, event) -> detector.onTouchEvent(event));
    }
}
