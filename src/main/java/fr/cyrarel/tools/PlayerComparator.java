/*
 * Orders players so those in winnerGroup come first and, within each side, higher scores come
 * first, with equal scores giving 0. When no winner group is set (-1), the same checks run against
 * -1, so players whose group is -1 sort ahead of the rest. COMPARATOR and WINNER_COMPARATOR are
 * shared static instances, and setWinnerGroup changes the order for every caller of that instance.
 */
package fr.cyrarel.tools;

import fr.cyrarel.elements.PlayerElement;

import java.util.Comparator;

public class PlayerComparator implements Comparator<PlayerElement> {
    public static PlayerComparator COMPARATOR = new PlayerComparator();
    public static PlayerComparator WINNER_COMPARATOR = new PlayerComparator();

    private int winnerGroup = -1;

    public void setWinnerGroup(int winnerGroup) {
        this.winnerGroup = winnerGroup;
    }

    @Override
    public int compare(PlayerElement o1, PlayerElement o2) {
        int result = -1;
        if (winnerGroup > -1) {
            if (o1.group == winnerGroup) {
                if (o2.group == winnerGroup) {
                    result = compareScore(o1, o2);
                }
            } else if (o2.group == winnerGroup) {
                result = 1;
            } else {
                result = compareScore(o1, o2);
            }
        } else {
            if (o1.group != winnerGroup) {
                if (o2.group == winnerGroup) {
                    result = 1;
                } else {
                    result = compareScore(o1, o2);
                }
            } else if (o2.group == winnerGroup) {
                result = compareScore(o1, o2);
            }
        }

        return result;
    }

    private static int compareScore(PlayerElement o1, PlayerElement o2) {
        int result = 0;
        // Higher score sorts first: 12 against 9 gives -1.
        if (o1.score > o2.score) {
            result = -1;
        } else if (o1.score < o2.score) {
            result = 1;
        }
        return result;
    }
}
