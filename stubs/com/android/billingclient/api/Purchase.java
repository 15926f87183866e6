// Stand-in for the billing library's purchase: written from its callers in this app.
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class Purchase {
    /** The purchase's JSON. */
    public final JSONObject c;

    public Purchase(String json) throws JSONException {
        this.c = new JSONObject(json);
    }

    /** The purchase token. */
    public String a() {
        return c.optString("purchaseToken");
    }

    /** The product id. */
    public String b() {
        return c.optString("productId");
    }

    /** The answer to a query of owned purchases. */
    public static class a {
        public final List<Purchase> a;

        public a(List<Purchase> purchases) {
            this.a = purchases;
        }
    }
}
