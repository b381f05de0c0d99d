/*
 * Renders a monster figure from a texture atlas in the app's assets: an XML file lists sprites cut
 * from one atlas image, each with its offset in a 560 by 1004 reference frame. loadTextureAtlas
 * clamps the level, picks the asset folder, parses the XML into Sprite objects, keeping only those
 * whose slot name is in slots, and loads the atlas bitmap the XML names. onMeasure and onDraw
 * derive a scale from the view width against the reference width, and onDraw crops, scales,
 * optionally rotates and places each kept sprite on every draw. setMonsterData replaces the inputs
 * and reloads.
 */
package com.fenbevex.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import app.util.BitmapHelper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class MonsterImageView extends View {

	String monsterName = "pando";
	String monsterImageFolderPath = "";
	int monsterImageLevel = 2;
	/**
	 * Slot names to show; sprites in other slots are dropped while parsing, and the attribute-set
	 * constructors leave this empty, so they show nothing until setMonsterData.
	 */
	List<String> slots;
	
	String monsterImageName = "";
	/**
	 * Reference frame that sprite offsets are laid out in; the view width divided by
	 * originalImageWidth gives the drawing scale.
	 */
	float originalImageWidth = 560f;
	float originalImageHeight = 1004f;
	
	float monsterImageWidth = 960f;
	float monsterMinOrighinalX = 0f;
	
	float monsterMaxOrighinalY = 0f;
	float monsterImageHeight = 1004f;
	
	/**
	 * Reference-to-view scale, recomputed in both onMeasure and onDraw; onDraw also multiplies it
	 * by forceScaleXYRate.
	 */
	float widthWIDTHRate = 1f;
	
	// 倍率值，對 xy 做等比例放大或縮小
	float forceScaleXYRate = 1f;
	
	Bitmap monsterAssetBitmap;
	ArrayList<Sprite> sprites = new ArrayList<Sprite>();
	
	public MonsterImageView(Context context, AttributeSet attrs) {
		super(context, attrs);

		loadTextureAtlas();
	}

	public MonsterImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		loadTextureAtlas();
	}
	
	public MonsterImageView(Context context, String monsterName, int monsterImageLevel, List<String> slots) {
		super(context);

		setMonsterData(monsterName, monsterImageLevel, slots);
	}
	
	public void setMonsterData(String monsterName, int monsterImageLevel, List<String> slots){
		setMonsterData(monsterName, monsterImageLevel, slots, 1f);
	}
	
	public void setMonsterData(String monsterName, int monsterImageLevel, List<String> slots, float forceScaleXYRate){
		this.monsterName = monsterName;
		this.monsterImageLevel = monsterImageLevel;
		this.slots = slots;
		this.forceScaleXYRate = forceScaleXYRate;
		
		loadTextureAtlas();
		
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		
		int width;
		int height;

		// Reset so a width that is not exact gives a scale of 1 and the natural 560 px width.
		widthWIDTHRate = 1f;
	    //Measure Width
	    if (widthMode == MeasureSpec.EXACTLY) {
	        //Must be this size
	        width = widthSize;
	        
	        // Example: an exact width of 280 gives a rate of 0.5, and with a free height the view
	        // measures 280 by 502.
	        widthWIDTHRate = (float) width / originalImageWidth;
	        
	    } else {
	    	width = (int) originalImageWidth;
	    }
	    

	    //Measure Height
	    if (heightMode == MeasureSpec.EXACTLY) {
	        //Must be this size
	        height = heightSize;
	    } else {
	        //Be whatever you want
	        height = (int) (widthWIDTHRate * originalImageHeight);
	    }

	    //MUST CALL THIS
	    setMeasuredDimension(width, height);
	}

	/**
	 * Used in onDraw to shift every sprite: TOP_OFFSET is scaled by the rate and subtracted from
	 * each top, LEFT_OFFSET is scaled by forceScaleXYRate and half its excess over the reference
	 * width is subtracted from each left.
	 */
	private static final float TOP_OFFSET = 550f;
	private static final float LEFT_OFFSET = 960f;
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (monsterAssetBitmap != null){
			int measuredWidth = getWidth();
			getHeight();
			
			widthWIDTHRate = (float) measuredWidth / originalImageWidth;
			
			if (widthWIDTHRate == 0f) // 未設定 width mode 時，會是 0
				widthWIDTHRate = 1f;
			
			widthWIDTHRate = widthWIDTHRate * forceScaleXYRate;
			
			if (slots == null)
				slots = new ArrayList<String>();
			
			String textureFilePrefix = monsterName + "-" + monsterImageLevel + "-";
			
			for (Sprite sprite : sprites){
				if (!TextUtils.isEmpty(sprite.spriteName)){
					String slotName = sprite.spriteName.replace(textureFilePrefix, "").replace(".png", "");
					
					// 如果此角色是有旋轉過的話則顯示旋轉角度為 r="y"則旋轉-90度
					boolean needRotated = sprite.r != null && "y".equals(sprite.r);
					
					Matrix m = new Matrix();
					m.postScale(widthWIDTHRate, widthWIDTHRate);
					if (needRotated){
						m.postRotate(-90);
					}
					
					// A new bitmap is cut from the atlas for each sprite on every draw; x, y, w
					// and h must lie inside the atlas image.
					Bitmap spriteBitmap = Bitmap.createBitmap(monsterAssetBitmap, sprite.x, sprite.y, sprite.w, sprite.h, m, true);
					
					if (spriteBitmap != null){
						// Example with a width of 280 and force scale 1: rate 0.5, a sprite at oX
						// 100, oY 600 gets left 50, minus (960 − 560) / 2 = 200, minus (280 − 560)
						// / 2 = −140, giving −10, and top 300 − 550 × 0.5 = 25.
						float left = sprite.oX * widthWIDTHRate;
						float top = sprite.oY * widthWIDTHRate;
						float deltaWidth = (LEFT_OFFSET * forceScaleXYRate) - originalImageWidth;
						float fixedWidth = measuredWidth - originalImageWidth;
						left -= (deltaWidth / 2);
						left -= fixedWidth / 2;
						
						top -= (TOP_OFFSET * widthWIDTHRate);
						
						canvas.drawBitmap(spriteBitmap, left, top, null);
					}
				}
			}
		}
	}
	
	/**
	 * One sprite entry from the atlas XML: x, y, w and h locate it in the atlas image, oX and oY
	 * place it in the reference frame, oW and oH give its reference size, and r marks an entry
	 * stored rotated.
	 */
	class Sprite{
		String slotName;
		String spriteName;
		int x;
		int y;
		int w;
		int h;
		int oX;
		int oY;
		int oW;
		int oH;
		String r;
	}
	
	private void loadTextureAtlas(){
		InputStream strInput = null;
		if (TextUtils.isEmpty(monsterName))
			monsterName = "pando";
		
		// The short name is replaced before any path is built, so both spellings load the same
		// assets.
		if ("lele".equalsIgnoreCase(monsterName))
			monsterName = "lelemon";
		
		if (slots == null)
			slots = new ArrayList<String>();
		
		if (monsterImageLevel < 0) // 級別如果小於 0 就設為 1
			monsterImageLevel = 1;
		if (monsterImageLevel > 6) // 級別如果大於 6 就最大是 6
			monsterImageLevel = 6;
		// Levels 0 and 1 both use the shared egg folder; level 3 of pando reads
		// images/monster/pando/static/lv3/pando-3-static.xml.
		if (monsterImageLevel < 2)
			monsterImageFolderPath = "images/monster/egg/";
		else
			monsterImageFolderPath = "images/monster/" + monsterName + "/static/lv" + monsterImageLevel + "/";

		try {
			String textureFilePath = monsterImageFolderPath + monsterName + "-" + monsterImageLevel + "-static.xml";
			
			// Egg levels read a fixed egg XML instead of the per-monster one; one special name has
			// its own egg file.
			if (monsterImageLevel < 2){
				if (!"???".equals(monsterName))
					textureFilePath = monsterImageFolderPath + "egg-1-static.xml";
				else
					textureFilePath = monsterImageFolderPath + "???-1-static.xml";
			}
			strInput = getResources().getAssets().open(textureFilePath);
		
			XmlPullParserFactory parserFactory = XmlPullParserFactory.newInstance();
            parserFactory.setNamespaceAware( true );

            XmlPullParser parser = parserFactory.newPullParser();
            parser.setInput(strInput, "UTF-8");

            int eventType = parser.getEventType();

            int maxTop = 1004; // 最⤒點，最小的 Top px height
            int maxRight = 0; // 最右點，最大的 Right px
			// Bounds start from extremes so that sprites can only move them inward: the leftmost x
			// starts at 960 and the bottom at 0.
			monsterMinOrighinalX = 960f;
			monsterMaxOrighinalY = 0f;
            String textureFilePrefix = monsterName + "-" + monsterImageLevel + "-"; // TextureAtlas 裡面的 png 前綴，例如 pando-6- 就是pando-6-xxxxxx.png 
            while (eventType != XmlPullParser.END_DOCUMENT){

            	  switch (eventType){
                  case XmlPullParser.START_DOCUMENT:
                      break;
                  case XmlPullParser.START_TAG:
                      String tagName = parser.getName();
                      if ( "TextureAtlas".equals(tagName))
                      {
                    	  // Each TextureAtlas element discards sprites left from an earlier parse.
                    	  sprites = new ArrayList<Sprite>();
                    	  
                    	  // 圖片檔名
                    	  monsterImageName = parser.getAttributeValue("", "imagePath");
                    	  
                    	  parser.getAttributeValue("", "width");
                    	  
                    	  parser.getAttributeValue("", "height");
                    	  
                      }
                      else if ("sprite".equals(tagName))
                      {
                    	  Sprite sprite = new Sprite();
                    	  
                    	  sprite.spriteName = parser.getAttributeValue("", "n");
                    	  
                    	  if (sprite.spriteName != null){
                    		  
                    		  // 蛋的圖檔只會有一個，所以直接給訂固定的槽位
                    		  if (monsterImageLevel < 2)
                    			  sprite.slotName = "body";
                    		  else
                    			  sprite.slotName = sprite.spriteName.replace(textureFilePrefix, "").replace(".png", "");
                    	  }
                    	  
                    	  // parseInt throws on a missing or non-numeric attribute; the catch below
                    	  // then ends parsing and keeps the sprites already added.
                    	  sprite.x = Integer.parseInt(parser.getAttributeValue("", "x"));
                    	  sprite.y = Integer.parseInt(parser.getAttributeValue("", "y"));
                    	  sprite.w = Integer.parseInt(parser.getAttributeValue("", "w"));
                    	  sprite.h = Integer.parseInt(parser.getAttributeValue("", "h"));
                    	  sprite.oX = Integer.parseInt(parser.getAttributeValue("", "oX"));
                    	  sprite.oY = Integer.parseInt(parser.getAttributeValue("", "oY"));
                    	  // These bounds cover every sprite in the file, including ones the slot
                    	  // filter drops afterwards.
                    	  if (sprite.oY < maxTop)
                    		  maxTop = sprite.oY;
                    	  if (sprite.oY + sprite.h > monsterMaxOrighinalY)
                    		  monsterMaxOrighinalY = sprite.oY + sprite.h;
                    	  if (sprite.oX < monsterMinOrighinalX)
                    		  monsterMinOrighinalX = sprite.oX;
                    	  if (sprite.oX + sprite.w > maxRight)
                    		  maxRight = sprite.oX + sprite.w;
                    	  
                    	  sprite.oW = Integer.parseInt(parser.getAttributeValue("", "oW"));
                    	  sprite.oH = Integer.parseInt(parser.getAttributeValue("", "oH"));
                    	  sprite.r = parser.getAttributeValue("", "r");
                    	  
                    	  // For an egg every sprite gets slot body, so slots must contain body for
                    	  // anything to show.
                    	  if (slots.contains(sprite.slotName))
                    		  sprites.add(sprite);
                      }
                      break;
                  case XmlPullParser.END_TAG:
                	  break;
            	  }

                  eventType = parser.next();
            }
                
            // 設定怪物的真實高度與寬度
            monsterImageHeight = monsterMaxOrighinalY - maxTop;
            monsterImageWidth = maxRight - monsterMinOrighinalX;
            
		 } catch (IOException e1) {
	            e1.printStackTrace();
	        }
		 catch (Exception e1) {
			 e1.printStackTrace();
		 }
		 finally {
			 if (strInput != null) {
				 try {
					 strInput.close();
				 } catch (IOException e) {
					 e.printStackTrace();
				 }
			 }
		 }
		
		 try {
			 // Loads from the same folder as the XML; if the XML gave no imagePath, the previous
			 // monsterImageName is used, and on failure the previous bitmap is kept.
			 monsterAssetBitmap = BitmapHelper.loadAssetBitmap(getContext(), monsterImageFolderPath + monsterImageName);
		 }  catch (OutOfMemoryError e) {
			 e.printStackTrace();
		 }
		 catch (IOException e) {
			 e.printStackTrace();
		 }
	}
}
