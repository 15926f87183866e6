// Stand-in for the billing library's internal helper (thread count, logging, result Bundle reading): written from its callers in this app.
package d.b.a.c.e.d;

import android.os.Bundle;
import android.util.Log;

public final class a {
    /** Number of worker threads of the billing client. */
    public static final int a = Runtime.getRuntime().availableProcessors();

    public static void b(String tag, String msg) {
        Log.w(tag, msg);
    }

    /** The response code in a result Bundle; 6 (error) when there is no Bundle or no code. */
    public static int d(Bundle bundle, String tag) {
        if (bundle == null) {
            b(tag, "Unexpected null bundle received!");
            return 6;
        }
        // A missing code gives 6 here; the billing library assumes OK.
        return bundle.getInt("RESPONSE_CODE", 6);
    }

    /** The debug message in a result Bundle, or "". */
    public static String e(Bundle bundle, String tag) {
        if (bundle == null) {
            return "";
        }
        return bundle.getString("DEBUG_MESSAGE", "");
    }
}
