// Stand-in for Google Tag Manager's data layer; the real library can't be had here. Nothing calls into it.
package com.google.android.gms.tagmanager;

public class DataLayer {
}
