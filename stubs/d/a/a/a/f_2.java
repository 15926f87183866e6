// Stand-in for the billing library's purchase flow parameters and their builder: written from its callers in this app.
package d.a.a.a;

import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;

public class f_2 {
    /** The product details to buy; the first one is used. */
    public ArrayList<SkuDetails> a;

    public static class a {
        public ArrayList<SkuDetails> a;

        public f_2 a() {
            f_2 params = new f_2();
            params.a = this.a;
            return params;
        }
    }
}
