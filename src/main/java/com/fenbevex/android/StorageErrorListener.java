/*
 * Volley error callback that only writes the error's message to VolleyLog debug output under
 * FenbevexApplicationContext.TAG, leaving stored data unchanged.
 */
package com.fenbevex.android;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;

class StorageErrorListener implements Response.ErrorListener
{
	final FenbevexApplicationContext context;
	
	
	StorageErrorListener(FenbevexApplicationContext context)
	{
		this.context = context;
	}
	
	@Override
	public void onErrorResponse(VolleyError error)
	{
		VolleyLog.d(FenbevexApplicationContext.TAG, "Error: " + error.getMessage());
	}
}
