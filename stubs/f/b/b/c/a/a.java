package f.b.b.c.a;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): an error in showing an ad.
 */
public class a {
}
