/*
 * Loads the food plist into the given GameDataFactory. foodLoaded is cleared at parse start and
 * set at the end, and the plist version goes to bonusScale. Each root child is put into configById
 * under its key, replacing any entry with that key.
 */
package app.di;

import android.util.Log;

import app.di.PListXmlHandler.ParseCallback;

import java.util.ArrayList;
import java.util.HashMap;

class FoodCallback implements ParseCallback {
	
	final GameDataFactory target;
	
	FoodCallback(GameDataFactory t) {
		super();
		target = t;
	}

	@Override
	public void onParseStart() {
		target.foodLoaded = false;
		Log.i("GameDataFactory", "plist parse start -> Food.plist");
	}

	@Override
	public void onParseDone(float version, HashMap<String, PListNode> rootDict) {
		Log.i("GameDataFactory", "plist parse done -> Food.plist, version=" + version);
		target.foodLoaded = true;
		target.bonusScale = version;
		if (rootDict != null && rootDict.containsKey("root")){
			ArrayList<PListNode> n = (ArrayList<PListNode>)rootDict.get("root").value;
			for (PListNode node : n){
				target.configById.put(node.key, node);
			}
		}
	}

}
