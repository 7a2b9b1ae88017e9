package com.tellato.ads;

/**
 * Like onClick but for ads.
 * 
 * @see AdsWrapper
 * 
 */
public interface AdClickListener
{
    /**
     * AdsWrapper calls this directly when no end interstitial could be shown, so control always
     * returns to the caller.
     */
    public void onClick();
}
