package app.candy;

/**
 * Holds one player's name, score and moves, starting at null and zero.
 */
public class PlayerRecord {

    public int moves;
    public String name;
    public int score;

    public PlayerRecord() {
    }
}
