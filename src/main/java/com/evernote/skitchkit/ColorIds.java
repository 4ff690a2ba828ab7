/*
 * Holds nineteen int values in static fields that other code reads by name; they are consecutive,
 * each one greater than the one before.
 */
package com.evernote.skitchkit;

public final class ColorIds {
   /**
    * No field here is final, so none is a compile-time constant: readers get the current value at
    * run time, and any assignment changes it for every reader.
    */
   public static  int colorId0 =  2131099648;
   public static  int colorId1 =  2131099649;
   public static  int colorId2 =  2131099650;
   public static  int colorId3 =  2131099651;
   public static  int colorId4 =  2131099652;
   public static  int colorId5 =  2131099653;
   public static  int colorId6 =  2131099654;
   public static  int colorId7 =  2131099655;
   public static  int colorId8 =  2131099656;
   public static  int colorId9 =  2131099657;
   public static  int colorId10 =  2131099658;
   public static  int colorId11 =  2131099659;
   public static  int colorId12 =  2131099660;
   public static  int colorId13 =  2131099661;
   public static  int colorId14 =  2131099662;
   public static  int colorId15 =  2131099663;
   public static  int colorId16 =  2131099664;
   public static  int colorId17 =  2131099665;
   public static  int colorId18 =  2131099666;
}
