package app.callbacks;

import com.talvonix.eye.HomeActivity;

import com.android.volley.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same as PlannedEarningsCallback, but writes to the HomeActivity wallet text.
 */
public final class HomeEarningsCallback implements Response.Listener<JSONObject> {

    public final HomeActivity homeActivity;

    public HomeEarningsCallback(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        System.out.println("// Wallet Response: " + response);
        try {
            JSONObject jsonObject = new JSONObject(String.valueOf(response));
            String result = jsonObject.getString("total_amount");
            // Only the exact text "0" is replaced. Either way %.0f rounds half up, so "12.5" shows
            // as "13". A total that is no number (null, "") leaves the text as it was.
            if (result.equals("0")) {
                result = "0.00";
            }
            String total = String.format("%.0f", Double.parseDouble(result));
            homeActivity.walletText.setText("Rs. " + total + "\nMy earnings");
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
        }
    }
}
