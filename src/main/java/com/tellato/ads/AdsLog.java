package com.tellato.ads;

/**
 * Every message uses the tag AdsWrapper. Warnings and errors are logged whatever the debug level.
 */
public class AdsLog
{
    public static void logInfo( String aMsg )
    {
        // Info messages are only logged at the verbose level (0)
        if (AdsWrapper.debugLogLevel == 0) {
            android.util.Log.i("AdsWrapper", aMsg);
        }
    }

    public static void logWarning( String aMsg )
    {
        android.util.Log.w("AdsWrapper", aMsg);
    }

    public static void logError( String aMsg )
    {
        android.util.Log.e("AdsWrapper", aMsg);
    }
}
