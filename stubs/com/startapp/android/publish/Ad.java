// Stand-in for the StartApp ad SDK's ad handle; the real SDK can't be had here.
package com.startapp.android.publish;

public class Ad {
}
