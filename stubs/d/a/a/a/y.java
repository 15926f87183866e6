// Stand-in for the billing library's runnable that reports a failed acknowledge call: written from its callers in this app.
package d.a.a.a;

public final class y implements Runnable {
    public final a0 a;
    public final Exception b;

    public y(a0 call, Exception failure) {
        this.a = call;
        this.b = failure;
    }

    @Override
    public void run() {
        this.a.b.a(new g(6, String.valueOf(this.b)));
    }
}
