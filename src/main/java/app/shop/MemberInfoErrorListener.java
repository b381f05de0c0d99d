/*
 * Handles a failed member request. It logs the error, or a dash when none is given, and, if the
 * fragment is still visible, hides the progress bar and shows a load-failed toast. The friendship,
 * amounts and tiles stay unset.
 */
package app.shop;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenbevex.android.R;

class MemberInfoErrorListener implements Response.ErrorListener {

    final FriendDetailsFragment fragment;

    MemberInfoErrorListener(FriendDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.e("loadMemberInfo error", error != null ? error.toString() : "-");

        if (fragment.isVisible()) {
            fragment.findViewById2(R.id.progressBar).setVisibility(View.GONE);
            Toast.makeText(fragment.getActivity(), "Load data failed.", Toast.LENGTH_LONG).show();
        }
    }
}
