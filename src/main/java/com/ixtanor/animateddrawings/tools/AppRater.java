/*
 * Counts app launches in the private "apprater" preferences and shows the rate dialog once enough
 * launches and enough days have passed. app_launched must run once per launch: it stores the new
 * launch count and the first launch time, then checks both limits. Either the rate button or the
 * no-thanks button sets "dontshowagain", which ends all counting and prompting.
 */
package com.ixtanor.animateddrawings.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ixtanor.animateddrawings.R;

/**
 * Asks the user to rate the app once it has been launched often enough over enough days.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(Context context) {
        // The preference file and key names must stay the same, or counts already stored on
        // devices are lost and prompting starts over.
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }
        long launches = prefs.getLong("launch_count", 0) + 1;
        // A stored 0 means no first launch was recorded yet, so the current time becomes the first
        // launch and is written only on that call.
        long firstLaunch = prefs.getLong("date_firstlaunch", 0);
        if (firstLaunch == 0) {
            firstLaunch = System.currentTimeMillis();
        }
        // commit writes at once, so the count survives even if the dialog below ends the launch.
        prefs.edit().putLong("launch_count", launches).putLong("date_firstlaunch", firstLaunch).commit();
        // Example: the 7th launch 4 days after the first passes both checks, because 3 * 24L * 60
        // * 60 * 1000 = 259,200,000 ms. The 24L keeps the product in long arithmetic. The neutral
        // "later" button stores nothing, so every later launch that passes the checks prompts
        // again.
        if (launches >= LAUNCHES_UNTIL_PROMPT && System.currentTimeMillis() >= firstLaunch + DAYS_UNTIL_PROMPT * 24L * 60 * 60 * 1000) {
            showRateDialog(context, prefs);
        }
    }

    private static void showRateDialog(final Context context, final SharedPreferences prefs) {
        String name = context.getString(R.string.app_name);
        new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.rate_title, name))
                .setMessage(context.getString(R.string.rate_message, name))
                .setPositiveButton(context.getString(R.string.rate_button, name), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before the store page opens, so the prompt is not
                        // shown again even if the user never rates.
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton(R.string.rate_later, null)
                .setNegativeButton(R.string.rate_no_thanks, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
