/*
 * Accepts a reward item through a and ignores it.
 */
package app.candy;

public final class NoopListener implements f.b.b.c.a.c0.c {

    @Override
    public void a(f.b.b.c.a.c0.b rewardItem) {
    }
}
