/*
 * Volley error handler for the reload check: prints the error and clears reloadPending, so a
 * failed check never leaves a reload pending.
 */
package app.shop;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class BooleanErrorListener implements Response.ErrorListener {

    public void onErrorResponse(VolleyError error) {
        error.printStackTrace();
        fragment.reloadPending = false;
    }

    BooleanErrorListener(HomeFragment fragment){
        this.fragment = fragment;
    }

    final HomeFragment fragment;
}
