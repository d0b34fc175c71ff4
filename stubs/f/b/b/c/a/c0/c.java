package f.b.b.c.a.c0;

/**
 * Stand-in for the rewarded-ad SDK, under its shrunk name (no ad service is reached here): told of the reward.
 */
public interface c {

    void a(b rewardItem);
}
