package app.di;

import android.util.Log;

import app.di.PListXmlHandler.ParseCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Loads Fenbevex-Data.plist into the shared factory. Each top-level child of the root container is
 * stored in configById under its own key.
 */
class FenbevexDataCallback implements ParseCallback {
	
	final GameDataFactory target;
	
	FenbevexDataCallback(GameDataFactory t) {
		super();
		target = t;
	}

	@Override
	public void onParseStart() {
		target.dataLoaded = false;
		Log.i("GameDataFactory", "plist parse start -> Fenbevex-Data.plist");
	}

	@Override
	public void onParseDone(float version, HashMap<String, PListNode> rootDict) {
		
		Log.i("GameDataFactory", "plist parse done -> Fenbevex-Data.plist, version=" + version);
		target.dataLoaded = true;
		// The plist tag's first attribute is kept as expScale. It is -1 when a fresh handler sees
		// no attribute.
		target.expScale = version;
		if (rootDict != null && rootDict.containsKey("root")){
			ArrayList<PListNode> n = (ArrayList<PListNode>)rootDict.get("root").value;
			for (PListNode node : n){
				// configById is shared with the other plist callbacks, so a duplicate key is
				// overwritten by whichever file finishes last.
				target.configById.put(node.key, node);
			}
		}
	}

}
