package f.b.b.c.h.a;

/**
 * Stand-in for what the ad SDK provider yj0 names, under its shrunk name: a provider.
 */
public interface hf3 {

    Object v();
}
