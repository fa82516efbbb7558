package app.callbacks;

import com.talvonix.eye.PlannedVisitsActivity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the total earnings in the wallet text of PlannedVisitsActivity.
 */
public final class PlannedEarningsCallback implements Response.Listener<JSONObject> {

    public final PlannedVisitsActivity plannedVisitsActivity;

    public PlannedEarningsCallback(PlannedVisitsActivity plannedVisitsActivity) {
        this.plannedVisitsActivity = plannedVisitsActivity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        System.out.println("// Wallet Response: " + response);
        try {
            // A null response becomes "null", which fails to parse and ends in the catch below, as
            // does a total that is no number; the text then stays as it was.
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String result = jsonObject.getString("total_amount");
            if (result.equals("0")) {
                result = "0.00";
            }
            // Rounded half up to a whole number, so "1234.5" shows as "1235".
            String total = String.format("%.0f", Double.parseDouble(result));
            plannedVisitsActivity.walletText.setText("Rs. " + total + "\nMy earnings");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
