/*
 * Shows the end-of-game results. It has a panel with a title, a scrolling table of player rows and
 * a restart toggle, plus a separate exit button. `updatePlayerMap` rebuilds the rows, sorted by a
 * shared comparator set to the winning group, and pads the table to at least three rows. The
 * restart toggle reports code 4 and shows a spinning loader while checked. `restart()` exposes
 * that state, and `hide` resets it. `show` waits one second before sliding the panel and the exit
 * button in.
 */
package fr.cyrarel.ui.menus;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;

import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.birdyball.CommonRes;
import fr.cyrarel.elements.PlayerElement;
import fr.cyrarel.tools.PlayerComparator;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.CheckableTextScaleButtonGroup;
import fr.cyrarel.ui.ImageScaleButton;
import fr.cyrarel.ui.UiAction;
import fr.cyrarel.ui.screens.GameScreen;

public class WinnerMenu extends Menu {

    /**
     * The loader spins forever but is only a child of `menuGroup` while restart is checked.
     */
    private Image loaderImage;
    private Group menuGroup;
    private Table winnerTable;
    /**
     * This list is reused on every update and cleared before it is refilled.
     */
    private Array<PlayerElement> players = new Array<>();
    private CheckableTextScaleButtonGroup restartServerButton;
    private ImageScaleButton exitButton;

    public WinnerMenu(UiAction.Direction in, UiAction.Direction out, boolean showAd) {
        super(in, out, showAd);
    }

    @Override
    public void init(final Skin skin, OnMenuClickListener onClickListener) {
        super.init(skin, onClickListener);

        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        menuGroup = new Group();
        Image background = new Image(skin.getDrawable("menu-background"));
        background.setSize(960,725);
        menuGroup.addActor(background);
        Label titleLabel = UITools.createTitleLabel(GameScreen.i18Bundle.get("game_over"));
        titleLabel.setPosition((background.getWidth() - titleLabel.getWidth())*0.5f,585);
        menuGroup.addActor(titleLabel);
        winnerTable = new Table(skin);
        ScrollPane scrollPane = UITools.createScrollPane(skin,winnerTable);
        scrollPane.setPosition(0, 0);
        scrollPane.setSize(870,415);
        scrollPane.setPosition(40,145);
        scrollPane.setFadeScrollBars(false);
        menuGroup.addActor(scrollPane);
        restartServerButton = (CheckableTextScaleButtonGroup) UITools.createCheckableTextScaleGroup(skin,"menu-background", "menu-background-pressed", GameScreen.i18Bundle.get("restart"), 1.1f);

        restartServerButton.addListener(new ClickListener() {

            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickListener.onClick(4);
                // The checked state is read after the listener has been notified. A checked toggle
                // adds the loader, and an unchecked one removes it.
                if (restartServerButton.isChecked) {
                    menuGroup.addActor(loaderImage);
                } else {
                    menuGroup.removeActor(loaderImage);
                }

                SoundManager.getSoundManager().fxTap.play();
            }
        });

        restartServerButton.setSize(220,95);
        restartServerButton.setPosition(690,30);
        menuGroup.addActor(restartServerButton);
        // The panel waits at (1000, 1000) until `show` moves it to (160, 45); the exit button
        // starts at the same spot.
        menuGroup.setPosition(1000,1000);
        addActor(menuGroup);

        exitButton = UITools.createImageScaleButton(skin, "exit-in-game", 1.1f);
        exitButton.setPosition(1000,1000);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickListener.onClick(3);
                SoundManager.getSoundManager().fxTap.play();
            }
        });
        addActor(exitButton);

        // The loader is created after the listener is registered. This is fine because the
        // listener only reads it on a click.
        loaderImage = new Image(skin.getDrawable("loader"));
        // Setting the origin to the image's center makes the rotation spin it in place. The
        // forever action turns it one full turn counter-clockwise each second.
        loaderImage.setOrigin(loaderImage.getWidth()*0.5f, loaderImage.getHeight()*0.5f);
        loaderImage.setPosition(785,585);
        loaderImage.addAction(Actions.forever(Actions.rotateBy(-360, 1)));

    }

    public void updatePlayerMap(IntMap<PlayerElement> playerMap, int winnerGroup) {
        winnerTable.clear();
        players.clear();
        IntMap.Values<PlayerElement> values = playerMap.values();
        // The comparator is a shared static object, so the winning group must be set on it before
        // any sort uses it.
        PlayerComparator.WINNER_COMPARATOR.setWinnerGroup(winnerGroup);
        while (values.hasNext) {
            players.add(values.next());
            // The list is re-sorted after each insertion, so it is in comparator order once the
            // loop ends.
            players.sort(PlayerComparator.WINNER_COMPARATOR);
        }

        int i=0;
        // The index `i` is declared outside the loop so the padding loop below continues from the
        // number of players.
        for (; i<players.size; i++) {
            winnerTable.add(createWinnerItem(skin, players.get(i), winnerGroup,755,100)).size(775, 115).padLeft(6).row();
        }
        // fill the table with empty rows up to three entries
        for (; i < 3; i++) {
            Image back = new Image(skin.getDrawable("menu-background-disabled"));

            // The filler is nearly transparent black: alpha 0.05.
            back.setColor(0,0,0,0.05f);
            winnerTable.add(back).size(755,95).padLeft(0).padTop(10).row();
        }
    }

    /**
     * Builds one result row as a plain group. Callers pass the width and height used for the
     * background and for placing the labels.
     */
    public static Group createWinnerItem(Skin skin, PlayerElement pe, int winnerGroup, int width, int height) {


        Group group = new Group();

        Image background = new Image(skin.getDrawable("menu-background"));
        background.setSize(width, height);
        group.addActor(background);

        Label.LabelStyle labelStyle = new Label.LabelStyle(CommonRes.uiFont, Color.WHITE);

        Label nameLabel = new Label(pe.name,labelStyle);
        // The name starts at x = 120, leaving room for the bird drawn at x = 20, and is centered
        // vertically.
        nameLabel.setPosition(120, (height-nameLabel.getHeight())*0.5f);

        Label points = new Label(GameScreen.i18Bundle.format("points", pe.score), labelStyle);
        // The points label is right-aligned 30 px from the row's right edge.
        points.setPosition(width-points.getWidth()-30,(height-points.getHeight())*0.5f);

        Label.LabelStyle winnerStyle = new Label.LabelStyle(CommonRes.winnerFont, Color.WHITE);
        Label.LabelStyle loserStyle = new Label.LabelStyle(CommonRes.winnerFont, new Color(0.30f, 0.4f, 0.25f, 1f));

        Label winnerLabel;
        // A player is marked a winner when its group matches `winnerGroup`. The "winner" and
        // "loser" texts are literals, not bundle lookups.
        if (winnerGroup == pe.group) {
            winnerLabel = new Label("winner", winnerStyle);
        } else {
            winnerLabel = new Label("loser", loserStyle);
        }


        // This leaves a 20 px gap before the points label. For example, with a width of 755 and
        // points 100 px wide, the points start at 625 and the winner label ends at 605.
        winnerLabel.setPosition(width-winnerLabel.getWidth()-points.getWidth()-50,(height-winnerLabel.getHeight())*0.5f);

        // Bots always get `BOT_COLOR` instead of their own color.
        Group birdGroup = UITools.createBirdGroup(skin,pe.isBot?UITools.BOT_COLOR:pe.color);
        birdGroup.setPosition(20,20);
        group.addActor(birdGroup);

        group.addActor(nameLabel);
        group.addActor(points);
        group.addActor(winnerLabel);

        return group;
    }

    /**
     * Returns whether the restart toggle is currently checked.
     */
    public boolean restart() {
        return restartServerButton.isChecked;
    }

    @Override
    public void show(Group background) {
        super.show(background);
        // The slide-in is delayed by one second. Because the delay is an action on the menu,
        // `hide` cancels it if it has not fired yet.
        addAction(Actions.delay(1, Actions.run(new Runnable() {

            @Override
            public void run() {
                UiAction.translateIn(menuGroup, 1 , UiAction.Direction.UP, 160, 45, Interpolation.linear);
                UiAction.translateIn(exitButton,0.5f, UiAction.Direction.UP, 10, 710,Interpolation.linear);
            }
        })));
    }

    @Override
    public void hide(Group background) {
        clearActions();
        // Unchecking and removing the loader means the next `show` starts with restart off and no
        // spinner.
        restartServerButton.setChecked(false);
        menuGroup.removeActor(loaderImage);
        UiAction.translateOut(menuGroup, 1 , UiAction.Direction.UP, 160, 45, Interpolation.linear);
        UiAction.translateOut(exitButton,0.5f, UiAction.Direction.UP, 10, 710,Interpolation.linear);
        super.hide(background);
    }

    @Override
    public void back() {
        // Back sends the same code 3 as the exit button and plays the tap sound.
        onClickListener.onClick(3);
        SoundManager.getSoundManager().fxTap.play();
    }

}
