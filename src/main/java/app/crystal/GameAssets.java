/*
 * Loads and holds the app's shared fonts, images and sounds through one libGDX AssetManager. The
 * constructor queues screen-scaled fonts, the icon atlas and the frame atlases, then blocks until
 * they finish. After that it builds frame animations, looks up icon regions and creates the sound
 * clips directly. Monster skeletons and map configs are loaded later on demand, and each of those
 * loads blocks until its asset is ready.
 */
package app.crystal;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import game.view.RepeatAnimation;
import com.badlogic.gdx.assets.AssetManager;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.esotericsoftware.spine.AnimationStateData;

public class GameAssets
{
    public static final String FONT_EXTRA_BOLD_40 = "Futura-CondensedExtraBold-Size-40.ttf";
    public static final String FONT_MEDIUM_20 = "Futura-CondensedMedium-Size-20.ttf";
    public static final String FONT_MEDIUM_40 = "Futura-CondensedMedium-Size-40.ttf";

    BitmapFont fontExtraBold40 = null;
	BitmapFont fontMedium20 = null;
	BitmapFont fontMedium40 = null;

	TiledMap config;
	public AssetManager assetManager;

	ObjectMap<Level.AnimState, Monster.TrackSpec> animationStates = new ObjectMap<Level.AnimState, Monster.TrackSpec>();

	/**
	 * Indexed 0 pink, 1 silver, 2 gold, as filled by prepareBoxFrames. A slot stays null when its
	 * atlas did not load.
	 */
	RepeatAnimation[] boxAnimations = new RepeatAnimation[3];
	RepeatAnimation[] boxRareAnimations = new RepeatAnimation[3];
	RepeatAnimation nomsAnimation;
	RepeatAnimation levelUpAnimation;

	TextureRegion icCrystal;
	TextureRegion icVoucher;
	TextureRegion foodShadow;
	TextureRegion apple;
	TextureRegion cucumber;
	TextureRegion tomato;
	TextureRegion orange;
	TextureRegion kiwi;
	TextureRegion grapes;
	TextureRegion vcPlatter;
	TextureRegion cherry;
	TextureRegion carrot;
	TextureRegion corn;
	TextureRegion pineapple;
	TextureRegion banana;
	TextureRegion silenus;
	TextureRegion icExp;
	TextureRegion icExpLargeWhite;

	TextureRegion functionCountdownBg;
	TextureRegion functionCountdownCircleCover;
	TextureRegion functionCountdownCircle;	
	TextureRegion functionCountdownInnerCircle1;
	TextureRegion functionCountdownInnerCircle2;
	TextureRegion functionCountdownInnerCircle3;
	
	TextureRegion icFunctionCrystal;
	TextureRegion icFunctionVoucher;
	TextureRegion icFunctionPatCrystal;
	TextureRegion icFunctionPatVoucher;

	public static final float ROW_OFFSET_RATIO = 0.05f;
	public static final float BITE_SPACING_RATIO = 0.03f;

	public GameAssets()
	{
		// Must come first, because every load call below goes through assetManager and the
		// TrueType loader registered on it.
		createAssetManager();

		// Fonts are sized against a 720-pixel-wide baseline. On a 1080-wide screen the scale is
		// 1.5, so size 40 becomes 60 and size 20 becomes 30.
		float fontScale = Gdx.graphics.getWidth() / 720f;

		// The asset key is the .ttf constant, which routes the load to the FreetypeFontLoader
		// registered for that suffix. The font file itself comes from fontFileName, so two keys
		// can share one file at different sizes.
		FreetypeFontLoader.FreeTypeFontLoaderParameter extraBold40Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		extraBold40Param.fontFileName = "fonts/Futura-CondensedExtraBold.ttf";
		extraBold40Param.fontParameters.size = (int) (40 * fontScale);
		assetManager.load(FONT_EXTRA_BOLD_40, BitmapFont.class, extraBold40Param);
		FreetypeFontLoader.FreeTypeFontLoaderParameter medium20Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		medium20Param.fontFileName = "fonts/Futura-CondensedMedium.ttf";
		medium20Param.fontParameters.size = (int) (20 * fontScale);
		assetManager.load(FONT_MEDIUM_20, BitmapFont.class, medium20Param);
		FreetypeFontLoader.FreeTypeFontLoaderParameter medium40Param = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		medium40Param.fontFileName = "fonts/Futura-CondensedMedium.ttf";
		medium40Param.fontParameters.size = (int) (40 * fontScale);
		assetManager.load(FONT_MEDIUM_40, BitmapFont.class, medium40Param);

		assetManager.load("images/icons/home_icons_set.txt", TextureAtlas.class);

		loadBoxAtlas(Level.Tier.PINK);
		loadBoxAtlas(Level.Tier.GOLD);
		loadBoxAtlas(Level.Tier.SILVER);
		loadNomsAtlas();
		loadLevelUpAtlas();

		// Blocks until every queued asset has loaded or failed. Failures go to
		// AssetLoadErrorListener, which is why each font and atlas is checked with isLoaded before
		// use.
		assetManager.finishLoading();

		if(isLoaded(FONT_EXTRA_BOLD_40))
			fontExtraBold40 = assetManager.get(FONT_EXTRA_BOLD_40,BitmapFont.class);
        if(isLoaded(FONT_MEDIUM_20))
            fontMedium20 = assetManager.get(FONT_MEDIUM_20,BitmapFont.class);
        if(isLoaded(FONT_MEDIUM_40))
            fontMedium40 = assetManager.get(FONT_MEDIUM_40,BitmapFont.class);

		prepareLevelUpFrames();
		prepareNomsFrames();
		prepareBoxFrames("pink",0);
		prepareBoxFrames("silver",1);
		prepareBoxFrames("gold",2);

		// findRegion returns null for any name the atlas lacks, and that field is then left null.
		TextureAtlas homeIconsAtlas = assetManager.get("images/icons/home_icons_set.txt", TextureAtlas.class);
		icCrystal = homeIconsAtlas.findRegion("ic_crystal");
		icVoucher = homeIconsAtlas.findRegion("ic_voucher");
		foodShadow = homeIconsAtlas.findRegion("food_shadow");
		apple = homeIconsAtlas.findRegion("apple");
		banana = homeIconsAtlas.findRegion("banana");
		silenus = homeIconsAtlas.findRegion("silenus");
		carrot = homeIconsAtlas.findRegion("carrot");
		cherry = homeIconsAtlas.findRegion("cherry");
		corn = homeIconsAtlas.findRegion("corn");
		cucumber = homeIconsAtlas.findRegion("cucumber");
		vcPlatter = homeIconsAtlas.findRegion("vcPlatter");
		grapes = homeIconsAtlas.findRegion("grapes");
		kiwi = homeIconsAtlas.findRegion("kiwi");
		orange = homeIconsAtlas.findRegion("orange");
		pineapple = homeIconsAtlas.findRegion("pineapple");
		tomato = homeIconsAtlas.findRegion("tomato");
		icExpLargeWhite = homeIconsAtlas.findRegion("ic_exp_large_white");
		icExp = homeIconsAtlas.findRegion("ic_exp");

		functionCountdownBg = homeIconsAtlas.findRegion("function_countdown_bg");
		functionCountdownCircleCover = homeIconsAtlas.findRegion("function_countdown_circle_cover");
		functionCountdownCircle = homeIconsAtlas.findRegion("function_countdown_circle");		
		// The three inner circle frames are indexed regions that share one name, picked by index 1
		// to 3.
		functionCountdownInnerCircle1 = homeIconsAtlas.findRegion("function_countdown_innercircle", 1);
		functionCountdownInnerCircle2 = homeIconsAtlas.findRegion("function_countdown_innercircle", 2);
		functionCountdownInnerCircle3 = homeIconsAtlas.findRegion("function_countdown_innercircle", 3);

		icFunctionCrystal = homeIconsAtlas.findRegion("ic_function_crystal");
		icFunctionPatCrystal = homeIconsAtlas.findRegion("ic_function_pat_crystal");
		icFunctionPatVoucher = homeIconsAtlas.findRegion("ic_function_pat_voucher");
		icFunctionVoucher =  homeIconsAtlas.findRegion("ic_function_voucher");

		// Sounds are created straight from internal files rather than through assetManager, so
		// disposing the manager does not release them.
		SoundEffect.smallLevelup.clip = Gdx.audio.newSound(Gdx.files.internal("sounds/level_up_small.mp3"));
		SoundEffect.nomsBite.clip = Gdx.audio.newSound(Gdx.files.internal("sounds/bite.mp3"));
		SoundEffect.openBox.clip = Gdx.audio.newSound(Gdx.files.internal("sounds/cash_in.mp3"));
		SoundEffect.fenbevexHappy.clip = Gdx.audio.newSound(Gdx.files.internal("sounds/fenbevex_happy.mp3"));
        SoundEffect.fenbevexPurr.clip = Gdx.audio.newSound(Gdx.files.internal("sounds/fenbevex_purr.mp3"));
        SoundEffect.fenbevexReaction.clip = Gdx.audio.newSound(Gdx.files.internal("sounds/fenbevex_reaction.mp3"));
	}

	public void createAssetManager()
	{
		// Builds the manager only once, so calling this again keeps assets already loaded. After
		// dispose sets the field to null, this creates a fresh manager.
		if(assetManager == null)
		{
			assetManager = new AssetManager();

			InternalFileHandleResolver resolver = new InternalFileHandleResolver();
			// The generator loader is registered so that FreetypeFontLoader can load the TrueType
			// generator it depends on.
			assetManager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
			assetManager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
			assetManager.setErrorListener(new AssetLoadErrorListener(this));
			assetManager.setLoader(TiledMap.class,new TmxMapLoader(new InternalFileHandleResolver()));
		}
	}

	/**
	 * Loads a monster's atlas and skeleton for a level, blocking until done, and returns its
	 * animation state data, or null when the atlas cannot be loaded. Levels below 2 use the egg
	 * assets and levels above 6 use level 6. For example, lele at level 9 resolves to
	 * images/monster/lelemon/skeleton/lv6/lelemon_6.atlas.
	 */
	AnimationStateData loadMonster(String name, int level)
	{
		String monsterName = level < 2 ? "egg" : name;

		if(level > 6)
			level = 6;

		if("lele".equals(monsterName))
			monsterName = "lelemon";

		// The name ??? also maps to the egg assets.
		boolean isEgg = "egg".equals(monsterName) || "???".equals(monsterName);

		String atlasPath = "images/monster/egg/egg.atlas";
		if(!isEgg)
		{
			atlasPath = "images/monster/" + monsterName + "/skeleton/lv" + level + "/" + monsterName+"_"+level+".atlas";
		}

		// Loads only when the atlas is missing and waits with finishLoading, so repeat calls for
		// the same monster and level reuse it.
		if (!isLoaded(atlasPath))
		{
			loadAsset(atlasPath, TextureAtlas.class);
			assetManager.finishLoading();
		}

		AnimationStateData resultMonster = null;

		// Checked again because a failed load leaves the atlas absent, and the method then returns
		// null.
		if (isLoaded(atlasPath))
		{
			TextureAtlas atlas = getAsset(atlasPath, TextureAtlas.class);
			SkeletonJson loader = new SkeletonJson(atlas);

			// Screens taller than 2000 pixels use scale 0.02; all others use 1/42, about 0.0238.
			if(Gdx.graphics.getHeight() > 2000)
				loader.setScale(0.02f);
			else
				loader.setScale(1f / 42f);

			SkeletonData skelData;
			if (isEgg)
				skelData = loader.readSkeletonData(Gdx.files.internal("images/monster/egg/egg.json"));
			else
				skelData = loader.readSkeletonData(Gdx.files.internal("images/monster/" + monsterName + "/skeleton/lv" + level + "/" + monsterName + "_" + level + ".json"));

			resultMonster = new AnimationStateData(skelData);

			// Rest loops and happy plays once. These entries replace those of any monster loaded
			// earlier into the shared map.
			createAnimState(animationStates, Level.AnimState.rest, skelData, "rest", true);
			createAnimState(animationStates, Level.AnimState.happy, skelData, "happy", false);

		}

		return resultMonster;
	}

	/**
	 * Loads the file through the TiledMap loader, waits until done and keeps the result in config.
	 * If the load failed, getAsset throws.
	 */
	void loadJson(String fileNamePath)
	{
		if (!isLoaded(fileNamePath))
		{
			loadAsset(fileNamePath, TiledMap.class);
			assetManager.finishLoading();
		}
		config = getAsset(fileNamePath, TiledMap.class);
	}

	void linkBones(AnimationStateData skeleton, String bone1, String bone2, float mix)
	{
		Animation b1 = skeleton.getSkeletonData().findAnimation(bone1);
		Animation b2 = skeleton.getSkeletonData().findAnimation(bone2);

		// A pair with a missing animation is skipped, so that pair keeps its default mix.
		if (b1 != null && b2 != null)
			skeleton.setMix(b1, b2, mix);
	}

	Monster.TrackSpec createAnimState(ObjectMap animationStates, Level.AnimState state,
									  SkeletonData data, String name, boolean loop)
	{
		Monster.TrackSpec track = new Monster.TrackSpec();
		// Both fields get the same Animation. findAnimation returns null for an unknown name,
		// which AnimationSync treats as a change with nothing to play.
		track.animation = track.bone = data.findAnimation(name);
		track.loop = loop;
		animationStates.put(state, track);
		return track;
	}

	/**
	 * Only queues the atlas; finishLoading or update must run before its frames can be prepared.
	 * The file name uses the lowercased tier, so PINK gives box_pink.txt.
	 */
	public void loadBoxAtlas(Level.Tier color)
	{
		String fileName = "images/animations/box.atlas/box_"+color.name().toLowerCase()+".txt";

		if(!isLoaded(fileName))
		{
			loadAsset(fileName, TextureAtlas.class);
		}
	}

	/**
	 * Queues the atlas without waiting, as loadBoxAtlas does.
	 */
	private void loadNomsAtlas() {
		String fileName = "images/animations/noms.atlas/noms.txt";

		if(!isLoaded(fileName))
		{
			loadAsset(fileName, TextureAtlas.class);
		}
	}

	private void loadLevelUpAtlas() {
		String fileName = "images/animations/smalllevelup.atlas/smalllevelup.txt";

		if(!isLoaded(fileName))
		{
			loadAsset(fileName, TextureAtlas.class);
		}
	}

	private void prepareNomsFrames() {
		String fileName = "images/animations/noms.atlas/noms.txt";

		if(isLoaded(fileName)) {
			Array<Sprite> frames = getAsset(fileName, TextureAtlas.class).createSprites();

			// Frames span the full width and are centred vertically at two thirds of the screen
			// height. At 720x1280 the frame height is about 631.6 and the bottom edge sits at
			// about 537.5.
			float animDimen = Gdx.graphics.getWidth() / 1.14f;
			float posDiff = (Gdx.graphics.getHeight() * 2 / 3f)-animDimen/2f;

			for(Sprite frame:frames)
			{
				frame.setBounds(0f,posDiff,Gdx.graphics.getWidth(),animDimen);
			}

			nomsAnimation = new RepeatAnimation(0.05f, frames);
		}
	}

	private void prepareLevelUpFrames() {
		String fileName = "images/animations/smalllevelup.atlas/smalllevelup.txt";

		if(isLoaded(fileName)) {
			Array<Sprite> frames = getAsset(fileName, TextureAtlas.class).createSprites();

			// Frames are squares two thirds of the width wide, offset by a sixth of the width so
			// they are centred horizontally, and centred vertically at a third of the height.
			float animDimen = Gdx.graphics.getWidth() * 2f / 3f;
			float posDiff = (Gdx.graphics.getHeight() * 1 / 3f) - animDimen / 2f;

			for (Sprite frame : frames) {
				frame.setBounds(Gdx.graphics.getWidth() / 6f, posDiff, animDimen, animDimen);
			}

			levelUpAnimation = new RepeatAnimation(0.05f, frames);
		}
	}

	private void prepareBoxFrames(String currentBoxName, int currentBox)
	{
		String fileName = "images/animations/box.atlas/box_"+currentBoxName+".txt";

		if(isLoaded(fileName)) {
			Array<Sprite> frames = getAsset(fileName, TextureAtlas.class).createSprites();
			Array<Sprite> normalBoxAnim = new Array<Sprite>();
			Array<Sprite> rareBoxAnim = new Array<Sprite>();

			// Frames are 1.5 times the screen width tall (width divided by 0.6666667). Their
			// bottom sits at a sixth of the height minus width*324/640.
			float animDimen = Gdx.graphics.getWidth() / 0.6666667f;
			float posDiff = (Gdx.graphics.getHeight()/ 6f) - Gdx.graphics.getWidth() * 324/640f;

			// Shrink the frames on tall displays
			float scale;
			if(Gdx.graphics.getHeight() > 2000)
				scale = 0.6363636f;
			else
				scale = 1f;

			// Centres the narrowed frame. At width 1440 and scale 0.6363636, the frame is about
			// 916.4 wide and starts about 261.8 in.
			float resizeDiff = (Gdx.graphics.getWidth() * (1f - scale)) * 0.5f;

			for (Sprite frame : frames)
			{
				frame.setBounds(resizeDiff, posDiff, Gdx.graphics.getWidth() * scale, animDimen * scale);

				// createSprites returns AtlasSprite instances, so the cast exposes the region
				// index used to split the frames.
				TextureAtlas.AtlasSprite frameInfo = (TextureAtlas.AtlasSprite) frame;

				int index = frameInfo.getAtlasRegion().index;

				// Frames with region index 26 to 39 form the rare sequence. Every other index,
				// including -1 for unindexed regions, goes to the normal one.
				if(index > 25 && index < 40)
				{
					rareBoxAnim.add(frame);
				}
				else
				{
					normalBoxAnim.add(frame);
				}
			}

			// Normal frames advance every 0.03 seconds and rare ones every 0.15 seconds.
			boxAnimations[currentBox] = new RepeatAnimation(0.03f, normalBoxAnim);
			boxRareAnimations[currentBox] = new RepeatAnimation(0.15f, rareBoxAnim);
		}
	}

	public boolean isLoaded(String path)
	{
		return assetManager.isLoaded(path);
	}

	public <T> void loadAsset(String path, Class<T> assetType)
	{
		assetManager.load(path, assetType);
	}

	public <T> T getAsset(String path, Class<T> assetType)
	{
		return assetManager.get(path, assetType);
	}
	
	public boolean update()
	{
		// Advances queued loading by one step and returns true once the queue is finished, as a
		// non-blocking alternative to finishLoading.
		return assetManager.update();
	}
	
	public float getProgress()
	{
		// Fraction of queued assets loaded, from 0 to 1.
		return assetManager.getProgress();
	}

	public void dispose()
	{
		// Disposes every asset the manager loaded. The sound clips are held separately and are not
		// released here.
		assetManager.dispose();
		assetManager = null;
	}

	public void setSoundVolume(float volume)
	{
		// Every effect except clickCollected gets the new volume.
		SoundEffect.smallLevelup.volume = volume;
		SoundEffect.nomsBite.volume = volume;
		SoundEffect.openBox.volume = volume;
		SoundEffect.fenbevexHappy.volume = volume;
		SoundEffect.fenbevexPurr.volume = volume;
		SoundEffect.fenbevexReaction.volume = volume;
	}

	/**
	 * Each constant carries its own clip and volume. The GameAssets constructor assigns the clips,
	 * so play relies on that constructor having run.
	 */
	public enum SoundEffect
	{
		smallLevelup,
		nomsBite,
		openBox,
		clickCollected,
		fenbevexHappy,
		fenbevexPurr,
		fenbevexReaction;

		Sound clip;
		float volume = 1.0f;

		public void play()
		{
			clip.play(volume);
		}
	}
}
