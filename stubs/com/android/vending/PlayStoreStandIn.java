// Plain stand-in for the Play Store's billing service, for the host's part (README example, tests) to register for the billing intent.
package com.android.vending;

import android.os.Binder;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Answers unpaid: owns nothing, describes any product, cancels every purchase.
 * Only a test's own call to own() or pay() changes that. Nothing in the app creates it.
 */
public class PlayStoreStandIn extends Binder implements d.b.a.c.e.d.d_2 {
    /** Tokens acknowledged through j(). */
    public final List<String> acknowledged = new ArrayList<String>();

    /** Owned product id to its purchase token. */
    private final Map<String, String> owned = new LinkedHashMap<String, String>();
    private final Set<String> paid = new HashSet<String>();
    private int tokens;

    /** Makes the store own this product, with an acknowledged purchase. */
    public synchronized void own(String productId) {
        String token = newToken(productId);
        owned.put(productId, token);
        acknowledged.add(token);
    }

    /** Makes the next purchase of this product succeed with a new unacknowledged purchase. */
    public synchronized void pay(String productId) {
        paid.add(productId);
    }

    @Override
    public synchronized Bundle j(int apiVersion, String packageName, String purchaseToken, Bundle extras) {
        if (purchaseToken == null || !owned.containsValue(purchaseToken)) {
            return answer(8, "Item not owned.");
        }
        if (!acknowledged.contains(purchaseToken)) {
            acknowledged.add(purchaseToken);
        }
        return answer(0, "");
    }

    @Override
    public synchronized Bundle o(String packageName, String type) {
        ArrayList<String> jsons = new ArrayList<String>();
        for (Map.Entry<String, String> entry : owned.entrySet()) {
            jsons.add(purchaseJson(entry.getKey(), entry.getValue()));
        }
        Bundle bundle = answer(0, "");
        bundle.putStringArrayList("PURCHASES", jsons);
        return bundle;
    }

    @Override
    public synchronized Bundle s(String packageName, String type, List<String> productIds) {
        ArrayList<String> jsons = new ArrayList<String>();
        for (String productId : productIds) {
            try {
                jsons.add(new JSONObject()
                        .put("productId", productId)
                        .put("type", type)
                        .put("price", "$0.99")
                        .toString());
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        Bundle bundle = answer(0, "");
        bundle.putStringArrayList("DETAILS", jsons);
        return bundle;
    }

    @Override
    public synchronized Bundle p(String packageName, String productId, String type) {
        if (!paid.remove(productId)) {
            return answer(1, "User cancelled.");
        }
        String token = newToken(productId);
        owned.put(productId, token);
        ArrayList<String> jsons = new ArrayList<String>();
        jsons.add(purchaseJson(productId, token));
        Bundle bundle = answer(0, "");
        bundle.putStringArrayList("PURCHASES", jsons);
        return bundle;
    }

    private String newToken(String productId) {
        tokens++;
        return "token-" + tokens + "-" + productId;
    }

    private String purchaseJson(String productId, String token) {
        try {
            return new JSONObject()
                    .put("productId", productId)
                    .put("purchaseToken", token)
                    .put("purchaseState", 0)
                    .put("acknowledged", acknowledged.contains(token))
                    .toString();
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    private static Bundle answer(int code, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", code);
        bundle.putString("DEBUG_MESSAGE", message);
        return bundle;
    }
}
