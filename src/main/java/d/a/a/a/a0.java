/*
 * Calls j on client.f, passing 9, the package name from client.e, the String in a_4, and a Bundle
 * that holds client.b. It reads the response code and debug message from the reply and passes them
 * in a z to d_2.h. A thrown exception is passed in a y instead. call returns null on both paths.
 */
package d.a.a.a;

import android.os.Bundle;

import java.util.concurrent.Callable;

public final class a0 implements Callable {

    public final d_2 c;
    public final a a_4;
    public final b_2 b;

    public a0(d_2 client, a productType, b_2 callback) {
        this.c = client;
        this.a_4 = productType;
        this.b = callback;
    }

    @Override
    public final Object call() {
        Bundle result;
        try {
            d_2 client = this.c;
            d.b.a.c.e.d.d_2 billingService = client.f;
            String packageName = client.e.getPackageName();
            String productType = this.a_4.a;
            String libraryVersion = this.c.b;
            int ignored = d.b.a.c.e.d.a.a;
            Bundle extraParams = new Bundle();
            extraParams.putString("playBillingLibraryVersion", libraryVersion);
            result = billingService.j(9, packageName, productType, extraParams);
        } catch (Exception e) {
            d_2.h(this.c, new y(this, e));
            return null;
        }

        int responseCode = d.b.a.c.e.d.a.d(result, "BillingClient");
        String debugMessage = d.b.a.c.e.d.a.e(result, "BillingClient");
        d_2.h(this.c, new z(this, responseCode, debugMessage));
        return null;
    }
}
