package game.view;

import bi.a_2;

import bi.b_2;

class LoadErrorListener implements b_2 {

    final AssetLoader owner;

    LoadErrorListener(AssetLoader owner) {
        this.owner = owner;
    }


    @Override
    public void a(a_2 assetDescriptor, Throwable e) {
        // Only logs; nothing is rethrown and loading goes on.
        if (e != null) e.printStackTrace();
        System.out.println(assetDescriptor + " load error!!!");
    }
}
