/*
 * Both overrides of a, with or without an error argument, end in the same call: g_2.a on the
 * adLoader's context.
 */
package app.candy;

import f.b.b.c.a.k;
import f.b.b.c.e.q.g_2;

public class AdLoadCallback extends k {
    public final AdLoader adLoader;

    public AdLoadCallback(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void a() {
        g_2.a(this.adLoader.context);
    }

    @Override
    public void a(f.b.b.c.a.a adError) {
        g_2.a(this.adLoader.context);
    }
}
