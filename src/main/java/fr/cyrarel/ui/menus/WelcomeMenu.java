/*
 * Builds the game's opening menu and animates it in and out. The menu holds a bird made of layered
 * images, a bouncing ball, a title, two monkey images (one grouped with a tilted best-score
 * label), three large text buttons and three image buttons. Each button plays a tap sound and
 * passes a fixed integer code to the menu's click listener. `initialize` reads the inherited
 * `skin` and `onClickListener`, so it relies on `super.init` having run first. `show` and `hide`
 * use the same target coordinates, so the exit slide starts where the entry slide ended, and
 * `setTrainingScore` keeps the highest score seen in the label.
 */
package fr.cyrarel.ui.menus;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;

import fr.cyrarel.audio.SoundManager;
import fr.cyrarel.birdyball.CommonRes;
import fr.cyrarel.tools.UITools;
import fr.cyrarel.ui.ImageScaleButton;
import fr.cyrarel.ui.TextScaleButtonGroup;
import fr.cyrarel.ui.UiAction;
import fr.cyrarel.ui.screens.GameScreen;

public class WelcomeMenu extends Menu {

    /**
     * These fields are kept so that `show` and `hide` can animate each actor to and from its
     * resting place.
     */
    TextScaleButtonGroup createServerButton;
    TextScaleButtonGroup joinServerButton;
    TextScaleButtonGroup trainingButton;
    Image monkeyLeft;
    Group monkeyRightGroup;
    Image titleImage;
    Group birdGroup;
    private Image wingBird;
    private Image bodyBird;
    private Image ball;
    Label scoreLabel;
    /**
     * Starts at 0, so only a positive score can ever replace it.
     */
    private int bestScore;
    ImageScaleButton exitButton;
    ImageScaleButton settingsButton;
    ImageScaleButton rateButton;

    public WelcomeMenu(UiAction.Direction in, UiAction.Direction out, boolean showAd) {
        super(in, out, showAd);
    }

    @Override
    public void init(final Skin skin, OnMenuClickListener onClickListener) {
        super.init(skin, onClickListener);

        // `initialize` needs the skin and listener that `super.init` has just stored, so it must
        // run after that call.
        initialize();
    }

    @Override
    public void initialize() {
        super.initialize();
        birdGroup = new Group();
        // The ball starts at (602, 1000); `show` clears its actions and drops it from there.
        ball = new Image(skin.getDrawable("ball2"));
        ball.setPosition(602,1000);
        ball.setTouchable(Touchable.disabled);

        Image footBird = new Image(skin.getDrawable("bird-medium-foot"));
        footBird.setPosition(25,0);
        Image mouthBird = new Image(skin.getDrawable("bird-medium-mouth"));
        mouthBird.setPosition(52,11);
        Image eyeBird = new Image(skin.getDrawable("bird-medium-eye"));
        eyeBird.setPosition(42,34);
        bodyBird = new Image(skin.getDrawable("bird-medium-body"));
        bodyBird.setPosition(5,5);
        wingBird = new Image(skin.getDrawable("bird-medium-wing"));
        wingBird.setPosition(0,16);
        // Actors draw in the order they are added: foot, then body, then wing over the body, with
        // mouth and eye on top.
        birdGroup.addActor(footBird);
        birdGroup.addActor(bodyBird);
        birdGroup.addActor(wingBird);
        birdGroup.addActor(mouthBird);
        birdGroup.addActor(eyeBird);
        // The bird group is added before the buttons, so the buttons draw over it.
        addActor(birdGroup);

        monkeyLeft = new Image(skin.getDrawable("monkey-1"));
        monkeyLeft.setTouchable(Touchable.disabled);
        monkeyRightGroup = new Group();
        Image monkeyRight = new Image(skin.getDrawable("monkey-2"));
        monkeyRight.setTouchable(Touchable.disabled);
        Group labelGroup = new Group();

        Label.LabelStyle labelStyle = new Label.LabelStyle(CommonRes.bestScoreFont, new Color(0.44f, 0.28f, 0.18f, 1f));
        // This local Label hides the int field `bestScore` inside this method; the field is not
        // changed here.
        Label bestScore =new Label(GameScreen.i18Bundle.get("best_score"), labelStyle);
        bestScore.setAlignment(Align.center);
        Label.LabelStyle pointStyle = new Label.LabelStyle(CommonRes.pointFont, new Color(0.44f, 0.28f, 0.18f, 1f));
        scoreLabel = new Label("0",pointStyle);
        scoreLabel.setAlignment(Align.center);
        // This places the number 110 px to the right of the best-score caption, inside the same
        // group.
        scoreLabel.setPosition(110,0);
        labelGroup.addActor(bestScore);
        labelGroup.addActor(scoreLabel);
        // Rotating the group tilts the caption and the number together by 17 degrees around the
        // group's origin.
        labelGroup.setRotation(17);
        labelGroup.setPosition(22,10);

        monkeyRightGroup.setPosition(795, 280 );
        monkeyRightGroup.addActor(monkeyRight);
        monkeyRightGroup.addActor(labelGroup);


        titleImage = new Image(skin.getDrawable("birdyball-title"));
        titleImage.setPosition(370, 20);
        createServerButton = UITools.createTextScaleGroup(skin, "menu-background", GameScreen.i18Bundle.get("create_game"), 1.1f);
        createServerButton.setSize(305,205);
        createServerButton.setPosition(145,280);
        // The left monkey starts at the same spot as the create button; `show` later moves it to
        // its own target.
        monkeyLeft.setPosition(145, 280);
        // The listener reports code 0 and then plays the tap sound. The other buttons follow the
        // same pattern with their own codes.
        createServerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickListener.onClick(0);
                SoundManager.getSoundManager().fxTap.play();
            }
        });
        addActor(createServerButton);
        joinServerButton = UITools.createTextScaleGroup(skin, "menu-background", GameScreen.i18Bundle.get("join_game"), 1.1f);
        joinServerButton.setSize(305,205);
        joinServerButton.setPosition(470,280);
        joinServerButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickListener.onClick(1);
                SoundManager.getSoundManager().fxTap.play();
            }
        });
        addActor(joinServerButton);

        trainingButton = UITools.createTextScaleGroup(skin, "menu-background", GameScreen.i18Bundle.get("training"), 1.1f);
        trainingButton.setSize(305,205);
        trainingButton.setPosition(795,280);
        trainingButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickListener.onClick(7);
                SoundManager.getSoundManager().fxTap.play();
            }
        });
        addActor(trainingButton);


        exitButton = UITools.createImageScaleButton(skin, "exit-game", 1.1f);
        exitButton.setPosition(10,710);
        exitButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unlike the other buttons, this one plays the sound before it notifies the
                // listener.
                SoundManager.getSoundManager().fxTap.play();
                onClickListener.onClick(6);
            }
        });
        addActor(exitButton);

        settingsButton = UITools.createImageScaleButton(skin, "button-settings", 1.1f);
        settingsButton.setPosition(1100,5);
        settingsButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickListener.onClick(9);
                SoundManager.getSoundManager().fxTap.play();
            }
        });
        addActor(settingsButton);
        rateButton = UITools.createImageScaleButton(skin, "button-rate", 1.1f);
        rateButton.setPosition(25,5);
        rateButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                onClickListener.onClick(14);
                SoundManager.getSoundManager().fxTap.play();
            }
        });
        addActor(rateButton);
        // These actors are added last, so the monkeys, title and ball draw on top of the buttons.
        addActor(monkeyRightGroup);
        addActor(monkeyLeft);
        addActor(titleImage);
        addActor(ball);

    }


    /**
     * Only the body and wing are tinted; the foot, mouth and eye keep their own colors.
     */
    public void setBirdColor(Color color) {
        bodyBird.setColor(color);
        wingBird.setColor(color);
    }

    /**
     * A score replaces the best only if it is strictly greater. For example, with a best of 12, a
     * score of 12 returns false and the label stays the same, while 15 sets the label to "15",
     * stores 15 and returns true.
     */
    public boolean setTrainingScore(int score) {
        if (score>bestScore) {
            scoreLabel.setText(Integer.toString(score));
            this.bestScore = score;
            return true;
        } else {
            return false;
        }
    }

    public int getBestScore() {
        return bestScore;
    }


    @Override
    public void show(Group background) {
        super.show(background);

        // The buttons are spaced 325 px apart, so the targets are x = 160, 485 and 810. The right
        // monkey group then goes to 810 + 125 = 935.
        float x = 160;

        UiAction.translateIn(createServerButton, 1 , UiAction.Direction.UP, x, 300, Interpolation.linear);
        UiAction.translateIn(monkeyLeft, 1 , UiAction.Direction.UP, x-40, 360, Interpolation.linear);

        x+=325;

        UiAction.translateIn(joinServerButton, 1 , UiAction.Direction.UP, x, 300, Interpolation.linear);

        x+=325;

        UiAction.translateIn(trainingButton, 1 , UiAction.Direction.UP, x, 300, Interpolation.linear);


        UiAction.translateIn(monkeyRightGroup, 1 , UiAction.Direction.UP, x+125, 269, Interpolation.linear);

        UiAction.translateIn(titleImage, 1 , UiAction.Direction.DOWN, 370, 20, Interpolation.linear);

        UiAction.translateIn(settingsButton, 1 , UiAction.Direction.DOWN, 1100, 8, Interpolation.linear);
        UiAction.translateIn(rateButton, 1 , UiAction.Direction.DOWN, 25, 9, Interpolation.linear);

        UiAction.translateIn(exitButton, 0.5f , UiAction.Direction.UP, 10, 710, Interpolation.linear);

        UiAction.translateIn(birdGroup,0.5f, UiAction.Direction.UP, 602, 172, Interpolation.linear);


        // Clearing first keeps each `show` from stacking another endless bounce on top of the
        // previous one.
        ball.clearActions();
        // The ball first falls to y = 232 over 1 s, speeding up. It then bounces forever: 60 px up
        // over 0.5 s, easing out, then 60 px back down, easing in. Each cycle nets to zero, so the
        // ball stays between y = 232 and 292.
        ball.addAction(Actions.sequence(Actions.moveTo(602, 232,1f, Interpolation.pow2In),
        Actions.forever(Actions.sequence(
            Actions.moveBy(0, 60,0.5f, Interpolation.pow3Out) ,
            Actions.moveBy(0, -60,0.5f, Interpolation.pow3In)))));
    }

    @Override
    public void hide(Group background) {
        // This clears only the menu's own actions. The ball's bounce keeps running until it is
        // handled below.
        clearActions();

        float x = 160;

        UiAction.translateOut(createServerButton, 1 , UiAction.Direction.UP, x, 300, Interpolation.linear);
        UiAction.translateOut(monkeyLeft, 1 , UiAction.Direction.UP, x-40, 360, Interpolation.linear);

        x+=325;

        UiAction.translateOut(joinServerButton, 1 , UiAction.Direction.UP, x, 300, Interpolation.linear);

        x+=325;

        UiAction.translateOut(trainingButton, 1 , UiAction.Direction.UP, x, 300, Interpolation.linear);

        UiAction.translateOut(monkeyRightGroup, 1 , UiAction.Direction.UP, x+125, 269, Interpolation.linear);

        UiAction.translateOut(titleImage, 1 , UiAction.Direction.DOWN, 370, 20, Interpolation.linear);

        UiAction.translateOut(settingsButton, 1 , UiAction.Direction.DOWN, 1100, 8, Interpolation.linear);
        UiAction.translateOut(rateButton, 1 , UiAction.Direction.DOWN, 25, 9, Interpolation.linear);

        UiAction.translateOut(exitButton, 0.5f , UiAction.Direction.UP, 10, 710, Interpolation.linear);

        UiAction.translateOut(birdGroup,0.5f, UiAction.Direction.UP, 602, 172, Interpolation.linear);

        // The ball moves all the time, so it slides out from its current position instead of a
        // fixed point.
        UiAction.translateOut(ball,0.5f, UiAction.Direction.UP, ball.getX(), ball.getY(), Interpolation.linear);

        // The actors' exit animations are set up before the superclass hide runs.
        super.hide(background);
    }


    @Override
    public void back() {
        // Pressing back on this menu quits the application.
        Gdx.app.exit();
    }

}
