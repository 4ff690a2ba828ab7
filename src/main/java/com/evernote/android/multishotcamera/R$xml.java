package com.evernote.android.multishotcamera;

/**
 * Resource IDs for XML files, one per file, consecutive in name order.
 */
public final class R$xml
{

        /**
         * The fields are static but not final, so callers read the value set in the static block
         * at run time rather than a constant fixed when they were compiled.
         */
        public static int account_preferences;
        public static int accountinfo_preferences;
        public static int amsc_camera_preferences;
        public static int authenticator;
        public static int evernote_preferences;
        public static int htc_sense_support;
        public static int note_composer_preferences;
        public static int sample_mode_attributes;
        public static int searchable;
        public static int security_preferences;
        public static int sony_camera_mode_attributes;
        public static int sync_preferences;
        public static int syncadapter;
        public static int test_preferences;

        static 
        {
                account_preferences = 2131034112;
                accountinfo_preferences = 2131034113;
                amsc_camera_preferences = 2131034114;
                authenticator = 2131034115;
                evernote_preferences = 2131034116;
                htc_sense_support = 2131034117;
                note_composer_preferences = 2131034118;
                sample_mode_attributes = 2131034119;
                searchable = 2131034120;
                security_preferences = 2131034121;
                sony_camera_mode_attributes = 2131034122;
                sync_preferences = 2131034123;
                syncadapter = 2131034124;
                test_preferences = 2131034125;
        }

        public R$xml()
        {
        }
}
