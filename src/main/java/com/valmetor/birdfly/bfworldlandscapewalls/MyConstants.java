package com.valmetor.birdfly.bfworldlandscapewalls;

public class MyConstants {

    /*IF ITS A SCREENSHOT REMOVE ADS*/
    public static final boolean isScreenShotting = false;

    /**
     * Keep this distinct from the storage permission request code, 2001, so results are not
     * confused.
     */
    public static final int MyLocalNotificationRequestCode = 2002;
    /*This is used to keep track of the Back Click to show ADs*/
    public static final String DetailBackCountKey = "DetailBackCountKey";

    public static final String DetailAppearCountKey = "DetailAppearCountKey";

    /**
     * Both this count and the day count below are limits for one prompt; how they combine is
     * decided where they are used.
     */
    public static final int LAUNCHES_UNTIL_PROMPT = 6;
    public static final int DAYS_UNTIL_PROMPT = 2;

    /**
     * A back press from a detail screen shows an interstitial on every third click.
     */
    public static final int NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_Back_To_List = 3;

    /**
     * Opening a detail screen from the list shows an interstitial on every fourth click.
     */
    public static final int NUMBER_OF_CLICKS_BEFORE_INTERSTITIAL_SHOWN_List_To_Detail = 4;

    public static final String default_store ="play";

    public static final int REQUEST_CODE_FOR_PERMISSION_REQUEST_EXTERNAL_STORAGE = 2001;


}
