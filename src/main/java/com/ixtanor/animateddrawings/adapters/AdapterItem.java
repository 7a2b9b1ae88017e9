package com.ixtanor.animateddrawings.adapters;

import android.graphics.drawable.Drawable;

/**
 * One row of a choice dialog: the value the code switches on, its icon and label, and an optional
 * link.
 */
public class AdapterItem {
    private final String val;
    public final Drawable icon;
    public final String label;
    public final String url;

    public AdapterItem(String val, Drawable icon, String label, String url) {
        this.val = val;
        this.icon = icon;
        this.label = label;
        this.url = url;
    }

    public String getVal() {
        return val;
    }
}
