/*
 * Mocks the static atlas so that every sprite request gets a new Sprite, then runs a goal message
 * until it finishes and starts it again from the same object. After one short update, the private
 * fields, read by reflection, must show the first character's translateY back at zero.
 */
package fr.cyrarel.graphics;

import static org.junit.Assert.assertEquals;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import org.junit.Test;

import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import fr.cyrarel.elements.PlayerElement;
import fr.cyrarel.ui.screens.GameScreen;
import fr.cyrarel.ui.screens.HeadlessGame;

/**
 * The goal banner comes from a pool: shown again, its letters bounce in again.
 */
public class GoalMessageTest {

	@Test
	public void aReusedBannerBouncesInAgain() {
		GameScreen.atlas = mock(TextureAtlas.class);
		when(GameScreen.atlas.createSprite(anyString())).thenAnswer(invocation -> new Sprite());
		PlayerElement scorer = new PlayerElement(1, "scorer", 0xffffffff, 0, false);
		GoalMessage message = new GoalMessage().init(scorer);
		// update returns true while the message is still showing, so this advances in 0.1 s steps
		// until it ends.
		while (message.update(0.1f)) {
		}
		message.init(scorer).update(0.05f);
		// HeadlessGame.field reads the private characters array by reflection.
		GoalCharacter first = HeadlessGame.<GoalCharacter[]>field(message, "characters")[0];
		assertEquals(0f, HeadlessGame.<Float>field(first, "translateY"), 0f);
	}
}
