package f.b.b.c.a.c0;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): the reward a shown ad earns.
 */
public class b {
}
