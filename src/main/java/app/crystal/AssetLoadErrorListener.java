/*
 * Reports asset loading failures by printing the failing descriptor and, when one is given, the
 * exception's stack trace.
 */
package app.crystal;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetErrorListener;

class AssetLoadErrorListener implements AssetErrorListener
{
	final GameAssets assets;

	AssetLoadErrorListener(GameAssets assets)
	{

		this.assets = assets;
	}

	@Override
	public void error(AssetDescriptor desc, Throwable t)
	{
		if (t != null) t.printStackTrace();
		System.out.println(desc + " load error!!!");
	}
}
