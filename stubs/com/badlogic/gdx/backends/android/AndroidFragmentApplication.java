// Stand-in for the libGDX Android backend's AndroidFragmentApplication, on the support-v4 Fragment: initializeForView
// hands back the view of a GdxHost, which runs the listener with this fragment's resume, pause and destroy; exit()
// goes to the activity's Callbacks.
package com.badlogic.gdx.backends.android;

import android.support.v4.app.Fragment;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;

public class AndroidFragmentApplication extends Fragment {

    public interface Callbacks {
        void exit();
    }

    GdxHost host;

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        host = new GdxHost(getActivity(), listener, () -> {
            if (getActivity() instanceof Callbacks) ((Callbacks) getActivity()).exit();
        });
        if (isResumed()) host.resume();
        return host.view;
    }

    public void runOnUiThread(Runnable runnable) {
        getActivity().runOnUiThread(runnable);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (host != null) host.resume();
    }

    @Override
    public void onPause() {
        if (host != null) host.pause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (host != null) host.dispose();
        super.onDestroy();
    }
}
