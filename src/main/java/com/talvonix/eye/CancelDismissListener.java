/*
 * Dismisses its dialog on any click and ignores which button was pressed; it keeps no state.
 */
package com.talvonix.eye;

import android.content.DialogInterface;

public final class CancelDismissListener implements DialogInterface.OnClickListener {

    public CancelDismissListener() {
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
