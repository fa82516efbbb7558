/*
 * Stand-in for androidx.vectordrawable's Animatable2Compat: an Animatable that tells registered
 * callbacks when its animation ends.
 */
package androidx.vectordrawable.graphics.drawable;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

public interface Animatable2Compat extends Animatable {

    void registerAnimationCallback(AnimationCallback callback);

    /**
     * Has no onAnimationStart, which the library's callback also offers.
     */
    abstract class AnimationCallback {

        public void onAnimationEnd(Drawable drawable) {
        }
    }
}
