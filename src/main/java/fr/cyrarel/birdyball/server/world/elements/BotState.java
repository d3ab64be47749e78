/*
 * Extends the shared State snapshot with a bot's difficulty and name; init fills the base fields
 * first and returns this for chaining.
 */
package fr.cyrarel.birdyball.server.world.elements;

public class BotState extends State {
    public int botDifficulty;
    public String botName;

    public BotState init(short group, short x, short y, short score, int life, byte lastNonNullDirection, float currentRespawnTimer, int botDifficulty, String botName) {
        super.init(group, x, y, score, life, lastNonNullDirection, currentRespawnTimer);
        this.botDifficulty = botDifficulty;
        this.botName = botName;
        return this;
    }
}
