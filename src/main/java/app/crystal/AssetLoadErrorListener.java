package app.crystal;

import loading.AssetDescriptor;
import loading.AssetErrorListener;

class AssetLoadErrorListener implements AssetErrorListener
{
	final GameAssets assets;

	/**
	 * Holds the owner, but onError does not use it.
	 */
	AssetLoadErrorListener(GameAssets assets)
	{

		this.assets = assets;
	}

	@Override
	public void onError(AssetDescriptor desc, Throwable t)
	{
		if (t != null) t.printStackTrace();
		System.out.println(desc + " load error!!!");
	}
}
