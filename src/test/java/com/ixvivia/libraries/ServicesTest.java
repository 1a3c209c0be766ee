/*
 * Exercises the device services that Linkage offers the engine. These are font drawing into
 * bitmaps, background music, vibration, opening links, locale and memory queries, message dialogs
 * and toasts, the text box, analytics events and resource loading. Dialogs and toasts are built on
 * Linkage's own message thread, so messageDialog idles that thread's looper before each result is
 * inspected. Values handed to the engine are read back from the report that stringFromJNI returns.
 */
package com.ixvivia.libraries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;
import android.widget.EditText;

import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

public class ServicesTest extends AppTest
{
    @Test
    public void fontDrawsTextIntoItsBitmap()
    {
        start();
        // This creates a font with a 256 by 256 bitmap; the returned index names it in later calls
        // and in m_map_font.
        int index = Linkage.FontInitialize(256, 256, 20, 1);
        // The result holds the drawn width and height in pixels.
        int[] word = Linkage.FontDrawString(index, "Hello", 0, 0, 0, 0);
        assertTrue(word[0] > 0 && word[0] < 256);
        int[] broken = Linkage.FontDrawString(index, "Hello\nHello", 0, 0, 0, 0);
        // A newline keeps the width of the widest line and doubles the height, since both lines
        // read Hello.
        assertArrayEquals(new int[] { word[0], 2 * word[1] }, broken);
        int[] wrapped = Linkage.FontDrawString(index, "Hello Hello Hello Hello Hello Hello Hello Hello", 0, 0, 0, 0);
        // Text wider than 256 pixels wraps, so the width stays inside the bitmap and the height
        // covers at least two lines.
        assertTrue("a line longer than the bitmap breaks", wrapped[0] <= 256 && wrapped[1] >= 2 * word[1]);
        Linkage.FontRestore(index);
        // Finalization removes only this index from m_map_font, and FontTearDown then empties the
        // map.
        Linkage.FontFinalization(index);
        assertEquals(null, Linkage.m_map_font.get(index));
        Linkage.FontTearDown();
        assertEquals(0, Linkage.m_map_font.size());
    }
    @Test
    public void backgroundMusicPlaysPausesSeeksAndStops()
    {
        // Every source reports a length of 60000 ms, so a seek to 1500 falls within range.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        start();
        Linkage.BgmLoad("bgm.ogg", true);
        // The second argument of BgmLoad sets looping.
        assertTrue(Linkage.m_bgm.isLooping());
        Linkage.BgmPlay();
        assertTrue(Linkage.BgmIsPlaying());
        Linkage.BgmPause();
        assertFalse(Linkage.BgmIsPlaying());
        Linkage.BgmSeek(1500);
        // Idling the main looper lets the posted seek finish before the position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1500, Linkage.m_bgm.getCurrentPosition());
        Linkage.BgmRestart();
        assertTrue(Linkage.BgmIsPlaying());
        Linkage.BgmStop();
        // Stopping leaves the player in PREPARED, so it can play again without a new load.
        assertEquals("prepared again", ShadowMediaPlayer.State.PREPARED, shadowOf(Linkage.m_bgm).getState());
        // This loads by resource id instead of by file name, and without looping.
        Linkage.BgmLoad(android.R.raw.loaderror, false);
        Linkage.BgmPlay();
        assertTrue(Linkage.BgmIsPlaying());
        Linkage.BgmRelese();
        assertFalse(Linkage.BgmIsPlaying());
    }
    @Test
    public void deviceServices()
    {
        start();
        Linkage.VibratePlay(300);
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        Linkage.VibrateStop();
        assertTrue(shadowOf(vibrator).isCancelled());
        Linkage.OpenURL("http://app-maker.example/");
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://app-maker.example/", open.getDataString());
        assertEquals(0, Linkage.GetLocaleType());
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4096 × 1024 bytes are available; both memory calls answer in units of 1024 bytes, which
        // gives 4096.
        memory.availMem = 4096 * 1024;
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        assertEquals(4096, Linkage.GetAppliMemory());
        assertEquals(4096, Linkage.GetAppliMemoryA());
    }
    @Test
    public void messagesShowOnTheirOwnThread()
    {
        start();
        // Each message call hands its work to the message thread, and messageDialog runs that work
        // and returns the newest dialog.
        Linkage.MessageBox("Title", "Body");
        assertEquals("Title", title(messageDialog()));
        // A toast makes no dialog, so the return value is ignored here.
        Linkage.MessageToast("Saved");
        messageDialog();
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
        // The debug box puts its text in the message, not the title.
        Linkage.MessageDebugBox("Debug");
        assertEquals("Debug", shadowOf(messageDialog()).getMessage().toString());
    }
    @Test
    public void textBoxHandsTheTextToTheEngine()
    {
        start();
        Linkage.TextBox("Name");
        AlertDialog dialog = messageDialog();
        EditText edit = (EditText) shadowOf(dialog).getView();
        assertEquals("Name", edit.getText().toString());
        edit.setText("Alice");
        // OK queues code 1 with the edited text for the engine, and the following idle delivers
        // it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        messageDialog();
        assertTrue(Linkage.stringFromJNI(), Linkage.stringFromJNI().contains(" textbox=1:Alice "));
        Linkage.TextBox("Name");
        // Cancel delivers code 0 with empty text.
        messageDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        messageDialog();
        assertTrue(Linkage.stringFromJNI(), Linkage.stringFromJNI().contains(" textbox=0: "));
    }
    @Test
    public void analyticsSendsEventHits()
    {
        start();
        // One event hit is expected, with category script, action and label from the two
        // arguments, the tracking id from AD_GoogleAnalytics and the screen name AppStart.
        Linkage.GoogleAnalyticsSend("stage", "clear");
        List<Map<String, String>> hits = GoogleAnalytics.getInstance(activity).getHits();
        Map<String, String> hit = hits.get(hits.size() - 1);
        assertEquals("script", hit.get("&ec"));
        assertEquals("stage", hit.get("&ea"));
        assertEquals("clear", hit.get("&el"));
        assertEquals(Linkage.AD_GoogleAnalytics, hit.get("&tid"));
        assertEquals("AppStart", hit.get("&cd"));
        // The hit just before is the Startup event sent during start.
        assertEquals("Startup", hits.get(hits.size() - 2).get("&ea"));
    }
    @Test
    public void resourcesLoad()
    {
        start();
        byte[] data = Linkage.LoadResourceData(android.R.drawable.star_on);
        // A PNG file's second byte is 'P', so this shows the raw file bytes come back undecoded.
        assertEquals("a PNG", 'P', data[1]);
        // LoadResourceTexture answers the decoded width and height.
        int[] size = Linkage.LoadResourceTexture(android.R.drawable.star_on);
        assertTrue(size[0] > 0 && size[1] > 0);
    }
}
