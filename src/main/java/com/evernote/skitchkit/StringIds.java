/*
 * Holds forty-six int values in static fields, stringId0 through stringId45, which other code
 * reads by name. The values are consecutive, each field one greater than the one before, so
 * stringId45 is exactly 45 more than stringId0.
 */
package com.evernote.skitchkit;

/**
 * Instances carry no state; every field is static and is reached through the class name.
 */
public final class StringIds {
   /**
    * None of these fields is final, so each is shared mutable state read at run time rather than a
    * constant copied into callers. An assignment anywhere changes the value every reader sees, and
    * nothing here synchronizes such changes.
    */
   public static  int stringId0 =  2131689472;
   public static  int stringId1 =  2131689473;
   public static  int stringId2 =  2131689474;
   public static  int stringId3 =  2131689475;
   public static  int stringId4 =  2131689476;
   public static  int stringId5 =  2131689477;
   public static  int stringId6 =  2131689478;
   public static  int stringId7 =  2131689479;
   public static  int stringId8 =  2131689480;
   public static  int stringId9 =  2131689481;
   public static  int stringId10 =  2131689482;
   public static  int stringId11 =  2131689483;
   public static  int stringId12 =  2131689484;
   public static  int stringId13 =  2131689485;
   public static  int stringId14 =  2131689486;
   public static  int stringId15 =  2131689487;
   public static  int stringId16 =  2131689488;
   public static  int stringId17 =  2131689489;
   public static  int stringId18 =  2131689490;
   public static  int stringId19 =  2131689491;
   public static  int stringId20 =  2131689492;
   public static  int stringId21 =  2131689493;
   public static  int stringId22 =  2131689494;
   public static  int stringId23 =  2131689495;
   public static  int stringId24 =  2131689496;
   public static  int stringId25 =  2131689497;
   public static  int stringId26 =  2131689498;
   public static  int stringId27 =  2131689499;
   public static  int stringId28 =  2131689500;
   public static  int stringId29 =  2131689501;
   public static  int stringId30 =  2131689502;
   public static  int stringId31 =  2131689503;
   public static  int stringId32 =  2131689504;
   public static  int stringId33 =  2131689505;
   public static  int stringId34 =  2131689506;
   public static  int stringId35 =  2131689507;
   public static  int stringId36 =  2131689508;
   public static  int stringId37 =  2131689509;
   public static  int stringId38 =  2131689510;
   public static  int stringId39 =  2131689511;
   public static  int stringId40 =  2131689512;
   public static  int stringId41 =  2131689513;
   public static  int stringId42 =  2131689514;
   public static  int stringId43 =  2131689515;
   public static  int stringId44 =  2131689516;
   public static  int stringId45 =  2131689517;
}
