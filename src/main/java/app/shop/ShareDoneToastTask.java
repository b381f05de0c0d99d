/*
 * Shows a long toast saying the share is done, using ShareFragment's activity as the context.
 */
package app.shop;

import android.widget.Toast;

import com.fenbevex.android.R;

class ShareDoneToastTask implements Runnable {

    final ShareFragment parentContext;

    ShareDoneToastTask(ShareFragment context) {
        parentContext = context;
    }

    @Override
    public void run() {
        Toast.makeText(parentContext.getActivity(), R.string.message_share_done, Toast.LENGTH_LONG).show();
    }
}
