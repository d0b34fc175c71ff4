package app.candy;

/**
 * Holds one player's name, score and stars, starting at null and zero.
 */
public class PlayerRecord {

    public int stars;
    public String name;
    public int score;

    public PlayerRecord() {
    }
}
