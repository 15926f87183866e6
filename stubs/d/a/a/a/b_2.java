// Stand-in for the billing library's acknowledge listener: written from its callers in this app.
package d.a.a.a;

public interface b_2 {
    void a(g result);
}
