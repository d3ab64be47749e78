/*
 * Shows a server search panel: an address field limited by an input filter, a search button, a
 * scrolling list of found servers and a back button. Search and back go to the shared menu click
 * listener as codes 2 and 3. A click on a listed server goes instead to a separate Listener set
 * through setListener. Callers add results with addServerInfo, empty the list with clear, and call
 * showLoader around a running search.
 */
package fr.cyrarel.ui.menus;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;

import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.network.ServerInfo;
import fr.cyrarel.tools.ServerInfoComparator;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.ImageScaleButton;
import fr.cyrarel.ui.IpFieldOnlyFilter;
import fr.cyrarel.ui.ServerInfoButtonGroup;
import fr.cyrarel.ui.TextScaleButtonGroup;
import fr.cyrarel.ui.UiAction;
import fr.cyrarel.ui.screens.GameScreen;

public class SearchMenu extends Menu {

	/**
	 * Receives the server entry whose row was clicked; while no listener is set, row clicks do
	 * nothing, not even the tap sound.
	 */
	public interface Listener {
		public void onServerClick(ServerInfo serverInfo);
	}
	/**
	 * Found servers, kept sorted and without equal duplicates; every table row is built from this
	 * list.
	 */
	private Array<ServerInfo> serverInfos = new Array<ServerInfo>();
	private Group menuGroup;
	private ImageScaleButton backButton;
	private TextScaleButtonGroup searchButton;
	private TextField ipField;
	private Table searchTable;
	private Image loaderImage;
	
	private Listener listener;

	public SearchMenu(UiAction.Direction in, UiAction.Direction out, boolean showAd) {
		super(in, out, showAd);
	}

	@Override
	public void init(Skin skin, OnMenuClickListener onClickListener) {
		super.init(skin, onClickListener);
		// Runs after super.init so the skin and click listener that initialize reads have already
		// been handed to the base menu.
		this.initialize();
	}
	
	public void setListener(Listener listener){
		this.listener = listener;		
	}

	@Override
	public void initialize() {
		super.initialize();

		// Menu
		menuGroup = new Group();
		Image background = new Image(skin.getDrawable("menu-background"));
		background.setSize(960, 725);
		menuGroup.addActor(background); 
		
		// Title
		Label titleLabel = UITools.createTitleLabel(GameScreen.i18Bundle.get("a_search"));
		titleLabel.setPosition((background.getWidth() - titleLabel.getWidth()) * 0.5f,  585f);
		menuGroup.addActor(titleLabel);
		
		// Search field
		Group searchGroup = new Group();
		ipField = UITools.createTextField(skin, "255.255.255.255");
		ipField.setTextFieldFilter(new IpFieldOnlyFilter());
		ipField.setSize(630, 95);
		ipField.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		searchGroup.addActor(ipField);
		// Search button
		searchButton = UITools.createTextScaleGroup(skin, "menu-background", GameScreen.i18Bundle.get("to_search"), 1.1f);
		// Placed at x 650, 20 units right of the 630-wide field, in the same group so both move
		// together.
		searchButton.setPosition(650, 0);
		searchButton.setSize(220, 95);
		searchButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Code 2 goes to the shared click listener, which can read the typed address
				// through getText.
				onClickListener.onClick(2);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		searchGroup.addActor(searchButton);
		
		searchGroup.setPosition(40, 475);
		menuGroup.addActor(searchGroup);

		// Search table
		searchTable = new Table(skin);
		ScrollPane scrollPane = UITools.createScrollPane(skin, searchTable);
		scrollPane.setPosition(0, 0);
		scrollPane.setSize(870, 415);
		scrollPane.setPosition(40, 30);
		scrollPane.setFadeScrollBars(false);
		menuGroup.addActor(scrollPane);

		// Back button
		backButton = UITools.createImageScaleButton(skin, "back", 1.1f);
		backButton.setPosition(10, 710);
		backButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				onClickListener.onClick(3);
				SoundManager.getSoundManager().fxTap.play();
			}
		});
		addActor(backButton);
		
		this.loaderImage = new Image( skin.getDrawable("loader"));
		// Centering the origin makes the loader spin in place, and rotateBy(-360, 1) repeated
		// forever gives one clockwise turn per second; it only joins menuGroup when
		// showLoader(true) is called.
		loaderImage.setOrigin(loaderImage.getWidth()*0.5f, loaderImage.getHeight()*0.5f);
		loaderImage.addAction(Actions.forever(Actions.rotateBy(-360,1)));
		loaderImage.setPosition(785,  585f);
		
		menuGroup.setPosition(160, 100);
		addActor(menuGroup);
	}

	public String getText() {
		return ipField.getText();
	}

	@Override
	public void clear() {
		serverInfos.clear();

		searchTable.clear();
		// serverInfos was just emptied, so this always adds two faint placeholder rows instead of
		// leaving the table blank.
		for( int i = serverInfos.size ; i < 2 ; i++ ){
			Image back = new Image(skin.getDrawable("menu-background-disabled"));
			back.setColor(0, 0, 0, 0.05f);
			searchTable.add(back).size(755, 112).padLeft(0).padTop(10).row();
		}
	}

	public void showLoader(boolean show) {
		if (show) {
			menuGroup.addActor(loaderImage);
			// The search button is disabled while the loader shows and re-enabled when it is
			// hidden, so it cannot fire again during a search.
			searchButton.activate(false);
		} else {
			menuGroup.removeActor(loaderImage);
			searchButton.activate(true);
		}
	}

	public void addServerInfo(ServerInfo serverInfo) {
		// contains with identity false compares with equals, so a server reported twice is ignored
		// and the table is left as it is.
		if (serverInfos.contains(serverInfo, false))
			return;
		serverInfos.add(serverInfo);
		serverInfos.sort(ServerInfoComparator.COMPARATOR);

		// The whole table is rebuilt from the sorted list because the new entry may sort into any
		// position.
		searchTable.clear();
		int i = 0;
		for (; i < serverInfos.size; i++) {
			// Copied into a final local so each row's listener reports its own server.
			final ServerInfo currentServerInfo = serverInfos.get(i);
			Group serverButton = new ServerInfoButtonGroup(skin, "menu-background", currentServerInfo);
			serverButton.setSize(755, 112);
			serverButton.addListener(new ClickListener(){
				@Override
				public void clicked(InputEvent event, float x, float y) {
					if( listener != null){
						listener.onServerClick(currentServerInfo);
						SoundManager.getSoundManager().fxTap.play();
					}
				}
			});
			
			searchTable.add(serverButton).size(775, 127).padLeft(6).row();
		}

		// Tops the table up to two rows: one server gets one placeholder after it, none gets two,
		// two or more get none.
		for (i = serverInfos.size; i < 2; i++) {
			Image back = new Image(skin.getDrawable("menu-background-disabled"));
			back.setColor(0, 0, 0, 0.05f);
			searchTable.add(back).size(755, 112).padLeft(0).padTop(10).row();
		}
	}

	@Override
	public void show(Group parent) {
		super.show(parent);
		UiAction.translateIn(menuGroup, 1, UiAction.Direction.UP, 160, 45, Interpolation.linear);
		UiAction.translateIn(backButton, 0.5f, UiAction.Direction.UP, 10, 710, Interpolation.linear);
	}

	@Override
	public void hide(Group parent) {
		// Stops actions still running on the menu actor itself before the outgoing slides begin.
		clearActions();
		UiAction.translateOut(menuGroup, 1, UiAction.Direction.UP, 160, 45, Interpolation.linear);
		UiAction.translateOut(backButton, 0.5f, UiAction.Direction.UP, 10, 710, Interpolation.linear);
		super.hide(parent);
	}

	@Override
	public void back() {
		onClickListener.onClick(3);
	}

}
