/*
 * Plays a level-up animation: a monster's previous form is shown, then replaced by its new form
 * partway through, with a sound at the switch. The constructor normalizes the monster type and
 * level. create builds the font, sound and batch, fits the atlas frames to the screen width at a
 * 960:1004 ratio, and calls loadSprites. loadSprites uses loadFrame to read each form's body
 * rectangle from an XML description and cuts it out of a static PNG. render picks what to draw
 * from the atlas region index of the current animation frame.
 */
package app.reward;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ApplicationListener;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.audio.Sound;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.utils.XmlReader;

import game.view.RepeatAnimation;

import java.io.IOException;

public class LevelUpScreen extends InputAdapter implements ApplicationListener {
    private static final float REF_WIDTH = 960f;
    private static final float REF_HEIGHT = 1004f;

    private static final float FRAME_DURATION = 0.05f;
    private float animTime;
    private RepeatAnimation levelUpAnim;
    private TextureAtlas itemsAtlas;
    private SpriteBatch batch;
    private float screenWidth;
    private float screenHeight;
    private float imageRatio;
    private float imageHeight;
    private BitmapFont font;
    private Sound levelUpSound;
    private float offsetY = 0;
    /**
     * Level reached, capped at 6. The form shown before the switch is level - 1.
     */
    int level;
    String monsterType;
    float soundVolume;
    String currentPath;
    String nextPath;
    Sprite currentSprite;
    Sprite nextSprite;

    public LevelUpScreen(String monsterType, int endLevel, float soundVolume) {
        this.monsterType = monsterType;
        level = endLevel;
        this.soundVolume = soundVolume;
        // Only the upper bound is clamped here; loadFrame applies its own clamping to the levels
        // it receives.
        if (level > 6) {
            level = 6;
        }
        // The short type name is matched ignoring case and replaced by the name used in asset
        // paths.
        if ("lele".equalsIgnoreCase(monsterType)) {
            this.monsterType = "lelemon";
        }
    }

    @Override
    public void create() {
        Gdx.input.setInputProcessor(this);
        levelUpSound = Gdx.audio.newSound(Gdx.files.internal("sounds/levelup.mp3"));
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/Futura-CondensedMedium.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 100;
        font = generator.generateFont(parameter);
        generator.dispose();

        this.screenWidth = Gdx.graphics.getWidth();
        this.screenHeight = Gdx.graphics.getHeight();
        animTime = 0;
        // Keeps the 960:1004 frame shape at full width. On a 1080x1920 screen, imageHeight is 1080
        // * 1004 / 960 = 1129.5 and offsetY is (1920 - 1129.5) / 2 = 395.25.
        imageRatio = REF_WIDTH / REF_HEIGHT;
        imageHeight = screenWidth / imageRatio;
        offsetY = (screenHeight - imageHeight) / 2;
        System.out.println("animImageWHRate=" + imageRatio + ", newAnimImageHeight=" + imageHeight + ", offsetY=" + offsetY);
        batch = new SpriteBatch();
        // Must come after the sizing above, because loadSprites positions frames and centers the
        // monster sprites using screenWidth, screenHeight, imageHeight and offsetY.
        loadSprites();

    }

    private void loadSprites() {
        // The animation and its atlas are built only once, while the two monster sprites below are
        // rebuilt on every call.
        if (levelUpAnim == null) {
            itemsAtlas = new TextureAtlas("images/animations/levelup.atlas/levelup.txt");
            com.badlogic.gdx.utils.Array<Sprite> frames = itemsAtlas.createSprites();
            for (Sprite frame : frames) {
                frame.setBounds(0, offsetY, screenWidth, imageHeight);
            }
            levelUpAnim = new RepeatAnimation(FRAME_DURATION, frames);
        }
        PartFrame frame = loadFrame(monsterType, level - 1);
        // Levels 1 and 2 show the egg as the previous form. From level 3 up, the previous form is
        // the monster's own image for level - 1.
        if (level > 2) {
            currentPath = "images/monster/" + monsterType + "/static/" + "lv" + (level - 1) + "/" + monsterType + "-" + (level - 1) + "-static.png";
        } else {
            currentPath = "images/monster/egg/egg-1-static.png";
        }

        // A null frame means the XML could not be read or had no body part; the previous form is
        // then never drawn.
        if (frame != null) {
            Texture texture = new Texture(currentPath);
            // Only the body rectangle read from the XML is cut out of the full static image. It is
            // then centered on screen and drawn at 1.3 times its size.
            currentSprite = new Sprite(new TextureRegion(texture, frame.x, frame.y, frame.width, frame.height));
            currentSprite.setCenter(screenWidth / 2, screenHeight / 2);
            // Linear filtering smooths the texture when it is drawn scaled up by 1.3.
            currentSprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            currentSprite.setScale(1.3f);
            if ("".equals(frame.rotation)) {
                currentSprite.setRotation(90);
            }
        }
        PartFrame frame1 = loadFrame(monsterType, level);
        // The new form's path always comes from the monster's folder for the level reached.
        nextPath = "images/monster/" + monsterType + "/static/" + "lv" + level + "/" + monsterType + "-" + level + "-static.png";
        if (frame1 != null) {
            Texture texture1 = new Texture(nextPath);
            nextSprite = new Sprite(new TextureRegion(texture1, frame1.x, frame1.y, frame1.width, frame1.height));
            nextSprite.setCenter(screenWidth / 2, screenHeight / 2);
            nextSprite.setScale(1.3f);
            nextSprite.getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            if ("".equals(frame1.rotation)) {
                nextSprite.setRotation(90);
            }
        }
    }

    @Override
    public void render() {
        Gdx.gl.glClearColor(0, 0, 0, 0);
        // color and depth buffers
        Gdx.gl.glClear(16640);
        batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        if (levelUpAnim != null) {
            animTime += Gdx.graphics.getDeltaTime();
            TextureRegion frame = levelUpAnim.getKeyFrame(animTime, false);
            if (frame != null) {
                batch.begin();
                // The cast requires each frame to be a TextureAtlas.AtlasSprite. Its region index
                // is the frame number from the atlas pack and decides the phase below.
                int frameIndex = ((TextureAtlas.AtlasSprite) frame).getAtlasRegion().index;
                if (frameIndex < 30) {// before the evolution: previous form
                    if (currentSprite != null) {
                        currentSprite.draw(batch);
                    }
                } else if (frameIndex < 35) {
                    // The sound plays on every render that lands on frame 34. At 60 renders per
                    // second, one 0.05 s frame spans about three renders.
                    if (frameIndex == 34) {
                        levelUpSound.play(soundVolume);//发出进化声
                    }
                } else {// after the evolution: new form
                    if (nextSprite != null) {
                        nextSprite.draw(batch);
                    }
                }
                ((TextureAtlas.AtlasSprite) frame).draw(batch);
                batch.end();
            }
        }
    }

    @Override
    public boolean touchDown(int screenX, int screenY, int pointer, int button) {
        // Claims every touch-down.
        return true;
    }

    @Override
    public void dispose() {
        batch.dispose();
        font.dispose();
        itemsAtlas.dispose();
        levelUpSound.dispose();
        // The monster textures were created directly in loadSprites rather than taken from the
        // atlas, so they are freed through their sprites. A sprite is null when its frame lookup
        // failed.
        if (currentSprite != null) {
            currentSprite.getTexture().dispose();
        }
        if (nextSprite != null) {
            nextSprite.getTexture().dispose();
        }
    }

    @Override
    public void resize(int width, int height) {

    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    /**
     * Reads a monster's static XML description and returns the first child whose part name is
     * body. It returns null when no child matches or reading fails. Below level 2 the egg folder
     * is used, and each child with a region name is given the part name body, so the first such
     * child is returned.
     */
    private PartFrame loadFrame(String defaultMonsterType, int level) {
        float totalHeight = 0;
        float yTotalHeight = 1704f;
        float yTotalHeight1 = 0;
        float totalWidth = 0;
        float xTotalWidth = REF_WIDTH;
        float xTotalWidth1 = 0;
        String monsterType = defaultMonsterType;
        // A null or empty type falls back to pando.
        monsterType = monsterType == null || "".equals(monsterType) ? "pando" : monsterType;
        // This test runs before the clamping below, so 0, 1 and negative levels all take the egg
        // path, and negatives then become 1.
        if (level < 2) {
            monsterType = "";
        }
        if (level < 0) {
            level = 1;
        }
        if (level > 6) {
            level = 6;
        }
        String srcFolder;
        if (level > 1) {
            srcFolder = "images/monster/" + monsterType + "/static/lv" + level + "/";
        } else {
            srcFolder = "images/monster/egg/";
        }

        try {
            String xmlFilePath = srcFolder + monsterType + "-" + level + "-static.xml";
            String resPath;
            if (level < 2) {
                if (!"???".equals(monsterType)) {
                    resPath = srcFolder + "egg-1-static.xml";
                } else {
                    resPath = srcFolder + "???-1-static.xml";
                }
            } else {
                resPath = xmlFilePath;
            }

            XmlReader xml = new XmlReader();
            XmlReader.Element rootElement = xml.parse(Gdx.files.internal(resPath));

            ///////////////检查最大最小值/////////////////////
            rootElement.getAttribute("imagePath");
            // Prefix removed from region names to get part names. For pando at level 3, a region
            // named pando-3-body.png yields body.
            String imgPrefix = monsterType + "-" + level + "-";
            for (int i = 0; i < rootElement.getChildCount(); i++) {
                PartFrame frame = new PartFrame();
                XmlReader.Element element = rootElement.getChild(i);
                frame.regionName = element.getAttribute("", "");
                if (frame.regionName != null) {
                    if (level < 2) {
                        frame.partName = "body";
                    } else {
                        frame.partName = frame.regionName.replace(imgPrefix, "").replace(".png", "");
                    }
                }

                ////////////////x, y, width, height/////////////////////
                frame.x = Integer.parseInt(element.getAttribute("", "0"));
                frame.y = Integer.parseInt(element.getAttribute("", "0"));
                frame.width = Integer.parseInt(element.getAttribute("", "0"));
                frame.height = Integer.parseInt(element.getAttribute("", "0"));

                /////////////originalX, originalY/////////////////////
                frame.originalX = Integer.parseInt(element.getAttribute("", "0"));
                frame.originalY = Integer.parseInt(element.getAttribute("", "0"));
                // These four checks widen a bounding box over the parts read so far, using each
                // part's original position plus its packed width and height.
                if (frame.originalY < yTotalHeight) {
                    yTotalHeight = frame.originalY;///最小值///////////////
                }
                if (frame.originalY + frame.height > yTotalHeight1) {
                    yTotalHeight1 = frame.originalY + frame.height;///最大值/////////////
                }

                if (frame.originalX < xTotalWidth) {
                    xTotalWidth = frame.originalX;///最小x值############
                }
                if (frame.originalX + frame.width > xTotalWidth1) {
                    xTotalWidth1 = frame.originalX + frame.width;///最大x值############
                }
                //////////////////////originalWidth / originalHeight/////////////////////
                frame.originalWidth = Integer.parseInt(element.getAttribute("", "0"));
                frame.originalHeight = Integer.parseInt(element.getAttribute("", "0"));
                frame.rotation = element.getAttribute("", "");
                // Returning on the first body part means later children are never read.
                if (frame.partName.equals("body")) {
                    return frame;
                }

            }
            totalHeight = yTotalHeight1 - yTotalHeight;
            totalWidth = xTotalWidth1 - xTotalWidth;
        } catch (Exception e) {
            // Any file or parse error is printed and falls through to the null return.
            e.printStackTrace();
        }
        return null;
    }

    /**
     * One part entry from the XML: the region rectangle inside the static image, the part's
     * original offset and size, and its rotation attribute.
     */
    class PartFrame {
        String regionName;
        String partName;
        int x, y, width, height;
        int originalX, originalY, originalWidth, originalHeight;
        String rotation;
    }
}
