/*
 * Stand-in for the dialog library's confirmation dialog (library not identifiable): a framework
 * Dialog with the header, the message and two buttons, each running its listener.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import header.DialogHeader;
import model.DialogButton;
import model.DialogContent;

public class ConfirmationDialog {

    private final Dialog dialog;

    public ConfirmationDialog(Activity activity, DialogHeader header, DialogContent.DialogMessageBuilder content,
                              boolean cancelable, DialogButton positiveButton, DialogButton negativeButton) {
        dialog = new Dialog(activity);
        dialog.setCancelable(cancelable);
        ActionItem actionItem = new ActionItem(dialog);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(activity);
        title.setText(header.title);
        title.setTextSize(20);
        title.setGravity(header.alignment.gravity);
        layout.addView(title);

        TextView message = new TextView(activity);
        message.setText(content.message);
        message.setPadding(0, padding, 0, padding);
        layout.addView(message);

        LinearLayout buttons = new LinearLayout(activity);
        buttons.setGravity(Gravity.END);
        buttons.addView(button(activity, negativeButton, actionItem));
        buttons.addView(button(activity, positiveButton, actionItem));
        layout.addView(buttons);

        dialog.setContentView(layout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static Button button(Activity activity, DialogButton dialogButton, ActionItem actionItem) {
        Button button = new Button(activity);
        button.setText(dialogButton.text);
        button.setCompoundDrawablesWithIntrinsicBounds(dialogButton.icon, 0, 0, 0);
        button.setOnClickListener(view -> dialogButton.listener.onAction(actionItem));
        return button;
    }

    public void show() {
        dialog.show();
    }
}
