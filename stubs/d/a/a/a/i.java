// Stand-in for the billing library's product details query: written from its callers in this app.
package d.a.a.a;

import java.util.List;

public class i {
    /** The product type, e.g. "inapp". */
    public String a;
    /** The product ids. */
    public List<String> b;
}
