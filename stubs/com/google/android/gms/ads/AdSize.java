// Stand-in for the AdMob SDK's banner sizes (the ad service is not rebuilt here).
package com.google.android.gms.ads;

public final class AdSize
{
    public static final AdSize BANNER = new AdSize(320, 50);
    public static final AdSize SMART_BANNER = new AdSize(-1, -2);	// full width, height by screen
    private final int m_width;
    private final int m_height;

    public AdSize(int _width, int _height)
    {
        m_width = _width;
        m_height = _height;
    }
    public int getWidth()
    {
        return m_width;
    }
    public int getHeight()
    {
        return m_height;
    }
}
