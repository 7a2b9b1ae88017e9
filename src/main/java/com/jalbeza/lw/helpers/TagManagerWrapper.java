/*
 * Static store for the TagManager and the loaded ContainerHolder. AdHelper.initTagManagerAsync
 * writes them on a background thread, and AdHelper.initAds and other callers read them.
 * Initialisation is judged by the holder alone: each accessor returns null, or does nothing, until
 * setContainerHolder has stored a non-null holder.
 */
package com.jalbeza.lw.helpers;

import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

public class TagManagerWrapper {
    /**
     * volatile so that a holder set on the AsyncTask thread is seen by the thread polling in
     * AdHelper.initAds.
     */
    private static volatile ContainerHolder containerholder;
    private static final String TAG = "AdsWrapper";
    private static volatile TagManager tagManager = null;

    private TagManagerWrapper() {
         /*this is a utility class so no one should be able to instantiate one!*/
    }

    public static boolean chkProperInit() { return containerholder != null; }
    public static ContainerHolder getContainerHolder() { if (chkProperInit()) return containerholder; else return null; }
    public static void setTagManager(TagManager tm) { tagManager = tm; }
    public static TagManager getTagManager() { return tagManager; }
    public static void setContainerHolder(ContainerHolder c) { containerholder = c; }
    public static Container getContainer() { if (chkProperInit()) return containerholder.getContainer(); else return null; }
    /**
     * Gated on the holder but reads tagManager; AdHelper.initTagManagerAsync sets the manager
     * before the holder, which keeps tagManager non-null here along that path.
     */
    public static DataLayer getDataLayer() { if (chkProperInit()) return tagManager.getDataLayer(); else return null; }
    public static void setVerboseLogging(Boolean enable) { if (chkProperInit()) tagManager.setVerboseLoggingEnabled(enable); }
    public static String getMacroStringValue(String macrovalue) { if (chkProperInit()) return containerholder.getContainer().getString(macrovalue); else return null; }
    /**
     * The boxed return types carry null before initialisation, so unboxing the result into a
     * primitive at the caller throws NullPointerException.
     */
    public static Boolean getMacroBooleanValue(String macrovalue) { if (chkProperInit()) return containerholder.getContainer().getBoolean(macrovalue); else return null; }
    public static Double getMacroDoubleValue(String macrovalue) { if (chkProperInit()) return containerholder.getContainer().getDouble(macrovalue); else return null; }
    public static Long getMacroLongValue(String macrovalue) { if (chkProperInit()) return containerholder.getContainer().getLong(macrovalue); else return null; }
    public static Long getLastRefreshTime() { if (chkProperInit()) return containerholder.getContainer().getLastRefreshTime(); else return null; }

}
