/*
 * A Runnable that calls a on the held b_2 with s.m.
 */
package d.a.a.a;

public final class b0 implements Runnable {

    public final b_2 j;

    public b0(b_2 listener) {
        this.j = listener;
    }

    @Override
    public final void run() {
        this.j.a(s.m);
    }
}
