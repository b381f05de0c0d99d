/*
 * Orders FriendData by score, highest first. It reads total steps when the fragment's boardMode is
 * 1 and weekly steps otherwise.
 */
package app.shop;

import java.util.Comparator;

class ScoreComparator implements Comparator {
    final FriendsFragment fragment;

    ScoreComparator(FriendsFragment friendsfragment)
    {
        fragment = friendsfragment;
    }

    @Override
    public int compare(Object obj, Object obj1)
    {
        return compareItems((FriendData)obj, (FriendData)obj1);
    }

    public int compareItems(FriendData frienddata, FriendData frienddata1)
    {
        double a = frienddata.weeklyStepsGained;
        double b = frienddata1.weeklyStepsGained;
        switch(fragment.boardMode)
        {
            case 1:
                a = frienddata.totalStepsGained;
                b = frienddata1.totalStepsGained;
                break;
            default:
                a = frienddata.weeklyStepsGained;
                b = frienddata1.weeklyStepsGained;
                break;
        }
        // Double.compare treats NaN as equal to NaN, so a NaN score sorts as zero.
        if(Double.compare(a, Double.NaN) == 0)
            a = 0.0D;
        if(Double.compare(b, Double.NaN) == 0)
            b = 0.0D;
        // The order is descending: with a = 10 and b = 5 this returns -1, so a comes first; equal
        // scores return 0.
        return a <= b ? a != b ? 1 : 0 : -1;
    }
}
