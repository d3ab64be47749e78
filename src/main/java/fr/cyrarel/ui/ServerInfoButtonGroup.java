/*
 * Server list entry built from a ServerInfo: a background image, labels for name, version, player
 * count and address, and a lock or unlock icon, with text taken from GameScreen's i18n bundle. A
 * click listener enlarges only the background while the pointer is pressed on the entry and
 * restores it on release or exit. setSize must be called to size the background and right-align
 * the player and address labels.
 */
package fr.cyrarel.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import fr.cyrarel.birdyball.CommonRes;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.ui.screens.GameScreen;

public class ServerInfoButtonGroup extends Group {
	/**
	 * Copied in setSize and zero until it runs, so scaling before that places the background at
	 * the origin.
	 */
	float height, width;
	final float scale = 1.02f;
	final Image image;
	final Label nameLabel;
	final Image lockImage;
	final Label versionLabel;
	final Label playersLabel;
	final Label adresseLabel;
	
	public ServerInfoButtonGroup(Skin skin, String imageBackground, ServerInfo serverInfo) {
		Label.LabelStyle labelBigStyle = new Label.LabelStyle(CommonRes.uiFont, Color.WHITE);
		Label.LabelStyle labelSmallStyle = new Label.LabelStyle(CommonRes.uiSmallFont, Color.WHITE);
		
		image = new Image(skin.getDrawable(imageBackground));
		String serverName;
		// Standalone servers show their raw name; others have it wrapped in the bundle's "home"
		// format.
		if(serverInfo.standalone) {
			serverName = serverInfo.name;
		}else {
			serverName = GameScreen.i18Bundle.format("home", serverInfo.name);
		}
		nameLabel = new Label(serverName, labelBigStyle);
		nameLabel.setPosition(44, 48);
		lockImage = new Image(skin.getDrawable(serverInfo.locked?"lock-info":"unlock-info"));
		// Placed 10 px right of the name label, so it follows the name's width.
		lockImage.setPosition(nameLabel.getX()+nameLabel.getWidth()+10, nameLabel.getY()+6);
		versionLabel = new Label(GameScreen.i18Bundle.format("version", serverInfo.version), labelSmallStyle);
		versionLabel.setPosition(72, 18);
		playersLabel = new Label(GameScreen.i18Bundle.format("players", serverInfo.playerCount), labelBigStyle);
		playersLabel.setPosition(511, 48);
		adresseLabel = new Label(GameScreen.i18Bundle.format("location", serverInfo.ip), labelSmallStyle);
		adresseLabel.setPosition(373, 18);

		addActor(image);
		addActor(nameLabel);
		addActor(lockImage);
		addActor(versionLabel);
		addActor(playersLabel);
		addActor(adresseLabel);
		
		
		addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				scale(scale);
				return super.touchDown(event, x, y, pointer, button);
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				scale(1);
				super.touchUp(event, x, y, pointer, button);
			}
			
			

			@Override
			public void enter(InputEvent event, float x, float y, int pointer, Actor fromActor) {
				// Restores the enlarged look when the pointer comes back over the entry while it
				// is still pressed.
				if(isPressed()) {
					scale(scale);
				}
				super.enter(event, x, y, pointer, fromActor);
			}

			@Override
			public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
				scale(1);
				super.exit(event, x, y, pointer, toActor);
			}
		});
		
	}
	
	/**
	 * Offsets the background by half its growth to keep it centred; for example, width 600 at 1.02
	 * gives x = -6.
	 */
	private void scale(float scale) {
		float widthScaled = width*scale;
		float heightScaled = height*scale;
		image.setPosition(-(widthScaled - width) *0.5f, -(heightScaled - height) *0.5f);
		image.setScale(scale);
	}
	
	@Override
	public void setSize(float width, float height) {		
		super.setSize(width, height);
		this.width = width;
		this.height = height;
		image.setSize(width, height);
		// Right-aligns both labels 25 px from the new width, using their widths as built in the
		// constructor.
		adresseLabel.setX(width-adresseLabel.getWidth()-25);
		playersLabel.setX(width-playersLabel.getWidth()-25);
	}
}
