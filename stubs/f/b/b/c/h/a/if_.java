package f.b.b.c.h.a;

/**
 * Stand-in for what the ad SDK provider yj0 names, under its shrunk name: an ad configuration.
 */
public class if_ {

    public String c;
}
