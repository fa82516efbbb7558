/*
 * Stand-in for androidx.recyclerview's LinearLayoutManager: the rows of the RecyclerView stand-in
 * always form one vertical column.
 */
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager extends RecyclerView.LayoutManager {

    public LinearLayoutManager(Context context) {
    }
}
