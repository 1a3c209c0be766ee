// Stand-in for the Google Analytics SDK (its server can't be had here): it keeps every hit that
// its trackers send, as the server would receive them.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class GoogleAnalytics
{
    private static GoogleAnalytics s_instance = null;
    private final List<Map<String, String>> m_hits = new ArrayList<Map<String, String>>();

    private GoogleAnalytics()
    {
    }
    public static synchronized GoogleAnalytics getInstance(Context _context)
    {
        if(s_instance == null) s_instance = new GoogleAnalytics();
        return s_instance;
    }
    public Tracker newTracker(String _trackingId)
    {
        return new Tracker(this, _trackingId);
    }
    synchronized void receive(Map<String, String> _hit)
    {
        // Hits are only kept, never dispatched as the SDK does.
        m_hits.add(_hit);
    }
    public synchronized List<Map<String, String>> getHits()
    {
        return new ArrayList<Map<String, String>>(m_hits);
    }
}
