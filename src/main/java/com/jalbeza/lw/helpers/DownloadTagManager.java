/*
 * AsyncTask that runs AdHelper.initTagManagerAsync off the calling thread with the first Context
 * given to execute, logging before and after; execute with no arguments fails on params[0].
 */
package com.jalbeza.lw.helpers;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class DownloadTagManager extends AsyncTask<Context, Void, Void>
{
    private static final String TAG = "AdsWrapper";

    @Override
    protected void onPreExecute() {Log.d(TAG, "Preapring....");}

    @Override
    protected Void doInBackground(Context...params) {
        AdHelper.initTagManagerAsync(params[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        Log.d(TAG, "Tag manager downloaded...");
    }
}
