/*
 * Background thread that turns each JSON object in a reply array into a FriendData. It stores the
 * results as the fragment's entries, then asks the fragment to refresh its list.
 */
package app.shop;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class ParseThread extends Thread {
    final AchievementsResponseListener listener;
    final JSONArray array;

    ParseThread(AchievementsResponseListener friendslistener, JSONArray jsonarray)
    {
        listener = friendslistener;
        array = jsonarray;
    }

    @Override
    public void run()
    {
        // The list is replaced before parsing, so an empty array leaves an empty list.
        listener.fragment.entries = new ArrayList();
        int i = 0;
        do
        {
            if(i >= array.length())
                break;
            try
            {
                // An element that fails to parse is printed and skipped.
                listener.fragment.entries.add(new FriendData(array.getJSONObject(i)));
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
            i++;
        } while(true);
        listener.fragment.refreshList();
    }
}
