/*
 * Volley success callback for the wallet request. It fills the wallet sheet's amount and due
 * labels and sets the claim button's state. Only then does it show the bottom-sheet dialog that
 * the caller built.
 */
package app.callbacks;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.talvonix.eye.PlannedVisitsActivity;
import com.talvonix.eye.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fills the wallet sheet from the response, then shows it. Nothing due, or a payment request in
 * progress, disables the claim button.
 */
public final class WalletInfoListener implements Response.Listener<JSONObject> {

    public final PlannedVisitsActivity plannedVisitsActivity;
    public final Button button;
    public final TextView amountText;
    public final TextView dueText;
    public final Dialog dialog;

    public WalletInfoListener(PlannedVisitsActivity plannedVisitsActivity, Button button, TextView amountText, TextView dueText, Dialog dialog) {
        this.plannedVisitsActivity = plannedVisitsActivity;
        this.button = button;
        this.amountText = amountText;
        this.dueText = dueText;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // The spinner is dismissed before parsing, so it closes even if the reply lacks a key.
        plannedVisitsActivity.progressDialog.dismiss();
        System.out.println("// Wallet Response: " + response);
        try {
            String totalAmount = response.getString("total_amount");
            String dueAmount = response.getString("due_amount");
            String transactionStatus = response.getString("transaction_status");
            if (totalAmount.equals("0")) {
                totalAmount = "0.00";
            }
            // Only an exact "0" disables the claim. In that case the value is rewritten to "0.00"
            // so that it formats as "Rs. 0".
            if (dueAmount.equals("0")) {
                this.button.setEnabled(false);
                dueAmount = "0.00";
            }
            // "%.0f" rounds to whole units. For example, "1234.56" shows as "Rs. 1235". A
            // non-numeric amount throws NumberFormatException, which the JSONException catch below
            // does not handle.
            this.amountText.setText("Rs. " + String.format("%.0f", Double.parseDouble(totalAmount)));
            this.dueText.setText("Rs. " + String.format("%.0f", Double.parseDouble(dueAmount)));
            // A status of "1" disables the button and relabels it, whatever the due amount is.
            if (transactionStatus.equals("1")) {
                this.button.setEnabled(false);
                this.button.setText("Transaction is in Progress");
            }
            // After showing, the window is made full width and wrap-height, with a transparent
            // background, the DialogAnimation style and bottom gravity.
            this.dialog.show();
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            this.dialog.getWindow().setGravity(Gravity.BOTTOM);
        } catch (JSONException e) {
            // When a key is missing, the sheet is never shown and only a stack trace is printed.
            e.printStackTrace();
        }
    }
}
