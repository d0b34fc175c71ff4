package f.b.b.c.a;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): the full-screen content callback.
 */
public abstract class k {

    /**
     * The ad was dismissed.
     */
    public void a() {
    }

    /**
     * The ad failed to show.
     */
    public void a(a adError) {
    }
}
