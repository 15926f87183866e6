// Stand-in for the billing library's client: written from its callers in this app.
package d.a.a.a;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class d_2 extends c_2 {
    private static final String TAG = "BillingClient";

    /** The library version sent with calls. */
    public final String b;
    /** The app's context. */
    public final Context e;
    /** The billing service, once connected. */
    public d.b.a.c.e.d.d_2 f;
    /** Milliseconds before a slow acknowledge call is cancelled. */
    public long timeoutMs = 30000L;

    private final h listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor;

    public d_2(String libraryVersion, Context context, h purchasesListener) {
        this.b = libraryVersion;
        this.e = context;
        this.listener = purchasesListener;
        this.executor = Executors.newFixedThreadPool(d.b.a.c.e.d.a.a, new c0(this));
    }

    /** Posts the runnable to the main thread. */
    public static void h(d_2 client, Runnable runnable) {
        client.mainHandler.post(runnable);
    }

    /** Connects to the billing service and reports setup or disconnection to the listener. */
    public void f(final e_2 setupListener) {
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        intent.setPackage("com.android.vending");
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                if (binder == null) {
                    setupListener.b(new g(3, "Billing service unavailable on device."));
                    return;
                }
                // The binder is cast straight to the service interface, so only an in-process
                // object such as PlayStoreStandIn connects. The billing library instead wraps a
                // remote binder through its AIDL stub.
                f = (d.b.a.c.e.d.d_2) binder;
                setupListener.b(new g(0, ""));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                f = null;
                setupListener.a();
            }
        };
        if (!e.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            setupListener.b(new g(3, "Billing service unavailable on device."));
        }
    }

    /** The owned purchases of this type, asked synchronously. */
    @Override
    public Purchase.a c(String skuType) {
        // When not connected, this stub gives an empty list with no response code. The billing
        // library instead returns a service-disconnected result with a null list.
        if (f == null) {
            return new Purchase.a(new ArrayList<Purchase>());
        }
        Bundle answer = f.o(e.getPackageName(), skuType);
        return new Purchase.a(purchases(answer));
    }

    /** Fetches product details on a worker thread and answers on the main thread. */
    @Override
    public void d(final i params, final j detailsListener) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                int code;
                String message;
                final List<SkuDetails> details = new ArrayList<SkuDetails>();
                try {
                    Bundle answer = f.s(e.getPackageName(), params.a, new ArrayList<String>(params.b));
                    code = d.b.a.c.e.d.a.d(answer, TAG);
                    message = d.b.a.c.e.d.a.e(answer, TAG);
                    List<String> jsons = answer.getStringArrayList("DETAILS");
                    if (jsons != null) {
                        for (String json : jsons) {
                            details.add(new SkuDetails(json));
                        }
                    }
                } catch (Exception failure) {
                    code = -1;
                    message = String.valueOf(failure);
                }
                final g result = new g(code, message);
                h(d_2.this, new Runnable() {
                    @Override
                    public void run() {
                        detailsListener.a(result, details);
                    }
                });
            }
        });
    }

    /** Buys the first product of the params; the outcome goes to the purchases listener too. */
    @Override
    public g b(Activity activity, f_2 params) {
        SkuDetails product = params.a.get(0);
        final g result;
        final List<Purchase> bought;
        if (f == null) {
            result = new g(-1, "Service not connected.");
            bought = null;
        } else {
            // The activity argument is ignored here: the purchase is made straight from the
            // service on the calling thread. The billing library opens its purchase screen and
            // reports to the listener only after the user finishes.
            Bundle answer = f.p(e.getPackageName(), product.a(), product.b());
            result = new g(d.b.a.c.e.d.a.d(answer, TAG), d.b.a.c.e.d.a.e(answer, TAG));
            bought = purchases(answer);
        }
        h(this, new Runnable() {
            @Override
            public void run() {
                listener.e(result, bought);
            }
        });
        return result;
    }

    /** Acknowledges the purchase token through a0, cancelled by d0 after timeoutMs. */
    @Override
    public void a(a params, b_2 ackListener) {
        Future<?> call = executor.submit(new a0(this, params, ackListener));
        mainHandler.postDelayed(new d0(call, new b0(ackListener)), timeoutMs);
    }

    private static List<Purchase> purchases(Bundle answer) {
        List<Purchase> list = new ArrayList<Purchase>();
        List<String> jsons = answer == null ? null : answer.getStringArrayList("PURCHASES");
        if (jsons != null) {
            for (String json : jsons) {
                try {
                    list.add(new Purchase(json));
                } catch (Exception failure) {
                    d.b.a.c.e.d.a.b(TAG, "Bad purchase JSON: " + failure);
                }
            }
        }
        return list;
    }
}
