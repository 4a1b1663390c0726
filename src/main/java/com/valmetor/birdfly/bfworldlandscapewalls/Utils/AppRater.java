/*
 * Counts app launches and the first launch time in the private "apprater" preferences, and shows a
 * three-button rating dialog once both limits are met. app_launched runs on each start and passes
 * its editor to showRateDialog, whose buttons write the "dontshowagain" flag that ends all later
 * prompting. Rating and declining both set that flag. "Remind me later" leaves it unset, so the
 * prompt returns on the next launch.
 */
package com.valmetor.birdfly.bfworldlandscapewalls.Utils;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.valmetor.birdfly.bfworldlandscapewalls.MyConstants;
import com.valmetor.birdfly.bfworldlandscapewalls.R;

/**
 * Asks for a rating once the app has been launched LAUNCHES_UNTIL_PROMPT times and
 * DAYS_UNTIL_PROMPT days have passed since the first launch, until the user rates or declines.
 */
public class AppRater {

    public static void app_launched(Context mContext) {
        SharedPreferences prefs = mContext.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set, launches are no longer counted and the dialog never shows again.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();

        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);

        long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
        // Zero means no first launch has been stored yet, so only the first counted call records
        // the current time.
        if (date_firstLaunch == 0) {
            date_firstLaunch = System.currentTimeMillis();
            editor.putLong("date_firstlaunch", date_firstLaunch);
        }
        // commit writes synchronously, so the new count is kept even if the dialog below is never
        // answered.
        editor.commit();

        // The day limit is turned into milliseconds with long arithmetic. For example, a limit of
        // 3 days needs 3 × 86,400,000 = 259,200,000 ms since the first launch, and the launch
        // count must also have reached its limit.
        if (launch_count >= MyConstants.LAUNCHES_UNTIL_PROMPT
                && System.currentTimeMillis() >= date_firstLaunch + MyConstants.DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(mContext, editor);
        }
    }

    /**
     * The neutral button has no listener, so it only dismisses the dialog and leaves the counters
     * as they are.
     */
    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) {
        final String appName = mContext.getString(R.string.app_name);
        new AlertDialog.Builder(mContext)
                .setTitle("Rate " + appName)
                .setMessage("If you enjoy " + appName + ", please take a moment to rate it. Thanks for your support!")
                .setPositiveButton("Rate " + appName, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is committed before the store is opened, so the prompt stops
                        // even when neither store target can be opened.
                        editor.putBoolean("dontshowagain", true).commit();
                        // MyConstants.default_store is "play": the store app first, else its web page.
                        String appPackage = mContext.getPackageName();
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackage)));
                        } catch (ActivityNotFoundException anfe) {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackage)));
                        }
                    }
                })
                .setNeutralButton("Remind me later", null)
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        editor.putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
