/*
 * Wraps a libGDX AssetManager set up to render BitmapFonts from TrueType files, and queues the
 * fonts, atlases and textures a feed screen needs. queueScreenAssets queues everything and then
 * blocks in finishLoading before setting the loaded flag that isFinished reads. The per-asset
 * helpers check isAssetLoaded first, so repeated calls skip files that are already loaded. Monster
 * atlas paths are built from a type, a level and {folder, name} customization pairs, with levels
 * clamped to fixed maximums. dispose must be the last call, because it drops the manager.
 */
package game.view;

import com.badlogic.gdx.graphics.Texture;

import com.badlogic.gdx.assets.AssetManager;

import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;

import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;

import game.feed.MonsterFeedScreen;

import java.util.ArrayList;
import java.util.Locale;

public class AssetLoader {
    public static final String SMALL_FONT_FILE = "Futura-CondensedExtraBold-Size-10.ttf";
    public static final String LARGE_FONT_FILE = "Futura-CondensedExtraBold-Size-20.ttf";

    AssetManager assetManager;
    private boolean loaded = false;


    public AssetLoader() {
        initAssetManager();
    }

    private void initAssetManager() {
        assetManager = new AssetManager();
        InternalFileHandleResolver fileResolver = new InternalFileHandleResolver();
        // Registering the BitmapFont loader for the ".ttf" suffix sends any BitmapFont key ending
        // in .ttf through FreeType; the generator loader supplies the font generator it needs.
        assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(fileResolver));
        assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(fileResolver));

        assetManager.setErrorListener(new LoadErrorListener(this));
    }

    public void queueScreenAssets(float assetRevision, String monsterName, int monsterLevel, String customizedMonsterName, int customizedMonsterLevel, ArrayList<String[]> customizations) {
        // Font sizes scale linearly from a 720 baseline: an assetRevision of 1080 gives ratio 1.5,
        // so the small font is 60 and the large 120; the int cast truncates fractions.
        float ratio = assetRevision / 720.0f;

        FreetypeFontLoader.FreeTypeFontLoaderParameter smallFontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        smallFontParams.fontFileName = "fonts/Futura-CondensedExtraBold.ttf";
        smallFontParams.fontParameters.size = (int) (40 * ratio);

        FreetypeFontLoader.FreeTypeFontLoaderParameter largeFontParams = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
        largeFontParams.fontFileName = "fonts/Futura-CondensedExtraBold.ttf";
        largeFontParams.fontParameters.size = (int) (80 * ratio);

        // Both keys are only names; the two fonts are generated from the same fontFileName at
        // different sizes, and the distinct keys keep them apart in the manager.
        assetManager.load(SMALL_FONT_FILE, BitmapFont.class, smallFontParams);
        assetManager.load(LARGE_FONT_FILE, BitmapFont.class, largeFontParams);

        String iconsAtlasPath = "images/icons/home_icons_set.txt";
        loadAsset(iconsAtlasPath, TextureAtlas.class);

        loadMonsterAtlas(monsterName, monsterLevel);
        loadBoxAtlas(MonsterFeedScreen.BoxColor.PINK);

        loadMonsterCustomizations(customizedMonsterName, customizedMonsterLevel, customizations);
        loadBoxAtlas(MonsterFeedScreen.BoxColor.GOLD);
        loadBoxAtlas(MonsterFeedScreen.BoxColor.SILVER);

        loadNomsAtlas();
        loadLevelUpAtlas();

        // Blocks the calling thread until every queued asset is loaded, so the caller can read any
        // asset right after this method returns.
        assetManager.finishLoading();
        loaded = true;
    }

    public boolean isFinished() {
        // Stays false until queueScreenAssets has returned; after that, each call also advances
        // the manager by one update step and reports whether nothing is pending.
        return loaded && assetManager.update();
    }

    public void loadBoxAtlas(MonsterFeedScreen.BoxColor boxColor) {
        // For GOLD this gives images/animations/box.atlas/box_gold.txt; Locale.ROOT keeps the
        // lowercasing the same whatever the device locale.
        String boxAtlasFile = "images/animations/box.atlas/box_" + boxColor.name().toLowerCase(Locale.ROOT) + ".txt";

        if (!isAssetLoaded(boxAtlasFile)) {
            loadAsset(boxAtlasFile, TextureAtlas.class);
        }
    }

    public void loadMonsterAtlas(String monsterName, int monsterLevel) {
        if (!isAssetLoaded(getWorldImagePath(monsterName, monsterLevel))) {
            loadAsset(getWorldImagePath(monsterName, monsterLevel), Texture.class);
        }
    }

    private void loadNomsAtlas() {
        String atlasPath = "images/animations/noms.atlas/noms.txt";
        if (!isAssetLoaded(atlasPath)) {
            loadAsset(atlasPath, TextureAtlas.class);
        }
    }

    private void loadLevelUpAtlas() {
        String atlasPath = "images/animations/smalllevelup.atlas/smalllevelup.txt";
        if (!isAssetLoaded(atlasPath)) {
            loadAsset(atlasPath, TextureAtlas.class);
        }
    }

    /*
     * customizations: each entry is {folder, name}; for each one a happy and a rest atlas is loaded, e.g.
     *      images/monster/{type}/happy/customization/{type}happycustomization{lvl}.atlas/customization{folder}/{type}-lv{lvl}-happy-{name}.txt
     */
    public void loadMonsterCustomizations(String type, int level, ArrayList<String[]> customizations) {

        ArrayList<String> paths = buildMonsterPaths(type, level, customizations);
        for (String path : paths) {
            if (path == null) continue;

            if (!isAssetLoaded(path)) {
                loadAsset(path, TextureAtlas.class);
            }
        }
    }

    /**
     * An empty list results when type equals "???"; a null customizations list counts as empty,
     * and each entry must hold at least two elements, read as folder then name.
     */
    private ArrayList<String> buildMonsterPaths(String type, int level, ArrayList<String[]> customizations) {
        ArrayList<String> paths = new ArrayList<String>();

        if(!"???".equals(type)) {
            if(customizations == null) {
                customizations = new ArrayList<String[]>();
            }

            // Level 1 always maps to the two egg atlases, whatever the type, and customizations
            // are ignored.
            if (level == 1) {
                // egg happy
                paths.add("images/monster/egg/happy/egghappy1.atlas/egg-lv1-happy.txt");
                paths.add("images/monster/egg/rest/eggrest1.atlas/egg-lv1-rest.txt");
            } else {
                // Levels above 6 reuse the level 6 atlases, e.g. level 8 becomes 6 in every path
                // below.
                if (level > 6) {
                    level = 6;
                }

                // monster happy
                paths.add("images/monster/" + type + "/happy/" + type + "happy" + level + ".atlas/" + type + "-lv" + level + "-happy.txt");
                paths.add("images/monster/" + type + "/rest/" + type + "rest" + level + ".atlas/" + type + "-lv" + level + "-rest.txt");

                for (int i = 0; i < customizations.size(); i++) {
                    String[] customization = customizations.get(i);

                    // Example: type cat, level 8, entry {"2","hat"} gives
                    // images/monster/cat/happy/customization/cathappycustomization6.atlas/customization2/cat-lv6-happy-hat.txt,
                    // with a matching rest path next.
                    paths.add("images/monster/" + type + "/happy/customization/" + type + "happycustomization" + level + ".atlas/customization" + customization[0] + "/" + type + "-lv" + level + "-happy-" + customization[1] + ".txt");
                    paths.add("images/monster/" + type + "/rest/customization/" + type + "restcustomization" + level + ".atlas/customization" + customization[0] + "/" + type + "-lv" + level + "-rest-" + customization[1] + ".txt");
                }
            }
        }

        return paths;
    }

    public boolean isAssetLoaded(String fileName) {
        return assetManager.isLoaded(fileName);
    }

    //Typed loadAsset method to allow for method-level generic type
    public <T> void loadAsset(String fileName, Class<T> type) {
        assetManager.load(fileName, type);
    }

    //Typed getAsset method for convenience
    public <T> T getAsset(String fileName, Class<T> type) {
        return assetManager.get(fileName, type);
    }

    public boolean update() {
        return assetManager.update();
    }

    public float getProgress() {
        return assetManager.getProgress();
    }

    public void dispose() {
        assetManager.dispose();
        // Any AssetLoader call after this dereferences null, so disposal has to be the last use.
        assetManager = null;
    }

    public String getWorldImagePath(String monsterName, int monsterLevel) {
        return "images/world/" + monsterName + "/" + monsterName + "_" + (monsterLevel > 10 ? 10 : monsterLevel) + "@2x.png";
    }
}
