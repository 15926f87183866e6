/*
 * Handles the product details returned by a billing query for the settings screen. An empty result
 * shows a toast and closes the activity. Otherwise only the first SkuDetails is put into a
 * one-item list, built into flow parameters and handed with the activity to the activity's
 * billingClient, and the returned value is logged.
 */
package app.sleep.ui;

import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.SkuDetails;
import com.elritor.sacredsleep.SettingsActivity;

import d.a.a.a.f_2;
import d.a.a.a.g;
import d.a.a.a.j;

import java.util.ArrayList;
import java.util.List;

public class SkuDetailsListener implements j {

    public final SettingsActivity activity;

   public SkuDetailsListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(final g billingResult, final List<SkuDetails> skuDetailsList) {
        if (skuDetailsList.isEmpty()) {
            Toast.makeText(activity, "Cant fetch sku detail", Toast.LENGTH_SHORT).show();
            activity.finish();
        } else {
            // Launch the purchase flow for the first returned SKU.
            f_2.a builder = new f_2.a();
            // Any entries after the first are ignored.
            SkuDetails skuDetails = skuDetailsList.get(0);

            ArrayList<SkuDetails> sku = new ArrayList<SkuDetails>();
            sku.add(skuDetails);

            builder.a =  sku;
            f_2 billingFlowParams = builder.a();

            Log.e("launchPurchaseFlow", "onSkuDetailsResponse: " + activity.billingClient.b(activity, billingFlowParams));

        }
    }
}
