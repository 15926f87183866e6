// Stand-in for the billing library's runnable that reports an acknowledge result: written from its callers in this app.
package d.a.a.a;

public final class z implements Runnable {
    public final a0 a;
    public final int b;
    public final String c;

    public z(a0 call, int responseCode, String debugMessage) {
        this.a = call;
        this.b = responseCode;
        this.c = debugMessage;
    }

    @Override
    public void run() {
        this.a.b.a(new g(this.b, this.c));
    }
}
