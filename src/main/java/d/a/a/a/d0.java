/*
 * When run, it cancels the future with interruption if the future has not finished, logs a
 * warning, then runs k when k is not null. A future that has already finished is left alone, and k
 * does not run.
 */
package d.a.a.a;

import java.util.concurrent.Future;

public final class d0 implements Runnable {

    public final Future j;
    public final Runnable k;

    public d0(Future future, Runnable timeoutTask) {
        this.j = future;
        this.k = timeoutTask;
    }

    @Override
    public final void run() {
        Future future = this.j;
        if (!future.isDone() && !future.isCancelled()) {
            future.cancel(true);
            d.b.a.c.e.d.a.b("BillingClient", "Async task is taking too long, cancel it!");
            Runnable onTimeout = this.k;
            if (onTimeout != null) {
                onTimeout.run();
            }
        }
    }
}
