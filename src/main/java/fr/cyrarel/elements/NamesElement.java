/*
 * Draws a leaderboard of up to maxNames players from (x, y) downward: each entry is a name line,
 * then below it a score right-aligned to x + 86 with a node sprite, tinted in the player color,
 * placed to its left. Players are held by reference; callers clear, add and sort them, and sort
 * must run before draw for the order to follow PlayerComparator.
 */
package fr.cyrarel.elements;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.utils.Array;

import fr.cyrarel.birdyball.CommonRes;
import fr.cyrarel.tools.PlayerComparator;
import fr.cyrarel.tools.UITools;

public class NamesElement {

    private static final String TAG = NamesElement.class.getSimpleName();

    private float x;
    private float y;
    private float translateY = 0;
    private int maxNames;
    private Sprite node;
    Array<PlayerElement> players;

    public NamesElement(Sprite node, float x, float y, int maxNames) {
        this.x = x;
        this.y = y;
        this.maxNames = maxNames;
        this.node = node;
        this.players = new Array<PlayerElement>();
    }

    public void clear() {
        this.players.clear();
    }

    public void addPlayer(PlayerElement pe) {
        this.players.add(pe);
    }

    public void sort() {
        this.players.sort(PlayerComparator.COMPARATOR);
    }

    public void draw(Batch batch) {
        // Reset on each draw so the list always starts at y.
        this.translateY = 0;

        for (int i = 0; i < this.players.size && i < maxNames; i++) {

            PlayerElement pe = this.players.get(i);
            CommonRes.nameFont.draw(batch, pe.name, this.x, this.y - translateY);

            // Each entry takes 47 units: 21 below the name for the score line, then 26 before the
            // next name.
            this.translateY += 21;

            String score = Integer.toString(pe.score);

            float width = UITools.computeFontWidth(CommonRes.nameFont, score);
            CommonRes.nameFont.draw(batch, score, this.x + 86 - width, this.y - translateY);

            this.node.setColor(pe.color);
            // The node sits 5 units left of the score text; e.g. score width 30 and node width 20
            // put it at x + 31, 13.5 below the score's baseline.
            this.node.setPosition(this.x + 86 - width - this.node.getWidth() - 5, this.y - translateY - 13.5f);
            this.node.draw(batch);

            this.translateY += 26;

        }
    }
}
