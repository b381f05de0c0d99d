/*
 * Loads the world plist into the given GameDataFactory. worldLoaded is cleared at parse start and
 * set at the end, and the plist version goes to dropScale. Each root child is put into configById
 * under its key, replacing any entry with that key.
 */
package app.di;

import android.util.Log;

import app.di.PListXmlHandler.ParseCallback;

import java.util.ArrayList;
import java.util.HashMap;

class WorldCallback implements ParseCallback {
	
	final GameDataFactory target;
	
	WorldCallback(GameDataFactory t) {
		super();
		target = t;
	}

	@Override
	public void onParseStart() {
		target.worldLoaded = false;
		Log.i("GameDataFactory", "plist parse start -> World.plist");
	}

	@Override
	public void onParseDone(float version, HashMap<String, PListNode> rootDict) {
		Log.i("GameDataFactory", "plist parse done -> World.plist, version=" + version);
		target.worldLoaded = true;
		target.dropScale = version;
		
		if (rootDict != null && rootDict.containsKey("root")){
			ArrayList<PListNode> n = (ArrayList<PListNode>)rootDict.get("root").value;
			for (PListNode node : n){
				target.configById.put(node.key, node);
			}
		}
	}

}
