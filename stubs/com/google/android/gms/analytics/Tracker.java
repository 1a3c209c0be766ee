// Stand-in for the Google Analytics SDK's tracker (its server can't be had here): each hit that
// it sends carries its tracking id and screen name.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public final class Tracker
{
    private final GoogleAnalytics m_analytics;
    private final String m_trackingId;
    private String m_screenName = null;

    Tracker(GoogleAnalytics _analytics, String _trackingId)
    {
        m_analytics = _analytics;
        m_trackingId = _trackingId;
    }
    public void setScreenName(String _screenName)
    {
        m_screenName = _screenName;
    }
    public void send(Map<String, String> _params)
    {
        Map<String, String> hit = new HashMap<String, String>(_params);
        hit.put("&tid", m_trackingId);
        if(m_screenName != null) hit.put("&cd", m_screenName);
        m_analytics.receive(hit);
    }
}
