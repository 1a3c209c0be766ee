// Stand-in for the AdMob SDK's banner sizes (the ad service is not rebuilt here).
package com.google.android.gms.ads;

public final class AdSize
{
    public static final AdSize BANNER = new AdSize();
    public static final AdSize SMART_BANNER = new AdSize();	// full width, height by screen

    private AdSize()
    {
    }
}
