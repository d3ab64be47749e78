/*
 * Sorts four players from two groups with the shared winner comparator set to group 1. Group 1
 * must come first, then each group in falling score order, even though the loser's 50 beats both
 * winners.
 */
package fr.cyrarel.tools;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import com.badlogic.gdx.utils.Array;

import fr.cyrarel.elements.PlayerElement;

/**
 * The winner menu's order: the winning side first, each side by score.
 */
public class PlayerComparatorTest {

	private static PlayerElement player(String name, int group, int score) {
		// The id comes from the name's hash, and the score is set directly on the field.
		PlayerElement pe = new PlayerElement(name.hashCode(), name, 0xffffffff, group, false);
		pe.score = score;
		return pe;
	}

	@Test
	public void winnersComeFirstByScore() {
		Array<PlayerElement> players = new Array<>();
		players.add(player("loser", 0, 50));
		players.add(player("second", 1, 10));
		players.add(player("first", 1, 30));
		players.add(player("last", 0, 5));
		// WINNER_COMPARATOR is a shared static, so this group setting also holds for any later
		// sort that uses it.
		PlayerComparator.WINNER_COMPARATOR.setWinnerGroup(1);
		players.sort(PlayerComparator.WINNER_COMPARATOR);
		assertEquals("first", players.get(0).name);
		assertEquals("second", players.get(1).name);
		assertEquals("loser", players.get(2).name);
		assertEquals("last", players.get(3).name);
	}
}
