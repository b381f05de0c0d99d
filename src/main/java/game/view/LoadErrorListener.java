/*
 * Reports a failed asset load by printing the cause's stack trace, when there is one, followed by
 * a line naming the failed asset descriptor.
 */
package game.view;

import com.badlogic.gdx.assets.AssetDescriptor;

import com.badlogic.gdx.assets.AssetErrorListener;

class LoadErrorListener implements AssetErrorListener {

    final AssetLoader owner;

    LoadErrorListener(AssetLoader owner) {
        this.owner = owner;
    }


    @Override
    public void error(AssetDescriptor assetDescriptor, Throwable e) {
        if (e != null) e.printStackTrace();
        System.out.println(assetDescriptor + " load error!!!");
    }
}
