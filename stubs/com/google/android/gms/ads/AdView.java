// Stand-in for the AdMob SDK's banner view (the ad service is not rebuilt here): a plain view
// that keeps its unit id, size and loaded requests, and draws a solid box with the word "Ad".
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public final class AdView extends View
{
    private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String m_unitId;
    private AdSize m_size;
    private int m_requests = 0;
    private boolean m_paused = false;
    private boolean m_destroyed = false;

    public AdView(Context _context)
    {
        super(_context);
        m_paint.setColor(Color.WHITE);
        m_paint.setTextAlign(Paint.Align.CENTER);
    }
    public void setAdUnitId(String _unitId)
    {
        m_unitId = _unitId;
    }
    public String getAdUnitId()
    {
        return m_unitId;
    }
    public void setAdSize(AdSize _size)
    {
        m_size = _size;
    }
    public AdSize getAdSize()
    {
        return m_size;
    }
    public void loadAd(AdRequest _request)
    {
        // Only counts here; the SDK fetches an ad and throws if unit id or size is unset.
        m_requests++;
    }
    public int getLoadedRequests()
    {
        return m_requests;
    }
    public void pause()
    {
        m_paused = true;
    }
    public void resume()
    {
        m_paused = false;
    }
    public boolean isPaused()
    {
        return m_paused;
    }
    public void destroy()
    {
        m_destroyed = true;
    }
    public boolean isDestroyed()
    {
        return m_destroyed;
    }
    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawColor(Color.rgb(0x1A, 0x4D, 0x8F));
        m_paint.setTextSize(getHeight() * 0.5f);
        canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, m_paint);
    }
}
