/*
 * Ad-network developer hash shared with BaseActivity and PainterPreferenceActivity.
 */
package com.ixtanor.animateddrawings;

public interface ConstAds {

    String MOBILE_CORE_DEVELOPER_HASH = "YOUR_MOBILE_CORE_DEVELOPER_HASH";
}
