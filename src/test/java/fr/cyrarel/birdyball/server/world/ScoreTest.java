package fr.cyrarel.birdyball.server.world;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The score rules: a goal on one side counts for the other, and ten goals end the match.
 */
public class ScoreTest {

	@Test
	public void goalsCountForTheOtherSideUntilTen() {
		Score score = new Score();
		score.reset();
		// The third entry follows the side passed to the last goal, and is 2 before any goal.
		assertArrayEquals(new short[] {0, 0, 2}, score.getScores());

		score.goal((short) 0);
		assertArrayEquals(new short[] {0, 1, 0}, score.getScores());
		score.goal((short) 1);
		assertArrayEquals(new short[] {1, 1, 1}, score.getScores());

		// Side 1 now has 9. The tenth goal ends the match, not the ninth.
		for (int i = 0; i < 8; i++) {
			score.goal((short) 0);
		}
		assertFalse(score.isGameFinished());
		score.goal((short) 0);
		assertTrue(score.isGameFinished());
	}
}
