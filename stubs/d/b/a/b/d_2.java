// Replacement for ExoPlayer's renderers factory (shrunk name d.b.a.b.d_2): written from its callers, only carries the Context to d.b.a.b.u.
package d.b.a.b;

import android.content.Context;

public class d_2 {
    public final Context context;

    public d_2(Context context) {
        this.context = context;
    }
}
