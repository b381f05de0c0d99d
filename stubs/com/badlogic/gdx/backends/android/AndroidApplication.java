// Stand-in for the libGDX Android backend's AndroidApplication: an Activity whose initializeForView hands back the
// view of a GdxHost, which runs the listener with this Activity's resume, pause and destroy.
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;

public class AndroidApplication extends Activity {
    GdxHost host;

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        host = new GdxHost(this, listener, this::finish);
        return host.view;
    }

    public Context getContext() {
        return this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (host != null) host.resume();
    }

    @Override
    protected void onPause() {
        if (host != null) host.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (host != null) host.dispose();
        super.onDestroy();
    }
}
