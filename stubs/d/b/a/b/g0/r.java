// Replacement for ExoPlayer's util class (shrunk name d.b.a.b.g0.r): written from its callers, only the user-agent builder.
package d.b.a.b.g0;

import android.content.Context;
import android.os.Build;

public class r {
    public static String j(Context context, String applicationName) {
        return applicationName + " (Android " + Build.VERSION.RELEASE + ")";
    }
}
