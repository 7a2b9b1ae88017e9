package com.ixtanor.animateddrawings;

import android.widget.ListView;

import butterknife.ButterKnife;

public class MenuActivity$$ViewInjector {
    public MenuActivity$$ViewInjector() {
    }

    public static void inject(ButterKnife.Finder finder, MenuActivity target, Object source) {
        // findRequiredView throws if the layout has no R.id.list view.
        target.listView = (ListView)finder.findRequiredView(source, R.id.list, "field \'listView\'");
    }

    /**
     * Clears the reference so the view can be released.
     */
    public static void reset(MenuActivity target) {
        target.listView = null;
    }
}
