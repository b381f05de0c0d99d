/*
 * Loads the monster plist into the given GameDataFactory. monsterLoaded is cleared at parse start
 * and set at the end, and the plist version goes to crystalScale. Each root child is put into
 * configById under its key, replacing any entry with that key.
 */
package app.di;

import android.util.Log;

import app.di.PListXmlHandler.ParseCallback;

import java.util.ArrayList;
import java.util.HashMap;

class MonsterCallback implements ParseCallback {
	final GameDataFactory target;
	
	MonsterCallback(GameDataFactory t) {
		super();
		target = t;
	}
	@Override
	public void onParseStart() {
		target.monsterLoaded= false;
		Log.i("GameDataFactory", "plist parse start -> Monster.plist");
	}

	@Override
	public void onParseDone(float version, HashMap<String, PListNode> rootDict) {
		Log.i("GameDataFactory", "plist parse done -> Monster.plist, version=" + version);
		target.monsterLoaded= true;
		target.crystalScale = version;
		if (rootDict != null && rootDict.containsKey("root")){
			ArrayList<PListNode> n = (ArrayList<PListNode>)rootDict.get("root").value;
			for (PListNode node : n){
				target.configById.put(node.key, node);
			}
		}
	}

}
