package com.ixtanor.crosspromo;

import java.io.Serializable;

/**
 * Represent one item of crosspromo list.
 */
public class CrossPromoItem implements Serializable {
    public String ico_url; // URL
    public int ico_local; // resource id (don't set both attributes)
    public String title; // application title for Google Play
    public String url; // URL to application in Google Play

    public CrossPromoItem() {
    }

    public CrossPromoItem(String ico_url, int ico_local, String title, String url) {
        this.ico_url = ico_url;
        this.ico_local = ico_local;
        this.title = title;
        this.url = url;
    }

    @Override
    public String toString() {
        return "ico_url=" + ico_url + ";ico_local=" + ico_local + ";title=" + title + ";url=" + url + "\n";
    }
}
