// Stand-in for the i-mobile ad SDK (the ad service is not rebuilt here): it keeps the registered
// spots and their state, puts a plain "Ad" box into a banner's container and counts the
// full-screen showings of a registered, started spot.
package jp.co.imobile.sdkads.android;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps spots in one static map by spot id. Registering again replaces a spot with a fresh,
 * unstarted one, and activityDestory forgets them all. A showing counts only for a started spot of
 * the matching kind.
 */
public final class ImobileSdkAd
{
    public static final class Spot
    {
        public final String publisherId;
        public final String mediaId;
        public final boolean fullScreen;
        public boolean started = false;
        public int shown = 0;

        Spot(String _publisherId, String _mediaId, boolean _fullScreen)
        {
            publisherId = _publisherId;
            mediaId = _mediaId;
            fullScreen = _fullScreen;
        }
    }
    private static final Map<String, Spot> s_spots = new HashMap<String, Spot>();

    private ImobileSdkAd()
    {
    }
    public static Spot getSpot(String _spotId)
    {
        return s_spots.get(_spotId);
    }
    public static void registerSpotInline(Activity _activity, String _publisherId, String _mediaId, String _spotId)
    {
        s_spots.put(_spotId, new Spot(_publisherId, _mediaId, false));
    }
    public static void registerSpotFullScreen(Activity _activity, String _publisherId, String _mediaId, String _spotId)
    {
        s_spots.put(_spotId, new Spot(_publisherId, _mediaId, true));
    }
    public static void start(String _spotId)
    {
        Spot spot = s_spots.get(_spotId);
        if(spot != null) spot.started = true;
    }
    public static void stopAll()
    {
        for(Spot spot : s_spots.values()) spot.started = false;
    }
    public static void startAll()
    {
        for(Spot spot : s_spots.values()) spot.started = true;
    }
    public static void activityDestory()
    {
        s_spots.clear();
    }
    public static void showAd(Activity _activity, String _spotId)
    {
        Spot spot = s_spots.get(_spotId);
        if(spot != null && spot.fullScreen && spot.started) spot.shown++;
    }
    public static void showAd(Activity _activity, String _spotId, ViewGroup _container, boolean _adjust)
    {
        Spot spot = s_spots.get(_spotId);
        if(spot == null || spot.fullScreen || !spot.started) return;
        spot.shown++;
        float density = _activity.getResources().getDisplayMetrics().density;
        _container.removeAllViews();
        // _adjust is ignored: the box is always 320 by 50 dp, which is 960 by 150 pixels at
        // density 3.
        _container.addView(new AdBox(_activity), new ViewGroup.LayoutParams((int)(320 * density), (int)(50 * density)));
    }
    private static final class AdBox extends View
    {
        private final Paint m_paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        AdBox(Context _context)
        {
            super(_context);
            m_paint.setColor(Color.WHITE);
            m_paint.setTextAlign(Paint.Align.CENTER);
        }
        @Override
        protected void onDraw(Canvas canvas)
        {
            canvas.drawColor(Color.rgb(0x2E, 0x7D, 0x32));
            m_paint.setTextSize(getHeight() * 0.5f);
            canvas.drawText("Ad", getWidth() / 2f, getHeight() * 0.68f, m_paint);
        }
    }
}
