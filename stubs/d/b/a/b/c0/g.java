// Replacement for ExoPlayer's media source (shrunk name d.b.a.b.c0.g): written from its callers, holds the Uri that d.b.a.b.u opens.
package d.b.a.b.c0;

import android.net.Uri;
import android.os.Handler;

public class g {
    public final Uri uri;
    public final d.b.a.b.f0.l dataSourceFactory;
    public final d.b.a.b.z.c_2 extractorsFactory;
    public final Handler handler;
    public final Object listener;

    public g(Uri uri, d.b.a.b.f0.l dataSourceFactory, d.b.a.b.z.c_2 extractorsFactory, Handler handler, Object listener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
        this.extractorsFactory = extractorsFactory;
        this.handler = handler;
        this.listener = listener;
    }
}
