package f.b.b.c.h.a;

/**
 * Stand-in for what the ad SDK provider yj0 names, under its shrunk name: what yj0 provides.
 */
public class rj0 {

    public rj0(String config, vw adUnit, br2 dependency) {
    }
}
