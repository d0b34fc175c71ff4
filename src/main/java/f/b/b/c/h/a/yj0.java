/*
 * Each v call builds a new rj0 from field c of a's value, from b's value, and from the object
 * returned by g_2.f(), which is also passed to g_2.f.
 */
package f.b.b.c.h.a;

import f.b.b.c.e.q.g_2;

public final class yj0 implements hf3 {

    public final rf3 a;
    public final rf3 b;

    public yj0(rf3 firstProvider, rf3 secondProvider, rf3 thirdProvider) {
        this.a = firstProvider;
        this.b = secondProvider;
    }

    @Override
    public final Object v() {
        if_ adConfig = (if_) a.v();
        vw adUnit = (vw) b.v();
        br2 dependency = g_2.f();
        g_2.f(dependency);
        return new rj0(adConfig.c, adUnit, dependency);
    }
}
