// Stand-in for the AdMob SDK's full-screen ad (the ad service is not rebuilt here): a loaded ad
// is used up by show, which then tells the listener that it closed.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd
{
    private String m_unitId;
    private AdListener m_listener;
    private boolean m_loaded = false;
    private int m_shown = 0;

    public InterstitialAd(Context _context)
    {
    }
    public void setAdUnitId(String _unitId)
    {
        m_unitId = _unitId;
    }
    public void setAdListener(AdListener _listener)
    {
        m_listener = _listener;
    }
    public void loadAd(AdRequest _request)
    {
        // Loads at once, unlike the SDK, which loads asynchronously.
        m_loaded = true;
        if(m_listener != null) m_listener.onAdLoaded();
    }
    public boolean isLoaded()
    {
        return m_loaded;
    }
    public void show()
    {
        if(!m_loaded) return;
        m_loaded = false;
        m_shown++;
        if(m_listener != null) m_listener.onAdClosed();
    }
    public int getShownCount()
    {
        return m_shown;
    }
}
