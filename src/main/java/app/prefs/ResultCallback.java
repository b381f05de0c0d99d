/*
 * Callback that receives the result string of a request, tagged with its request id.
 */
package app.prefs;

public interface ResultCallback
{
	void onResult(int requestId, String result);
}
