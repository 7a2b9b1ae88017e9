// Stand-in for the ads kit's settings; the real kit can't be had here.
package com.adkit.setup;

public class AdsConfig {
}
