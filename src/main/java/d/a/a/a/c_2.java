/*
 * An abstract type declaring five operations for subclasses to implement. It has no fields and no
 * code of its own.
 */
package d.a.a.a;

import android.app.Activity;

import com.android.billingclient.api.Purchase;

public abstract class c_2 {

    public abstract g b(Activity activity, f_2 params);

    public abstract Purchase.a c(String skuType);

    public abstract void d(i skuDetailsParams, j skuDetailsResponseListener);

    public abstract void a(a productType, b_2 listener);

    public abstract void f(e_2 listener);

}
