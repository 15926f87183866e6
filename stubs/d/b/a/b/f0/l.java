// Replacement for ExoPlayer's data source factory (shrunk name d.b.a.b.f0.l): written from its callers, holds the Context and user agent.
package d.b.a.b.f0;

import android.content.Context;

public class l {
    public final Context context;
    public final String userAgent;

    public l(Context context, String userAgent) {
        this.context = context;
        this.userAgent = userAgent;
    }
}
