// Stand-in for the billing library's interface of the Play Store billing service: written from its callers in this app.
package d.b.a.c.e.d;

import android.os.Bundle;

import java.util.List;

/**
 * Every answer is a Bundle with "RESPONSE_CODE" (int) and "DEBUG_MESSAGE" (String).
 * Purchases come as JSON strings under "PURCHASES", product details under "DETAILS".
 */
public interface d_2 {
    /** Acknowledges the purchase with this token. */
    Bundle j(int apiVersion, String packageName, String purchaseToken, Bundle extras);

    /** The owned purchases of this type ("PURCHASES"). */
    Bundle o(String packageName, String type);

    /** The details of these products ("DETAILS"). */
    Bundle s(String packageName, String type, List<String> productIds);

    /** Buys this product; a bought purchase comes under "PURCHASES". */
    Bundle p(String packageName, String productId, String type);
}
