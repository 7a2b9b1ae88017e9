/*
 * Holds the three promotion lists of one app (launcher, settings and wall) and is stored as a
 * whole with Java serialization. CrossPromoActivity shows one of the lists, chosen by its type
 * string, and CrossPromoLogic writes the whole object to a file and reads it back. initial()
 * builds the built-in set that is used until a download succeeds, and toString() writes out every
 * list as text.
 */
package com.ixtanor.crosspromo;

import com.ixtanor.animateddrawings.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One set of applications for a given application.
 */
public class CrossPromoSet implements Serializable {
    /**
     * A set made with new counts as downloaded now, so the next download check comes 24 hours
     * later. initial() clears this date.
     */
    public Date downloadDate = new Date();
    /**
     * The lists start out empty and never null, so a set built here never gives the activity a
     * null list to show.
     */
    public List<CrossPromoItem> launcher = new ArrayList<>();
    public List<CrossPromoItem> settings = new ArrayList<>();
    public List<CrossPromoItem> wall = new ArrayList<>();
    /**
     * This value is stored in the set but never compared with the current app when the file is
     * read back.
     */
    public String appId;

    /**
     * Builds the fallback set that ships with the app, with nine items in each list. Every item
     * has a drawable id and no icon URL, so these rows show their icons with no network access.
     */
    public static CrossPromoSet initial(String appId) {
        CrossPromoSet res = new CrossPromoSet();
        res.appId = appId;
        // A null date marks the set as never downloaded, so ifDownloadNewData returns true and a
        // download starts at once. Without this line, the new Date() from the field initializer
        // would delay the first download by 24 hours.
        res.downloadDate = null;

        // initialize launcher data:
        res.launcher.add(new CrossPromoItem(null, R.drawable.mountains, "Mountains Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.mountainsfree"));
        // The order of the adds is the order of the rows on screen, because the adapter shows the
        // items by list position.
        res.launcher.add(new CrossPromoItem(null, R.drawable.birds, "Birds Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.birdsfree"));
        res.launcher.add(new CrossPromoItem(null, R.drawable.electric2, "Electric Screen Touch", "https://play.google.com/store/apps/details?id=com.example.electricscreen"));
        res.launcher.add(new CrossPromoItem(null, R.drawable.rose, "Rose Magic Touch!", "https://play.google.com/store/apps/details?id=com.example.rosefree"));
        res.launcher.add(new CrossPromoItem(null, R.drawable.space, "Galaxy and space", "https://play.google.com/store/apps/details?id=com.example.galaxyandspacefree"));
        res.launcher.add(new CrossPromoItem(null, R.drawable.fire, "Fire Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.firefree"));
        res.launcher.add(new CrossPromoItem(null, R.drawable.fire_clock, "Fire Clock", "https://play.google.com/store/apps/details?id=com.example.fireclock"));
        res.launcher.add(new CrossPromoItem(null, R.drawable.raindrop, "Raindrop Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.raindropfree"));
        res.launcher.add(new CrossPromoItem(null, R.drawable.flowers_magic, "Flowers Magic Touch!", "https://play.google.com/store/apps/details?id=com.example.flowersmagictouchfree"));

        // initialize settings data:
        res.settings.add(new CrossPromoItem(null, R.drawable.mountains, "Mountains Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.mountainsfree"));
        // The settings and wall lists repeat the launcher entries in the same order. Only the
        // space title differs, and only in letter case.
        res.settings.add(new CrossPromoItem(null, R.drawable.birds, "Birds Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.birdsfree"));
        res.settings.add(new CrossPromoItem(null, R.drawable.electric2, "Electric Screen Touch", "https://play.google.com/store/apps/details?id=com.example.electricscreen"));
        res.settings.add(new CrossPromoItem(null, R.drawable.rose, "Rose Magic Touch!", "https://play.google.com/store/apps/details?id=com.example.rosefree"));
        res.settings.add(new CrossPromoItem(null, R.drawable.space, "Galaxy and Space", "https://play.google.com/store/apps/details?id=com.example.galaxyandspacefree"));
        res.settings.add(new CrossPromoItem(null, R.drawable.fire, "Fire Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.firefree"));
        res.settings.add(new CrossPromoItem(null, R.drawable.fire_clock, "Fire Clock", "https://play.google.com/store/apps/details?id=com.example.fireclock"));
        res.settings.add(new CrossPromoItem(null, R.drawable.raindrop, "Raindrop Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.raindropfree"));
        res.settings.add(new CrossPromoItem(null, R.drawable.flowers_magic, "Flowers Magic Touch!", "https://play.google.com/store/apps/details?id=com.example.flowersmagictouchfree"));

        // initialize wall data:
        res.wall.add(new CrossPromoItem(null, R.drawable.mountains, "Mountains Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.mountainsfree"));
        res.wall.add(new CrossPromoItem(null, R.drawable.birds, "Birds Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.birdsfree"));
        res.wall.add(new CrossPromoItem(null, R.drawable.electric2, "Electric Screen Touch", "https://play.google.com/store/apps/details?id=com.example.electricscreen"));
        res.wall.add(new CrossPromoItem(null, R.drawable.rose, "Rose Magic Touch!", "https://play.google.com/store/apps/details?id=com.example.rosefree"));
        res.wall.add(new CrossPromoItem(null, R.drawable.space, "Galaxy and Space", "https://play.google.com/store/apps/details?id=com.example.galaxyandspacefree"));
        res.wall.add(new CrossPromoItem(null, R.drawable.fire, "Fire Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.firefree"));
        res.wall.add(new CrossPromoItem(null, R.drawable.fire_clock, "Fire Clock", "https://play.google.com/store/apps/details?id=com.example.fireclock"));
        res.wall.add(new CrossPromoItem(null, R.drawable.raindrop, "Raindrop Live Wallpaper", "https://play.google.com/store/apps/details?id=com.example.raindropfree"));
        res.wall.add(new CrossPromoItem(null, R.drawable.flowers_magic, "Flowers Magic Touch!", "https://play.google.com/store/apps/details?id=com.example.flowersmagictouchfree"));

        // The caller saves this set, and from then on it is the file's contents until a download
        // replaces it.
        return res;
    }

    @Override
    public String toString() {
        // The header holds the app id and the date. A set from initial() prints "date=null" until
        // it has been downloaded.
        String res = "< " + "appId=" + appId + "; date=" + downloadDate + "\n";
        res += "launcher=\n";
        for(CrossPromoItem ci : launcher) {
            // Each item's text already ends in a newline, so each item gives two lines: its
            // fields, then a line with only ";".
            res += ci.toString() + ";\n";
        }
        res += "settings=\n";
        for(CrossPromoItem ci : settings) {
            res += ci.toString() + ";\n";
        }
        res += "wall=\n";
        for(CrossPromoItem ci : wall) {
            res += ci.toString() + ";\n";
        }
        // A blank line and the " >" marker close the dump, matching the "< " at its start.
        res += "\n" + " >";
        return res;
    }

}
