// Stand-in for the ads kit's callbacks; the real kit can't be had here.
package com.adkit.setup.core;

public class AdsCallbacks {
}
