package f.b.b.c.a.e0;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): the rewarded ad's load callback.
 */
public abstract class b {

    public abstract void a(f.b.b.c.a.l adError);

    public abstract void a(Object ad);
}
