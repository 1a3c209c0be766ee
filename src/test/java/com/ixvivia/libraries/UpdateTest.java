/*
 * Checks the update notice against a local HTTP server that serves one XML notice, reached by
 * pointing the HTTP proxy properties at it. A dialog appears only when the notice date is later
 * than the save date, or later than the release date when the save date is empty. Under a Japanese
 * locale the text comes from the _jp fields. Taking the update sends the notice date to the engine
 * and opens the notice's url. NetworkCheck's answer for each connection type is checked too.
 */
package com.ixvivia.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class UpdateTest extends AppTest
{
    private static final String NOTICE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><update>"
            + "<title value=\"New stages\"/><text value=\"Ten new stages\"/>"
            + "<title_jp value=\"新ステージ\"/><text_jp value=\"10ステージ追加\"/>"
            + "<date value=\"2015/01/02 03:04\"/><url value=\"http://app-maker.example/get\"/><nend value=\"0\"/></update>";
    private HttpServer server;

    @Before
    public void serveNotice() throws Exception
    {
        // Port 0 lets the system choose a free port, which is then read back for the proxy
        // setting.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/android/update.xml", exchange -> {
            byte[] body = NOTICE.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // With the proxy set, requests for the notice path reach this server whatever host Linkage
        // names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        network(ConnectivityManager.TYPE_WIFI, "WIFI");
    }
    @After
    public void stopServer()
    {
        // The properties are cleared so that later tests do not go through a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop(0);
    }
    /** Checks for an update as the engine does, and answers the dialog that it shows, if any. */
    private AlertDialog check(String _saveDate) throws Exception
    {
        Linkage.Update_Check(_saveDate, 2);
        // Once waitLoadXML returns, the fetch is done and m_is_update_load reads 1.
        Linkage.waitLoadXML();
        assertEquals("the check has ended", 1, Linkage.m_is_update_load);
        // The dialog arrives through the main looper, so it is polled up to 100 times at 20 ms,
        // about two seconds, before null is returned.
        for(int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }
    @Test
    public void newerNoticeLeadsToTheUpdate() throws Exception
    {
        start();
        AlertDialog dialog = check("2014/12/31 00:00");
        assertEquals("New stages", title(dialog));
        assertEquals("Ten new stages", shadowOf(dialog).getMessage().toString());
        // The negative button takes the update. The engine gets code 2 with the notice date
        // reduced to digits, and the url is opened.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(Linkage.stringFromJNI(), Linkage.stringFromJNI().contains(" update=2:201501020304 "));
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://app-maker.example/get", open.getDataString());
    }
    @Test
    public void olderNoticeShowsNothing() throws Exception
    {
        start();
        // A save date later than the notice date shows no dialog, though the XML: log line proves
        // the notice was read.
        assertNull(check("2015/02/01 00:00"));
        assertTrue("the notice was read", ShadowLog.getLogsForTag(Linkage.TAG).stream().anyMatch(l -> l.msg.startsWith("XML:")));
    }
    @Test
    public void emptySaveDateMeansTheRelease() throws Exception
    {
        start();
        assertEquals("New stages", title(check("")));
    }
    @Test
    @Config(qualifiers = "ja-rJP")
    public void japaneseNoticeInJapanese() throws Exception
    {
        start();
        assertEquals("新ステージ", title(check("2014/12/31 00:00")));
    }
    @Test
    public void networkCheckAnswersByType()
    {
        start();
        // WIFI answers 2, MOBILE answers 1, and no network answers 0.
        assertEquals(2, Linkage.NetworkCheck(""));
        network(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        assertEquals(1, Linkage.NetworkCheck(""));
        network(0, null);
        assertEquals(0, Linkage.NetworkCheck(""));
    }
}
