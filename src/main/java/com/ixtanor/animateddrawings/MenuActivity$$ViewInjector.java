/*
 * Binds MenuActivity's listView to the view with id R.id.list in the source, failing if that view
 * is absent, and sets it back to null on reset.
 */
package com.ixtanor.animateddrawings;

import android.widget.ListView;

import butterknife.ButterKnife;

public class MenuActivity$$ViewInjector implements ButterKnife.Injector<MenuActivity> {
    public MenuActivity$$ViewInjector() {
    }

    public void inject(ButterKnife.Finder finder, MenuActivity target, Object source) {
        target.listView = (ListView)finder.findRequiredView(source, R.id.list, "field \'listView\'");
    }

    public void reset(MenuActivity target) {
        target.listView = null;
    }
}
