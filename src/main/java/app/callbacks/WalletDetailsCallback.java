/*
 * Fills in and shows a bottom wallet dialog from the wallet reply. It reads the total, the due
 * amount and the transaction status, and shows both amounts rounded to whole numbers after "Rs. ".
 * It disables the button when nothing is due or a transaction is already in progress. The dialog
 * and its views are built elsewhere and handed in, and the dialog is shown only after the fields
 * are set.
 */
package app.callbacks;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvonix.eye.HomeActivity;
import com.talvonix.eye.R;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

public final class WalletDetailsCallback implements Response.Listener<JSONObject> {

    public final HomeActivity homeActivity;
    /**
     * Action button of the dialog; this callback only ever disables it and never enables it again.
     */
    public final Button button;
    public final TextView amountText;
    public final TextView dueText;
    public final Dialog dialog;

    public WalletDetailsCallback(HomeActivity homeActivity, Button button, TextView amountText, TextView dueText, Dialog dialog) {
        this.homeActivity = homeActivity;
        this.button = button;
        this.amountText = amountText;
        this.dueText = dueText;
        this.dialog = dialog;
    }

    @Override
    public final void onResponse(JSONObject response) {
        homeActivity.progressDialog.dismiss();
        System.out.println("// Wallet Response: " + response);

        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            // If any of the three keys is missing, JSONException is thrown and the catch skips
            // show(), so the dialog never appears although the progress dialog is already gone.
            String totalAmount = jsonObject.getString("total_amount");
            String dueAmount = jsonObject.getString("due_amount");
            String transactionStatus = jsonObject.getString("transaction_status");
            // Only the exact text "0" is matched. Likewise for the due amount below, a due of
            // "0.00" leaves the button enabled.
            if (totalAmount.equals("0")) {
                totalAmount = "0.00";
            }
            if (dueAmount.equals("0")) {
                this.button.setEnabled(false);
                dueAmount = "0.00";
            }
            // Non-numeric text here throws NumberFormatException, which this catch does not
            // handle, so it leaves onResponse.
            final double total = Double.parseDouble(totalAmount);
            final double due = Double.parseDouble(dueAmount);

            // %.0f rounds half up in the default locale, so a due of "149.5" shows as "Rs. 150".
            String totalString = String.format("%.0f", total);
            String dueString = String.format("%.0f", due);

            this.amountText.setText("Rs. " + totalString);
            this.dueText.setText("Rs. " + dueString);
            // Status "1" relabels and disables the button, whatever the due amount is.
            if (transactionStatus.equals("1")) {
                this.button.setEnabled(false);
                this.button.setText("Transaction is in Progress");
            }
            this.dialog.show();
            // Set after show(), so the sheet sits full-width at the bottom.
            this.dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A transparent window background lets the layout's own background and shape show
            // around the content.
            this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            this.dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            this.dialog.getWindow().setGravity(Gravity.BOTTOM);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
