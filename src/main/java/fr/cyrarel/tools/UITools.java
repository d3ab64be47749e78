/*
 * Static helpers that build scene2d widgets from drawables named in a Skin and from the CommonRes
 * fonts, plus palette and packed-color helpers. Every factory returns a new actor, while
 * computeFontWidth reuses one shared GlyphLayout whose contents reflect only the last text
 * measured.
 */
package fr.cyrarel.tools;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import fr.cyrarel.birdyball.CommonRes;
import fr.cyrarel.ui.CheckableTextScaleButtonGroup;
import fr.cyrarel.ui.ImageScaleButton;
import fr.cyrarel.ui.TextScaleButtonGroup;

public class UITools {

    /**
     * Reused by computeFontWidth for every measurement instead of allocating a layout per call;
     * each call overwrites its contents.
     */
    private static GlyphLayout GLYPH_LAYOUT = new GlyphLayout();

    public static final Color[] COLORS = {
            Utils.hex2Rgb("#d9f299"),
            Utils.hex2Rgb("#b299f2"),
            Utils.hex2Rgb("#f299ac"),
            Utils.hex2Rgb("#6fa4ed"),
            Utils.hex2Rgb("#f54e4e"),
            Utils.hex2Rgb("#f5874e"),
            Utils.hex2Rgb("#76996b"),
            Utils.hex2Rgb("#e9f282"),
            Utils.hex2Rgb("#647da8"),
            Utils.hex2Rgb("#8b67a8")
    };

    public static Color BOT_COLOR = Utils.hex2Rgb("#ff5555");
    public static Color DARK_GREEN = Utils.hex2Rgb("#4f633c");

    /** @param color the {@link com.badlogic.gdx.graphics.Color} instance to use for storing the results. */
    public static void abgr8888ToColor (Color color, int value) {
        // The value packs alpha in the top byte, then blue and green, with red in the lowest byte;
        // the unsigned shift keeps alpha from turning negative. Example: 0xFF0000FF gives a=1,
        // b=0, g=0, r=1, opaque red.
        color.a = ((value & 0xff000000) >>> 24) / 255f;
        color.b = ((value & 0x00ff0000) >>> 16) / 255f;
        color.g = ((value & 0x0000ff00) >>> 8) / 255f;
        color.r = (value & 0x000000ff) / 255f;
    }

    public static float computeFontWidth(BitmapFont font, String text) {
        GLYPH_LAYOUT.setText(font, text);
        return GLYPH_LAYOUT.width;
    }

    public static Color getColor(int index) {
        // The index must be non-negative: 12 maps to COLORS[2], while -1 leaves a negative
        // remainder and throws ArrayIndexOutOfBoundsException.
        return COLORS[index % COLORS.length];
    }

    public static ImageScaleButton createImageScaleButton(Skin skin, String ressource, float initialScale) {
        // The resource fills only the imageUp slot, with no background drawable for any state.
        ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle(null, null, null, skin.getDrawable(ressource), null, null);
        return new ImageScaleButton(style, initialScale);
    }

    public static Group createCheckableTextScaleGroup(Skin skin, String ressourceUp, String ressourceDown, String text, float scale) {
        // Labels are white in the shared UI font; the up and down resources go to the group
        // unchanged.
        Label.LabelStyle labelStyle= new Label.LabelStyle(CommonRes.uiFont, Color.WHITE);
        return new CheckableTextScaleButtonGroup(skin, labelStyle, ressourceUp, ressourceDown, text, scale);
    }

    public static TextScaleButtonGroup createTextScaleGroup(Skin skin, String ressource, String text, float scale) {
        Label.LabelStyle labelStyle= new Label.LabelStyle(CommonRes.uiFont, Color.WHITE);
        return new TextScaleButtonGroup(skin, labelStyle, ressource, text, scale);
    }

    public static TextButton createTextButton(Skin skin, String ressource, String text) {
        // The resource is the up drawable, there is no down drawable, and textfield-background
        // serves as the checked drawable.
        TextButton.TextButtonStyle textButtonStyle = new TextButton.TextButtonStyle(skin.getDrawable(ressource), null, skin.getDrawable("textfield-background"), CommonRes.uiFont);
        return new TextButton(text, textButtonStyle);
    }

    public static TextField createTextField(Skin skin, String text) {
        TextField.TextFieldStyle textFieldStyle = new TextField.TextFieldStyle(CommonRes.uiFont, Color.WHITE, skin.getDrawable("cursor"), skin.getDrawable("selection-black"), skin.getDrawable("textfield-background"));
        return new TextField(text, textFieldStyle);
    }

    public static ScrollPane createScrollPane(Skin skin, Table content) {
        // The same back and knob drawables serve both the horizontal and the vertical scroll bars
        // over a menu background.
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(skin.getDrawable("menu-background"), skin.getDrawable("scroll-back"), skin.getDrawable("scroll-knob"), skin.getDrawable("scroll-back"), skin.getDrawable("scroll-knob"));
        return new ScrollPane(content, scrollPaneStyle);
    }

    public static ScrollPane createScrollPaneWithoutBackground(Skin skin, Table content) {
        ScrollPane.ScrollPaneStyle scrollPaneStyle = new ScrollPane.ScrollPaneStyle(null, skin.getDrawable("scroll-back"), skin.getDrawable("scroll-knob"), skin.getDrawable("scroll-back"), skin.getDrawable("scroll-knob"));
        return new ScrollPane(content, scrollPaneStyle);
    }

    public static Group createBirdGroup(Skin skin, Color color) {
        // Assembles a small bird from five parts placed at fixed offsets inside the group; only
        // the body and the wing take the given color.
        Group group = new Group();

        Image footBird = new Image(skin.getDrawable("bird-small-foot"));
        footBird.setPosition(27f, 0f);
        Image mouthBird = new Image(skin.getDrawable("bird-small-mouth"));
        mouthBird.setPosition(50f, 10f);
        Image eyeBird = new Image(skin.getDrawable("bird-small-eye"));
        eyeBird.setPosition(40f, 33f);

        Image bodyBird = new Image(skin.getDrawable("bird-small-body"));
        bodyBird.setPosition(5f, 5f);

        Image wingBird = new Image(skin.getDrawable("bird-small-wing"));
        wingBird.setPosition(0f, 17f);

        bodyBird.setColor(color);
        wingBird.setColor(color);

        // Add order is draw order: the foot sits behind the body, the wing over the body, and the
        // mouth and eye on top.
        group.addActor(footBird);
        group.addActor(bodyBird);
        group.addActor(wingBird);
        group.addActor(mouthBird);
        group.addActor(eyeBird);
        return group;
    }

    public static Label createTitleLabel(String text) {
        Label.LabelStyle labelStyle = new Label.LabelStyle(CommonRes.titleMenuFont, null);
        return new Label(text, labelStyle);
    }

    public static Group createGroupLabel(Skin skin, String backgroundRessource, String text, int width, int height) {
        Group group = new Group();

        Image image = new Image(skin.getDrawable(backgroundRessource));
        image.setSize(width, height);
        Label.LabelStyle labelStyle = new Label.LabelStyle(CommonRes.uiFont, Color.WHITE);
        Label label = new Label(text, labelStyle);
        // Centers the label by its own size at creation: width 200 with a label 80 wide gives x =
        // 60.
        label.setPosition((width - label.getWidth()) * 0.5f, (height - label.getHeight()) * 0.5f);

        group.addActor(image);
        group.addActor(label);
        group.setSize(width, height);
        return  group;
    }

}
