// Stand-in for the billing library's setup listener: written from its callers in this app.
package d.a.a.a;

public interface e_2 {
    /** Setup finished with this result. */
    void b(g result);

    /** The billing service was disconnected. */
    void a();
}
