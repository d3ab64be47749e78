/*
 * Maps an integer difficulty to scoring settings and to a random display name; an out-of-range
 * index falls back to EASY, or to a fixed placeholder name, respectively.
 */
package fr.cyrarel.birdyball.server.world.elements;

import com.badlogic.gdx.math.MathUtils;

public class Bot {

    public enum BotDifficulty {
        EASY(10, 1),
        NORMAL(40, 2),
        HARD(70, 5);

        /**
         * Cached once, since values() returns a new array on every call.
         */
        public static BotDifficulty[] values = values();

        public int scoreMultiplier;
        /**
         * Points a shooter gains for hitting a player of this difficulty, e.g. 5 for HARD.
         */
        public int scoreTouched;

        BotDifficulty(int multi, int touched) {
            scoreMultiplier = multi;
            scoreTouched = touched;
        }
    }

    private static final String[] BOT_NAMES_EASY = new String[] {"Zero", "Alpha 60", "UniOrd", "Duel", "GERTY"};
    private static final String[] BOT_NAMES_MEDIUM = new String[] {"NOVAC", "SID", "wopr", "EDI", "ARIIA"};
    private static final String[] BOT_NAMES_DIFFICULT = new String[] {"M.A.N.I.A.", "SAL 9000", "HAL 9000"};
    private static final String[][] BOT_NAMES = new String[][] {BOT_NAMES_EASY, BOT_NAMES_MEDIUM, BOT_NAMES_DIFFICULT};

    public static BotDifficulty getBotDifficulty(int diff) {
        BotDifficulty botDifficulty;
        if (diff >= 0 && diff < BotDifficulty.values.length) {
            botDifficulty = BotDifficulty.values[diff];
        } else {
            botDifficulty = BotDifficulty.EASY;
        }
        return botDifficulty;
    }

    public static String getBotNames(int diff) {
        String botName;
        if (diff >= 0 && diff < BOT_NAMES.length) {
            // MathUtils.random() is below 1, so the index stays within the list, e.g. 0.99 times 3
            // gives 2.
            int index = (int) (MathUtils.random() * BOT_NAMES[diff].length);
            botName = BOT_NAMES[diff][index];
        } else {
            botName = "WHAAAT!";
        }
        return botName;

    }
}
