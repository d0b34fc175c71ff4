package f.b.b.c.a.d0.a;

import f.b.b.c.a.k;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): a content callback as the remote side holds it.
 */
public final class s {

    public final k callback;

    public s(k callback) {
        this.callback = callback;
    }
}
