// Stand-in for the billing library's product details: written from its callers in this app.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    /** The details' JSON. */
    public final JSONObject c;

    public SkuDetails(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The product id. */
    public String a() {
        return c.optString("productId");
    }

    /** The product type. */
    public String b() {
        return c.optString("type");
    }
}
