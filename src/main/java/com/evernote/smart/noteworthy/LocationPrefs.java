/*
 * Reads saved common grid locations from private shared preferences, stored as ';'-separated
 * entries of three comma-separated integers.
 */
package com.evernote.smart.noteworthy;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class LocationPrefs
{
    public static synchronized List<GridLocation> loadLocations(Context paramContext)
    {
        List<GridLocation> localList = new ArrayList<GridLocation>();
        // A missing preference gives an empty list, never null.
        String str = paramContext.getSharedPreferences("LocationUtils", Context.MODE_PRIVATE).getString("PREF_COMMON_LOCATION_LIST", null);
        if (str != null)
        {
            String[] arrayOfString = str.split(";");
            if ((arrayOfString != null) && (arrayOfString.length > 0))
            {
                int i = arrayOfString.length;
                for (int j = 0; j < i; j++)
                {
                    String entry = arrayOfString[j];
                    if (!TextUtils.isEmpty(entry))
                    {
                        String[] arrayOfString2 = entry.split(",");
                        // Entries without exactly three fields are skipped, so "1,2,3;4,5" yields
                        // one location (1,2,3); a field that is not an integer throws
                        // NumberFormatException out of this method.
                        if ((arrayOfString2 != null) && (arrayOfString2.length == 3))
                            localList.add(new GridLocation(Integer.valueOf(arrayOfString2[0]).intValue(), Integer.valueOf(arrayOfString2[1]).intValue(), Integer.valueOf(arrayOfString2[2]).intValue()));
                    }
                }
            }
        }
        return localList;
    }
}
