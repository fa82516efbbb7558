/*
 * Stand-in for androidx.appcompat's AppCompatDelegate: the framework inflates vector drawables
 * itself, so the switch is only kept.
 */
package androidx.appcompat.app;

public class AppCompatDelegate {

    private static boolean compatVectorFromResourcesEnabled;

    public static void setCompatVectorFromResourcesEnabled(boolean enabled) {
        compatVectorFromResourcesEnabled = enabled;
    }
}
