/*
 * Dismisses its dialog on any click; SelfiActivity uses it for the Ok button of its zoomed-preview
 * dialog.
 */
package com.talvonix.eye;

import android.content.DialogInterface;

public final class OkDismissListener implements DialogInterface.OnClickListener {

    public OkDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
