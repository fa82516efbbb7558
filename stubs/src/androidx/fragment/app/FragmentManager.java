/*
 * Stand-in for androidx.fragment's FragmentManager, over the framework FragmentManager.
 */
package androidx.fragment.app;

import android.app.Fragment;

public class FragmentManager {

    private final android.app.FragmentManager fragmentManager;

    public FragmentManager(android.app.FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    /**
     * Gives the framework android.app.Fragment, not an androidx Fragment.
     */
    public Fragment findFragmentById(int id) {
        return fragmentManager.findFragmentById(id);
    }
}
