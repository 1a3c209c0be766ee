/*
 * Bridges an Android activity and its GL view to a native library loaded when the class
 * initializes, with all state held in static fields. Startup stores the activity, measures the
 * screen, builds touch slots and the memory, font, message and music state, and then hands the
 * asset manager, files directory and screen size to native setup; run and SurfaceChanged forward
 * to native main, restore and init. The rest of the class is called for font textures, music,
 * vibration, dialogs, ads, in-app billing, game sign-in, update checks and analytics. Results go
 * back to the native side through the native Callback methods. The UI thread, worker threads and
 * whichever thread calls in all touch these fields, so Startup must run before other calls that
 * dereference the activity or fields it fills.
 */
package com.ixvivia.libraries;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Vibrator;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.util.Xml;
import android.view.Display;
import android.view.Gravity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.Games;
import com.google.example.games.basegameutils.GameHelper;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;

import jp.co.imobile.sdkads.android.ImobileSdkAd;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class Linkage
{
    static {
        // Runs once when the class is first initialized, before Startup or any native method can
        // be reached; if the library cannot be found, class initialization fails and none of the
        // native methods are usable.
        System.loadLibrary("aisystem");
    }
    /**
     * Set only by Startup; most methods below either test it for null or dereference it directly,
     * so they depend on Startup having run.
     */
    public static IxviviaActivity m_activity = null;
    public static GLView m_view = null;
    /**
     * Tracking ID given to newTracker in gaSetup; it has to be assigned before Startup, because
     * gaSetup is the first thing Startup does after storing the activity.
     */
    public static String AD_GoogleAnalytics = "";
    public static final boolean DEBUG = false;
    public static final String TAG = "density";
    public static final int SOUND_MAX = 31;
    /**
     * The order inside matters: analytics needs the activity, the scale values must exist before
     * any ad layout uses GetScaleFull, and the font, message and music state must exist before
     * native setup runs, so that native code can already use them during setup.
     */
    public static void Startup(IxviviaActivity _activity, GLView _glview)
    {
        m_activity = _activity;
        // Resetting these lets a new activity instance repeat the update check and tablet
        // detection, even though the static fields outlive the previous one.
        m_update_show = 0;
        m_is_update_load = 0;
        m_isTablet = 0;
        gaSetup();
        GoogleAnalyticsSend("Linkage", "Startup", "start");
        DisplayMetrics d = new DisplayMetrics();
        m_activity.getWindowManager().getDefaultDisplay().getMetrics(d);
        // Display density, for example 2.0 on a screen with 2 pixels per density-independent
        // pixel; it is the base factor that GetScaleFull multiplies by the assist scale.
        m_fScale = d.density;
        m_widthPixels = d.widthPixels;
        m_heightPixels = d.heightPixels;

        // The assist scale fits a 320x480 logical screen (480x320 when AD_Orientation is not 0)
        // into the real pixels, using the smaller ratio so the whole logical area fits. Example:
        // density 2, portrait, 1080x1920 pixels gives 640x960, so rateX is 1.6875 and rateY 2.0,
        // and the assist scale becomes 1.6875.
        m_fScaleAssist = 1.0f;
        float nScreenX, nScreenY;
        if (Linkage.AD_Orientation == 0) {
            nScreenX = 320 * m_fScale;
            nScreenY = 480 * m_fScale;
        }
        else {
            nScreenX = 480 * m_fScale;
            nScreenY = 320 * m_fScale;
        }
        // The float targets are truncated before comparison, so a screen whose pixel size equals
        // the scaled logical size keeps the assist scale at exactly 1.0.
        if (m_widthPixels != (int)nScreenX || m_heightPixels != (int)nScreenY) {
            float rateX = m_widthPixels / nScreenX;
            float rateY = m_heightPixels / nScreenY;
            if (rateX < rateY) {
                m_fScaleAssist = rateX;
            }
            else {
                m_fScaleAssist = rateY;
            }
        }

        Log.d(TAG, "Scale=" + m_fScale);
        Log.d(TAG, "Assist=" + m_fScaleAssist);

        // Fills the same metrics object again; d is the one whose width, height and density later
        // go to native setup.
        Display disp = m_activity.getWindowManager().getDefaultDisplay();
        disp.getMetrics(d);
        Context context = m_activity.getApplicationContext();
        Resources res = context.getResources();
        Configuration config = res.getConfiguration();
        // Before API 13, smallestScreenWidthDp is not available, so the coarse screen size class
        // is used instead, and LARGE or XLARGE counts as a tablet; from API 13 on, a smallest
        // width of at least 600dp counts as a tablet. m_isTablet later picks banner size and ad
        // network.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            int nLayout = config.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
            if (nLayout >= Configuration.SCREENLAYOUT_SIZE_LARGE) {
                Log.d(TAG, "Tablet");
                m_isTablet = 1;
            }
            else {
                Log.d(TAG, "Phone");
            }
        }
        else {
            if (config.smallestScreenWidthDp >= 600) {
                Log.d(TAG, "Tablet");
                m_isTablet = 1;
            }
            else {
                Log.d(TAG, "Phone");
            }
        }

        // Absolute path of the app's private files directory; it is passed to native setup and is
        // also the directory where doPurchase writes its file.
        m_dmt = _glview.getContext().getFilesDir().getAbsolutePath();
        m_vib = (Vibrator) m_activity.getSystemService(Context.VIBRATOR_SERVICE);

        // タッチ情報初期化
        m_touch = new Touch[MAX_TOUCH];
        // Each of the MAX_TOUCH slots starts with tap, time and touch at 0 and event at -1;
        // onDestroy nulls every slot and the array.
        for (int i = 0; i < MAX_TOUCH; i++) {
            m_touch[i] = new Touch();
            m_touch[i].tap			= 0;
            m_touch[i].event		= -1;
            m_touch[i].time			= 0;
            m_touch[i].touch		= 0;
        }

        // StartMemoryCheck must come first; without it GetAppliMemoryA just returns 0. The two
        // readings log available memory before and after native setup.
        StartMemoryCheck();
        GetAppliMemoryA();

        // These three create or clear the state that native setup may call into: FontSetup creates
        // the map that FontInitialize writes, and the other two reset the message and music
        // fields.
        FontSetup();
        MessageSetup();
        BgmSetup();

        AssetManager am = m_activity.getResources().getAssets();
        setup(am,m_dmt,d.widthPixels,d.heightPixels,d.density);
        GetAppliMemoryA();

        GoogleAnalyticsSend("Linkage", "Startup", "end");

    }

    /**
     * Tears down in a fixed order: memory is logged before EndMemoryCheck clears the monitor, and
     * the final analytics event is sent before gaDealloc, because GoogleAnalyticsSend does nothing
     * once the tracker is null. It does not call native dealloc; destruction does that separately.
     */
    public static void onDestroy() {
        for (int i = 0; i < MAX_TOUCH; i++) {
            m_touch[i] = null;
        }
        m_touch = null;
        // Stops and releases any loaded music player before the font map and message thread are
        // cleared.
        BgmDealloc();
        FontTearDown();
        MessageDealloc();
        adOnDestroy();
        GetAppliMemoryA();

        EndMemoryCheck();
        GooglePlayGame_destruction();
        InApp_destruction();
        GoogleAnalyticsSend("Linkage", "destruction", "exit");
        gaDealloc();
    }
    /**
     * Only forwards to native dealloc; the Java-side resources are released by onDestroy.
     */
    public static void destruction()
    {
        dealloc();
    }
    /**
     * Each call runs native main once; how often it is called is up to the caller.
     */
    public static void run()
    {
        main();
    }
    /**
     * Native restore is called before native init, both with the new surface size in pixels.
     */
    public static void SurfaceChanged(int _width, int _height)
    {
        Log.d(TAG, "SurfaceChanged width:" + _width + " height:"+ _height);
        restore(_width, _height);
        init(_width, _height);
    }
    public static void SurfaceCreated()
    {
    }
    public static float GetScale()
    {
        return m_fScale;
    }
    public static float GetScaleAssist()
    {
        return m_fScaleAssist;
    }
    /**
     * Pixels per logical unit; with density 2.0 and assist 1.6875 this is 3.375, so a
     * 320-unit-wide banner becomes 1080 pixels.
     */
    public static float GetScaleFull()
    {
        return (m_fScale * m_fScaleAssist);
    }
    /**
     * Polls the update flag every 100 ms and stops once it is nonzero or after 31 sleeps, about
     * 3.1 seconds; an interrupt ends the wait silently. It blocks the calling thread, which is the
     * UI thread when reached from adBannerShow.
     */
    public static void waitLoadXML()
    {
        int nWaitCount = 0;
        try {
            while(true) {
                if(m_is_update_load != 0) break;
                Thread.sleep(100);
                nWaitCount++;
                if(nWaitCount > 30) break;
            }
        }
        catch (Exception e){
        }
    }
    /**
     * Runs the update check at most once per Startup, because m_update_show is set before the
     * thread starts. When offline, the flag is set at once so that adBannerShow does not wait;
     * online, the worker thread sets it when it finishes, whether or not the fetch succeeded.
     */
    public static void Update_Check(final String _save_date, final int _slot_no)
    {
        if(NetworkCheck("") != 0) {
            if(m_update_show < 1)	{
                final String update_url = "http://app-maker.example/android/update.xml";
                m_update_show = 1;
                // Network access and XML parsing run on a separate thread; the dialog is later
                // posted to the UI thread by Update_ShowMessage.
                Thread thread = new Thread(new Runnable() {
					public void run() {
						String str = "";
						String xml_tag = "";							// タグ
						String xml_value = "";							// データ
						String xml_title = "";
						String xml_date = "";
						String xml_text = "";
						String xml_url = "";
						InputStream in = null;
						HttpURLConnection http = null;
						try {
							URL url = new URL(update_url);
							http = (HttpURLConnection) url.openConnection();
							http.setRequestMethod("GET");
							http.connect();
							in = http.getInputStream();
							XmlPullParser parser = Xml.newPullParser();
							parser.setInput(in, "UTF-8");
							int type = parser.getEventType();
							// Walks every pull-parser event. On each start tag other than the root
							// "update", the element's "value" attribute is stored by tag name, so
							// the data lives in attributes, not element text.
							while(type != XmlPullParser.END_DOCUMENT)	{
								switch(type)	{
									case XmlPullParser.START_TAG:
										xml_tag = parser.getName();
										if(!xml_tag.equalsIgnoreCase("update"))	{
											xml_value = parser.getAttributeValue(null, "value");
											Log.d(TAG, xml_value);
											// 言語別タイトルをセットする
											if(GetLocaleType() == 1) {
												if(xml_tag.equalsIgnoreCase("title_jp")) xml_title = xml_value;
												else if(xml_tag.equalsIgnoreCase("text_jp")) xml_text = xml_value;
											}
											else {
												if(xml_tag.equalsIgnoreCase("title")) xml_title = xml_value;
												else if(xml_tag.equalsIgnoreCase("text")) xml_text = xml_value;
											}
											if(xml_tag.equalsIgnoreCase("date")) xml_date = xml_value;
											if(xml_tag.equalsIgnoreCase("url")) xml_url = xml_value;
											if(xml_tag.equalsIgnoreCase("nend")) str = xml_value;
										}
										break;
									// xml_tag still holds the name of the last start tag, so the
									// closing tag of the url element triggers the dialog. Any
									// element coming after url in the document is not seen by that
									// dialog, because it has already been shown. Clearing xml_tag
									// keeps the root's closing tag from triggering a second one.
									case XmlPullParser.END_TAG:
										if(xml_tag.equalsIgnoreCase("url")) {
											m_is_update_load = 1;
											// アップデート呼び出し
											Update_ShowMessage(_save_date,_slot_no,xml_date,xml_title,xml_text,xml_url);
											xml_tag = "";
										}
										break;
								}
								type = parser.next();
							}
						} catch (Exception e) {
							Log.d(TAG, "error:" + e.toString());
						}
						finally {
							// Set on success and on failure alike, so waitLoadXML never waits on a
							// check that has ended.
							m_is_update_load = 1;
							try {
								if(http != null) http.disconnect();
								if(in != null) in.close();
							} catch (Exception e2) {
								Log.d(TAG, "error:" + e2.toString());
							}
						}
					}
                });
                thread.start();
            }
        }
        else {
            m_is_update_load = 1;	// offline: no check to wait for
        }
    }
    /**
     * Shows the update dialog only when the date from the XML is later than the effective save
     * date. Both dates are parsed as "yyyy/MM/dd HH:mm" in the US locale. If parsing throws, the
     * comparison is skipped and the dialog is shown anyway, and dateXml keeps whatever value it
     * had at that point.
     */
    public static void Update_ShowMessage(String _date_save, final int _slot_no, String _date, final String _title, final String _msg, final String _url)
    {
        if(m_activity != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.US);
            Date dateSave = new Date();
            Date dateXml = new Date();
            try {
                // An empty save stamp is replaced with APPLICATION_RELEASE, and a save stamp
                // earlier than or equal to the release stamp is raised to it. So a release's own
                // updates never prompt, even for old saves.
                if(_date_save.length()<=0) _date_save = APPLICATION_RELEASE;
                dateSave = sdf.parse(_date_save);
                if(sdf.parse(APPLICATION_RELEASE).compareTo(dateSave)>=0) {
                    dateSave = sdf.parse(APPLICATION_RELEASE);
                }
                Log.d(TAG,"SAVE:"+dateSave.toString());
                dateXml = sdf.parse(_date);
                Log.d(TAG,"XML:"+dateXml.toString());
                if(dateSave.compareTo(dateXml)>=0) {
                    return;
                }
            }
            catch(Exception e) {
                Log.d(TAG,"Error:"+e.getMessage());
            }

            // Packs the XML date into decimal digits YYYYMMDDhhmm: year times 10^8, month times
            // 10^6, day times 10^4, hour times 100, plus minute. The month gets 1 added because
            // Calendar months start at 0. The result is a long, since the year term alone exceeds
            // the int range.
            final long uptime;
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateXml);
            long time = 0;
            time += cal.get(Calendar.YEAR) * 100000000L;
            time += (cal.get(Calendar.MONTH) + 1) * 1000000L;
            time += cal.get(Calendar.DAY_OF_MONTH) * 10000L;
            time += cal.get(Calendar.HOUR_OF_DAY) * 100L;
            time += cal.get(Calendar.MINUTE);
            uptime = time;
            Log.d(TAG,"time:"+time);

            // The positive button is labelled with update_no and only closes the dialog. The
            // negative button is labelled with update_yes; it first hands the slot and packed date
            // to native code, and only then opens the update URL.
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    new AlertDialog.Builder(m_activity)
                    .setTitle(_title)
                    .setMessage(_msg)
                    .setPositiveButton(m_activity.getResources().getString(R.string.update_no),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    })
                    .setNegativeButton(m_activity.getResources().getString(R.string.update_yes),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // SaveDataにアップデート日を記録する
                            CallbackUpdateDate(_slot_no,uptime);
                            OpenURL(_url);
                        }
                    })
                    .create()
                    .show();
                }
            });
        }
    }
    /**
     * Returns 0 when there is no connected active network, 2 for a type name of WIFI and 1 for
     * MOBILE; any other connected type, such as ethernet, also returns 0. Callers treat 0 as
     * offline.
     */
    public static int NetworkCheck(String _url)
    {
        int network_type = 0;
        if(m_activity != null) {
            ConnectivityManager cm = (ConnectivityManager) m_activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo nInfo = cm.getActiveNetworkInfo();
            if (nInfo != null && nInfo.isConnected()) {
                if (nInfo.getTypeName().equals("WIFI")) {
                    network_type = 2;	// WIFI
                } else if (nInfo.getTypeName().equals("MOBILE")) {
                    network_type = 1;	// 3G
                }
            }
        }

        return network_type;
    }
    public static void LicenseChecker_Initialize()
    {
    }
    public static void LicenseChecker_destruction()
    {
    }
    public static void LicenseChecker_doCheck()
    {
    }
    public static void LicenseChecker_ShowError()
    {
    }
    /**
     * Filled asynchronously by onServiceConnected after InApp_Initialize binds, and cleared on
     * disconnect or by InApp_destruction; the query methods do nothing while it is null.
     */
    public static IInAppBillingService m_billingService = null;
    public static ServiceConnection m_serviceConnection = null;
    /**
     * Set to 1 by InApp_Finish(2) or InApp_UnlockOn.
     */
    public static int m_adunlock = 0;
    /**
     * Request code for the purchase screen; the activity's result for it is handled by
     * onInAppActivityResult.
     */
    public static final Integer INAPP_REQUEST_CODE					= 1001;
    /**
     * Response codes of in-app billing API version 3, compared against the RESPONSE_CODE values in
     * the returned bundles and intents.
     */
    public static final Integer BILLING_RESPONSE_RESULT_OK 		= 0;
    public static final Integer BILLING_RESPONSE_RESULT_USER_CANCELED 			= 1;
    public static final Integer BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE 	= 3;
    public static final Integer BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE 		= 4;
    public static final Integer BILLING_RESPONSE_RESULT_DEVELOPER_ERROR 		= 5;
    public static final Integer BILLING_RESPONSE_RESULT_ERROR 					= 6;
    public static final Integer BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED 	= 7;
    public static final Integer BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED 		= 8;
    /**
     * Binds at most once, because m_serviceConnection is only created while null. Binding is
     * asynchronous, so m_billingService is still null right after this returns and is set later on
     * the main thread.
     */
    public static void InApp_Initialize()
    {
        if(m_activity != null && m_serviceConnection==null) {
            m_serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
                    m_billingService = IInAppBillingService.Stub.asInterface(paramIBinder);
                }

                @Override
                public void onServiceDisconnected(ComponentName paramComponentName) {
                    m_billingService = null;
                }
            };
            m_activity.bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),m_serviceConnection, Context.BIND_AUTO_CREATE);
        }
    }
    /**
     * Unbinds and clears both fields, so a later InApp_Initialize binds anew.
     */
    public static void InApp_destruction()
    {
        if(m_serviceConnection!=null) {
            m_activity.unbindService(m_serviceConnection);
        }
        m_billingService = null;
        m_serviceConnection = null;
    }
    /**
     * When online, it reports status 1 to native code, binds the service and asks for a buy intent
     * for AD_GooglePlayPurchasedID. An already owned item is unlocked at once (status 2). For an
     * OK response it starts the purchase screen and returns, so the outcome arrives in
     * onInAppActivityResult. Any other code, or any exception, ends with the failure message and
     * status 3. When offline it only shows a message and sends no status.
     */
    public static void InApp_RequestInApp()
    {
        if(m_activity != null) {
            try {
                if (NetworkCheck("") == 0) {
                    MessageBox(m_activity.getResources().getString(R.string.network_ng_title), m_activity.getResources().getString(R.string.network_ng_message));
                } else {
                    CallbackInappStatus(1);
                    InApp_Initialize();
                    // サービス接続待ち
                    while (m_billingService == null) {
                        m_activity.wait(1);
                    }
                    // The first argument is billing API version 3; the developer payload is a
                    // fixed string.
                    Bundle buy_intent_bundle = m_billingService.getBuyIntent(3, m_activity.getPackageName(), Linkage.AD_GooglePlayPurchasedID, "inapp", "developerPayload");
                    int responseCode = buy_intent_bundle.getInt("RESPONSE_CODE");
                    if (responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                        // For an owned item, the token of the last owned purchase is written to
                        // the unlock file before the success message is shown.
                        String purchaseToken = InApp_RequestInAppUser();
                        doPurchase(purchaseToken);
                        Log.v("density", "購入済み");
                        MessageBox(m_activity.getResources().getString(R.string.inapp_ok_title), m_activity.getResources().getString(R.string.inapp_ok_message));
                        InApp_Finish(2);
                    } else if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                        Log.e("density", "コードエラー:" + responseCode);
                        throw new Exception("コードエラー:" + responseCode);
                    } else {
                        PendingIntent pending_intent = buy_intent_bundle.getParcelable("BUY_INTENT");
                        m_activity.startIntentSenderForResult(
                                pending_intent.getIntentSender(),
                                INAPP_REQUEST_CODE, new Intent(),
                                Integer.valueOf(0),
                                Integer.valueOf(0),
                                Integer.valueOf(0));
                    }
                    return;
                }
            } catch (Exception e) {
                Log.e("density", "失敗！！");
                MessageBox(m_activity.getResources().getString(R.string.inapp_ng_title), m_activity.getResources().getString(R.string.inapp_ng_message));
                InApp_Finish(3);
            }
        }
    }
    /**
     * Follows the same steps as InApp_RequestInApp, but only ITEM_ALREADY_OWNED counts as
     * restorable. An OK response means the item can still be bought, so nothing is owned, and it
     * ends with the restore-failed message and status 3 without starting a purchase.
     */
    public static void InApp_RestoreInApp()
    {
        if(m_activity != null) {
            try {
                if (NetworkCheck("") == 0) {
                    MessageBox(m_activity.getResources().getString(R.string.network_ng_title), m_activity.getResources().getString(R.string.network_ng_message));
                } else {
                    CallbackInappStatus(1);
                    InApp_Initialize();
                    // サービス接続待ち
                    while (m_billingService == null) {
                        m_activity.wait(1);
                    }
                    Bundle buy_intent_bundle = m_billingService.getBuyIntent(3, m_activity.getPackageName(), Linkage.AD_GooglePlayPurchasedID, "inapp", "developerPayload");
                    int responseCode = buy_intent_bundle.getInt("RESPONSE_CODE");
                    if (responseCode == BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED) {
                        String purchaseToken = InApp_RequestInAppUser();
                        doPurchase(purchaseToken);
                        Log.v("density", "購入済み");
                        MessageBox(m_activity.getResources().getString(R.string.inapp_ok_title), m_activity.getResources().getString(R.string.inapp_ok_message));
                        InApp_Finish(2);
                    } else if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                        Log.e("density", "コードエラー:" + responseCode);
                        throw new Exception("コードエラー:" + responseCode);
                    }
                    else {
                        // 復帰できない
                        MessageBox(m_activity.getResources().getString(R.string.inapp_restore_ng_title), m_activity.getResources().getString(R.string.inapp_restore_ng_message));
                        InApp_Finish(3);
                    }
                }
            } catch (Exception e) {
                Log.e("density", "失敗！！");
                MessageBox(m_activity.getResources().getString(R.string.inapp_restore_ng_title), m_activity.getResources().getString(R.string.inapp_restore_ng_message));
                InApp_Finish(3);
            }
        }
    }
    /**
     * A missing RESPONSE_CODE reads as 0, which is OK. A cancel, another code or any parsing error
     * leaves purchaseState at -1, so the finally block shows the cancel message and sends status
     * 3. Only a purchaseState of 0 in the purchase JSON writes the unlock file and sends status 2.
     */
    public static void onInAppActivityResult(int requestCode, int resultCode, Intent data)
    {
        String purchaseToken = "";
        int purchaseState = -1;


        try {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            Log.v("density", "responseCode:" + responseCode);
            if(responseCode == BILLING_RESPONSE_RESULT_USER_CANCELED) {
                Log.v("density", "キャンセル");
                throw new Exception("キャンセル");
            }
            if (responseCode != BILLING_RESPONSE_RESULT_OK) {
                Log.e("density", "コードエラー:" + responseCode);
                throw new Exception("コードエラー:" + responseCode);
            }

            String purchase_data = data.getStringExtra("INAPP_PURCHASE_DATA");
            JSONObject object = new JSONObject(purchase_data);

            Log.v("density", "orderId = " + object.getString("orderId"));
            purchaseState = object.getInt("purchaseState");
            purchaseToken = object.getString("purchaseToken");
        } catch (Exception e) {
            Log.e("density", "失敗！！");
        }
        finally {
            if (purchaseState == 0) {
                doPurchase(purchaseToken);
                MessageBox(m_activity.getResources().getString(R.string.inapp_ok_title), m_activity.getResources().getString(R.string.inapp_ok_message));
                InApp_Finish(2);
            }
            else {
                MessageBox(m_activity.getResources().getString(R.string.inapp_cancel_title), m_activity.getResources().getString(R.string.inapp_cancel_message));
                InApp_Finish(3);
            }
        }
    }
    /**
     * Queries product details for the single configured product ID and only logs them; nothing is
     * returned or stored. It does nothing until the service is bound.
     */
    public static void InApp_RequestInAppList()
    {
        if(m_activity != null && m_billingService!=null) {
            try {
                ArrayList<String> request_id_list = new ArrayList();
                request_id_list.add(Linkage.AD_GooglePlayPurchasedID);
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", request_id_list);
                Bundle details = m_billingService.getSkuDetails(3, m_activity.getPackageName(), "inapp", query);
                int responseCode = details.getInt("RESPONSE_CODE");
                if (responseCode != BILLING_RESPONSE_RESULT_OK) throw new Exception("コードエラー");

                ArrayList<String> response_list = details.getStringArrayList("DETAILS_LIST");
                for (String row : response_list) {
                    JSONObject object = new JSONObject(row);
                    Log.v("density", "productId = " + object.getString("productId"));
                    Log.v("density", "type = " + object.getString("type"));
                    Log.v("density", "price = " + object.getString("price"));
                    Log.v("density", "title = " + object.getString("title"));
                    Log.v("density", "description = " + object.getString("description"));
                }
            } catch (Exception e) {
                Log.e("density", "失敗！！");
            }
        }
    }
    /**
     * Returns the purchase token of the last entry in the owned list, because each loop pass
     * overwrites it. When the activity or service is missing, the initial value is returned
     * unchanged.
     */
    public static String InApp_RequestInAppUser()
    {
        String purchaseToken = "";
        if(m_activity != null && m_billingService!=null) {
            try {
                Bundle owned_items = m_billingService.getPurchases(3, m_activity.getPackageName(), "inapp", null);
                int responseCode = owned_items.getInt("RESPONSE_CODE");
                if (responseCode != BILLING_RESPONSE_RESULT_OK) throw new Exception("コードエラー");
                ArrayList<String> data_list = owned_items.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                for (int i = 0; i < data_list.size(); i++) {
                    String row = data_list.get(i);
                    JSONObject object = new JSONObject(row);
                    Log.v("result", "orderId = " + object.getString("orderId"));
                    Log.v("result", "packageName = " + object.getString("packageName"));
                    Log.v("result", "productId = " + object.getString("productId"));
                    Log.v("result", "purchaseTime = " + object.getString("purchaseTime"));
                    Log.v("result", "purchaseState = " + object.getString("purchaseState"));
                    Log.v("result", "developerPayload = " + object.getString("developerPayload"));
                    purchaseToken = object.getString("purchaseToken");
                }
                if(purchaseToken=="") purchaseToken += "1";
            } catch (Exception e) {
                Log.e("density", "失敗！！");
                if(purchaseToken=="") purchaseToken += "1";
            }
            finally {
                Log.v("density", "情報取得完了");
            }
        }
        return purchaseToken;
    }
    /**
     * Consumes the purchase with the given token so it can be bought again; the returned status is
     * not checked, and only exceptions are logged.
     */
    public static void InApp_RequestInAppConsumption(String _token)
    {
        if(m_activity != null && m_billingService!=null) {
            try {
                m_billingService.consumePurchase(3, m_activity.getPackageName(), _token);
                int responseCode = BILLING_RESPONSE_RESULT_OK;
            } catch (Exception e) {
                Log.e("density", "失敗！！");
            }
        }
    }
    /**
     * Overwrites the private file "adunlock" in the files directory with the token bytes. Open or
     * write errors are only printed, and the log line about the file is written either way.
     */
    public static void doPurchase(String _token)
    {
        if(m_activity != null) {
            FileOutputStream fileOutputStream = null;
            String fName = "adunlock";
            try {
                fileOutputStream = m_activity.openFileOutput(fName,m_activity.MODE_PRIVATE);
                fileOutputStream.write(_token.getBytes());
                fileOutputStream.close();
            } catch (FileNotFoundException e) {
                System.out.println(e);
            } catch (IOException e) {
                System.out.println(e);
            }
            Log.v("density","アンロックファイル作成:"+m_dmt+"/"+fName);
        }
    }
    /**
     * Only sets the flag; unlike InApp_Finish(2), it does not hide the banner.
     */
    public static void InApp_UnlockOn()
    {
        m_adunlock = 1;
    }
    /**
     * In this class, status 1 is sent when a request starts, 2 on success and 3 on failure or
     * cancel. Success also sets the unlock flag and hides the banner.
     */
    public static void InApp_Finish(int _status)
    {
        CallbackInappStatus(_status);
        if(_status==2) {
            m_adunlock = 1;
            adBannerHide();
        }
    }
    public static final int RC_RESOLVE = 5000;
    protected static final String mDebugTag = "GameHelper";
    protected static final boolean mDebugLog = DEBUG;
    /**
     * Created lazily by GooglePlayGame_Initialize or the first login. m_login is set within this
     * class to 0 (idle), 1 (sign-in started) or 2 (found already signed in).
     */
    public static GameHelper m_GH = null;
    public static int m_login = 0;
    /**
     * CLIENT_GAMES is declared further down, but as a static final int with a constant initializer
     * it is a compile-time constant, so this field gets 1 rather than a default 0.
     */
    public static int mRequestedClients = Linkage.CLIENT_GAMES;
    public static String[] mAdditionalScopes;
    public static final int CLIENT_GAMES = 1;
    public static final int CLIENT_PLUS = 2;
    public static final int CLIENT_ALL = 11;
    public static final int RC_UNUSED = 5001;
    /**
     * Creates and sets up the helper only when none exists, so repeated calls keep the first
     * instance and its login state.
     */
    public static void GooglePlayGame_Initialize()
    {
        if(m_GH == null) {
            m_login = 0;
            m_GH = new GameHelper(m_activity, mRequestedClients);
            m_GH.setup(m_activity);
            Log.i(mDebugTag, "GooglePlayGame_Initialize");
        }
    }
    /**
     * Drops the helper reference and resets the login state without signing out.
     */
    public static void GooglePlayGame_destruction()
    {
        m_GH = null;
        m_login = 0;
    }

    /**
     * The lifecycle forwards do nothing until the helper exists.
     */
    public static void GooglePlayGame_onStart()
    {
        if(m_GH != null) m_GH.onStart(m_activity);
    }
    public static void GooglePlayGame_onStop()
    {
        if(m_GH != null) m_GH.onStop();
    }
    public static void GooglePlayGame_onActivityResult(int request,int response,Intent data)
    {
        if(m_GH != null) m_GH.onActivityResult(request, response, data);
    }
    /**
     * Setting m_login to 1 before posting makes calls made while a sign-in is pending return at
     * once. On the UI thread, an already signed-in helper moves the state to 2. Otherwise sign-in
     * is started, and retried once if it throws; a second failure resets the state to 0. After a
     * successful start this method leaves the state at 1.
     */
    public static void GooglePlayGame_Login()
    {
        if(m_activity != null && m_login < 1) {
            m_login = 1;
            m_activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if(m_GH == null) GooglePlayGame_Initialize();

                    if(m_GH.isSignedIn()) {
                        m_login = 2;
                    }
                    else {
                        Log.i(mDebugTag, "GooglePlayGame_Login Start");
                        try {
                            m_GH.beginUserInitiatedSignIn();
                            Log.i(mDebugTag, "GooglePlayGame_Login End");
                        }
                        catch (Exception e) {
                            try {
                                m_GH.beginUserInitiatedSignIn();
                                Log.i(mDebugTag, "GooglePlayGame_Login catch End");
                            }
                            catch(Exception e2) {
                                m_login = 0;
                                Log.i(mDebugTag, "GooglePlayGame_Login Error");
                            }
                        }
                    }
                }
            });
        }
    }
    /**
     * Resets the state before signing out, so a later login call is not blocked by the m_login
     * guard.
     */
    public static void GooglePlayGame_Logout()
    {
        if(m_GH != null) {
            m_login = 0;
            m_GH.signOut();
        }
    }
    /**
     * Returns 1 only when a helper exists and reports signed in; the m_login value itself is not
     * returned.
     */
    public static int GooglePlayGame_isLogin()
    {
        int login = 0;

        if(m_GH != null && m_login >= 0) {
            if(m_GH.isSignedIn()) {
                login = 1;
            }
        }
        return login;
    }
    /**
     * Polls every 100 ms while m_login is 1 and gives up after 25 sleeps, about 2.5 seconds,
     * resetting it to 0. An interrupt sets the count to 100, which passes the limit at once and
     * also resets the state to 0.
     */
    public static void GooglePlayGame_WaitLogin()
    {
        if(m_GH != null) {
            int nWaitCount = 0;
            while(true) {
                if(m_login != 1) break;
                try {
                    Thread.sleep(100);
                    nWaitCount++;
                }
                catch(Exception e) {
                    nWaitCount = 100;
                }
                if(nWaitCount>=25) {
                    m_login = 0;
                    break;
                }
            }
        }
    }
    /**
     * The show and send methods post to the UI thread and check isSignedIn again there, because
     * sign-in can change between the call and the run; RC_UNUSED is passed as the request code.
     */
    public static void GooglePlayGame_LeaderboardShow()
    {
        if(m_activity != null && m_GH != null && m_login >= 0) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(m_GH.isSignedIn()) {
                        m_activity.startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(m_GH.getApiClient()), RC_UNUSED);
                    }
                }
            });
        }
    }
    public static void GooglePlayGame_LeaderboardSend(final String _id, final int _score)
    {
        if(m_activity != null && m_GH != null && m_login >= 0) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(m_GH.isSignedIn()) {
                        Games.Leaderboards.submitScore(m_GH.getApiClient(), _id, _score);
                    }
                }
            });
        }
    }
    public static void GooglePlayGame_AchievementShow()
    {
        if(m_activity != null && m_GH != null && m_login >= 0) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(m_GH.isSignedIn()) {
                        m_activity.startActivityForResult(Games.Achievements.getAchievementsIntent(m_GH.getApiClient()), RC_UNUSED);
                    }
                }
            });
        }
    }
    /**
     * The rate is truncated to an int and sent as an increment step count, not a percentage; for
     * example 2.9 sends 2 and 0.5 sends nothing.
     */
    public static void GooglePlayGame_AchievementSend(final String _id, final float _rate)
    {
        if(m_activity != null && m_GH != null && m_login >= 0) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    int nRate = (int)_rate;
                    if(m_GH.isSignedIn() && nRate > 0) {
                        Games.Achievements.increment(m_GH.getApiClient(), _id, nRate);
                    }
                }
            });
        }
    }
    public static int GooglePlayGame_AchievementCompleted(final String _id)
    {
        int result = 0;
        if(m_login >= 0) {
        }
        return result;
    }
    /**
     * Scratch pointer to the font being worked on; each font method loads it from the map by index
     * and most clear it afterwards. FontDrawStringA reads it directly, so it relies on its caller
     * having set it.
     */
    public static TextureFont							m_font;
    /**
     * One font: an offscreen bitmap with a canvas drawing into it, the paint holding size and
     * boldness, the bitmap size used for wrapping and clipping, the spacing set per draw, and the
     * rounded font-metric top and bottom.
     */
    private static class TextureFont{
        int											width;
        int											height;
        Bitmap										image;
        Canvas										canvas;
        Paint										paint;
        int											indention_x;
        int											indention_y;
        int											font_top_offset;
        int											font_bottom_offset;
    }
    /**
     * Handles start at 1 and only increase; a removed handle is never handed out again until
     * FontSetup or FontTearDown resets the counter.
     */
    static public int									m_map_font_counter;
    static public SparseArray<TextureFont>				m_map_font;
    /**
     * Creates an ARGB_4444 bitmap of the given size and a white anti-aliased paint. It uploads the
     * bitmap to whatever texture is bound to GL_TEXTURE_2D on the calling thread, so a GL context
     * must be current with the target texture bound. Returns the new handle, for example 1 for the
     * first font after FontSetup.
     */
    static public int FontInitialize(int _width, int _height,int _font_size,int _font_bold)
    {
        m_font          				= new TextureFont();
        m_font.width 					= _width;
        m_font.height 					= _height;
        m_font.indention_x 				= 0;
        m_font.indention_y 				= 0;

        m_font.image 					= Bitmap.createBitmap(_width, _height, Bitmap.Config.ARGB_4444);
        m_font.canvas 					= new Canvas(m_font.image);

        m_font.paint 					= new Paint();
        m_font.paint.setTextSize( _font_size );
        m_font.paint.setAntiAlias( true );						// for texturing
        if( _font_bold > 0 ) {
            m_font.paint.setFakeBoldText( true );
        }
        m_font.paint.setARGB( 0xFF, 0xFF, 0xFF, 0xFF );
        Paint.FontMetrics m 			= m_font.paint.getFontMetrics();
        // FontMetrics.top is negative (above the baseline) and bottom positive; ceil rounds toward
        // positive infinity, so a top of -23.7 becomes -23 and a bottom of 6.2 becomes 7, giving a
        // line height of 30 plus indention_y.
        m_font.font_top_offset 			=(int) Math.ceil( m.top );
        m_font.font_bottom_offset 		=(int) Math.ceil( m.bottom );

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_font.image, 0);

        m_map_font_counter++;
        m_map_font.put(m_map_font_counter, m_font);
        return m_map_font_counter;
    }
    static public void FontSetup()
    {
        m_font  					= null;
        m_map_font_counter 			= 0;
        m_map_font 					= new SparseArray<Linkage.TextureFont>();
    }
    /**
     * Recycles the bitmap and removes the entry; an unknown index only leaves the map unchanged,
     * and m_font is left null either way.
     */
    static public void FontFinalization(int _index)
    {
        m_font = m_map_font.get(_index);
        if( m_font != null ) {
            if( m_font.canvas != null ) {
                m_font.canvas 			= null;
            }
            if( m_font.paint != null ) {
                m_font.paint 			= null;
            }
            if( m_font.image != null ) {
                m_font.image.recycle();
            }
            m_font 						= null;
        }
        m_map_font.remove(_index);
    }
    /**
     * Uploads the kept bitmap again into the currently bound texture with texImage2D, which
     * allocates the texture storage; the index must exist in the map.
     */
    static public void FontRestore(int _index)
    {
        m_font = m_map_font.get(_index);
        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, m_font.image, 0);
        m_font = null;
    }
    /**
     * Empties the map and resets the handle counter without recycling the bitmaps.
     */
    static public void FontTearDown()
    {
        m_map_font.clear();
        m_map_font_counter = 0;
        m_font = null;
    }
    /**
     * Draws the text line by line into the current font's bitmap. Lines wrap at the bitmap width
     * and also break at newlines, and drawing stops before a line that would reach the bitmap
     * height. Returns {widest line width, total height}, covering only the lines actually drawn.
     */
    static public int[] FontDrawStringA(String _text,int _offset_x,int _offset_y)
    {
        int[] size  = new int[2] ;

        int y 			= _offset_y;
        int line_height = 0;
        int max_width 	= 0;
        int	max_height 	= 0;

        int line_end_index 		= 1;
        int string_draw_index 	= 0;

        int measureString_index;
        String measureString;
        // breakText returns 0 once the remaining substring is empty, which ends the loop; text
        // longer than the bitmap can hold ends at the height check instead.
        while( line_end_index != 0) {
            measureString 		= _text.substring( string_draw_index );

            line_end_index 		= m_font.paint.breakText( measureString, true, m_font.width, null );
            if( line_end_index == 0 ) break;

            // A newline at the very start adds a blank line of the previous line's height and
            // skips the newline. For "A\n\nB", "A" is drawn, the index moves past the first
            // newline, the second newline adds one blank line, and then "B" is drawn.
            measureString_index 	= measureString.indexOf("\n");
            if(measureString_index == 0) {
                // 先頭に改行があるだけだった場合
                max_height += line_height;
                string_draw_index++;
                continue;
            }
            else if( measureString_index > 0 && measureString_index < line_end_index ) line_end_index 	= measureString_index;

            // 文字列取得
            String line = _text.substring( string_draw_index, string_draw_index + line_end_index );

            // 行高さ（次の行のオフセットになる）
            line_height 		= (-m_font.font_top_offset + m_font.font_bottom_offset) + m_font.indention_y;
            // Y座標を調整（原点はベースライン）
            int from_y 			= y + max_height - m_font.font_top_offset;
            // The test runs before drawing, so a line whose bottom would reach the bitmap height
            // is neither drawn nor counted in the returned height.
            if( y + max_height + line_height >= m_font.height ) break;
            // 描画関数
            m_font.canvas.drawText( line, _offset_x, from_y, m_font.paint );

            // 表示する最大の横幅
            int line_width 		= (int)m_font.paint.measureText(line) - m_font.indention_x;
            if( max_width < line_width ) max_width = line_width;

            // 次に移動
            max_height 			+= line_height;
            string_draw_index 	+= line_end_index;
            if( measureString_index > 0 ) string_draw_index++;
        }
        size[0] = max_width;
        size[1] = max_height;

        return size;
    }
    /**
     * Clears the bitmap, draws the text and uploads it with texSubImage2D into the currently bound
     * texture. That texture must already hold storage at least this size, from FontInitialize or
     * FontRestore. The colour string is in Color.parseColor's #AARRGGBB form with an alpha byte of
     * zero, so undrawn pixels are transparent.
     */
    static public int[] FontDrawString(int _index, String _text,int _offset_x,int _offset_y,int _indention_x,int _indention_y)
    {
        m_font = m_map_font.get(_index);
        m_font.indention_x = _indention_x;
        m_font.indention_y = _indention_y;
        m_font.image.eraseColor(Color.parseColor("#000000FF"));
        m_font.paint.setARGB( 0xFF, 0xFF, 0xFF, 0xFF );
        int[] size = FontDrawStringA(_text, _offset_x, _offset_y);
        GLUtils.texSubImage2D(GL10.GL_TEXTURE_2D, 0, 0, 0, m_font.image );
        m_font = null;
        return size;
    }
    /**
     * At most one music player exists; each load releases the previous one first.
     */
    public static MediaPlayer m_bgm = null;
    public static void BgmSetup()
    {
        m_bgm =  null;
    }
    public static void BgmDealloc()
    {
        BgmRelese();
    }
    /**
     * MediaPlayer.create returns a player that is already prepared, so BgmPlay can start it
     * without calling prepare.
     */
    public static void BgmLoad(int _resource_id,boolean _looping)
    {
        BgmRelese();
        m_bgm = MediaPlayer.create(m_activity.getApplicationContext(), _resource_id);
        m_bgm.setLooping(_looping);
    }
    /**
     * Reads from an asset file descriptor and prepares synchronously; the descriptor can be closed
     * after setDataSource has taken its offset and length.
     */
    public static void BgmLoad(String _fname,boolean _looping)
    {
        BgmRelese();
        try {
            m_bgm = new MediaPlayer();
            AssetFileDescriptor afd = m_activity.getAssets().openFd(_fname);
            m_bgm.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            m_bgm.prepare();
            m_bgm.setLooping(_looping);
        }
        catch(IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Stops before releasing, then nulls the field, so every other music method becomes a no-op
     * until the next load.
     */
    public static void BgmRelese()
    {
        if(m_bgm != null) {
            if(m_bgm.isPlaying()) m_bgm.stop();
            m_bgm.release();
            m_bgm = null;
        }
    }
    public static void BgmPlay()
    {
        if(m_bgm != null) {
            if(!m_bgm.isPlaying()) m_bgm.start();
        }
    }
    /**
     * Does the same as BgmPlay; start on a paused player resumes from the paused position.
     */
    public static void BgmRestart()
    {
        if(m_bgm != null) {
            if(!m_bgm.isPlaying()) m_bgm.start();
        }
    }
    /**
     * A stopped MediaPlayer has to be prepared again before it can start, so prepare follows stop,
     * letting a later BgmPlay start from the beginning. A paused player is not playing, so it is
     * left as it is.
     */
    public static void BgmStop()
    {
        if(m_bgm != null) {
            if(m_bgm.isPlaying()) {
                m_bgm.stop();
                try {
                    m_bgm.prepare();
                }
                catch(IllegalStateException e) {
                    e.printStackTrace();
                }
                catch(IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    public static void BgmSeek(int _msec)
    {
        if(m_bgm != null) {
            m_bgm.seekTo(_msec);
        }
    }
    public static void BgmPause()
    {
        if(m_bgm != null) {
            m_bgm.pause();
        }
    }
    public static boolean BgmIsPlaying()
    {
        if(m_bgm == null) return false;
        return m_bgm.isPlaying();
    }
    /**
     * Obtained in Startup; the vibrate methods dereference it without a null check.
     */
    public static Vibrator		m_vib = null;
    public static void VibratePlay(int _msec)
    {
        m_vib.vibrate(_msec);
    }
    public static void VibrateStop()
    {
        m_vib.cancel();
    }
    /**
     * Hands the URL to any app that can view it; with no such app, startActivity throws
     * ActivityNotFoundException.
     */
    public static void OpenURL(String _url)
    {
        Uri myUri = Uri.parse(_url);
        Intent webIntent = new Intent(Intent.ACTION_VIEW, myUri);
        m_activity.startActivity(webIntent);
    }
    /**
     * Returns 1 only when the default locale equals Locale.JAPAN exactly (language ja and country
     * JP); ja with another country, or no country, returns 0. Update text, ad networks and the
     * interstitial frequency all branch on this value.
     */
    public static int GetLocaleType()
    {
        int type = 0;
        if(Locale.JAPAN.equals(Locale.getDefault())) type = 1;
        return type;
    }
    public static ActivityManager m_activityManager = null;
    public static ActivityManager.MemoryInfo m_memoryInfo = null;
    public static void StartMemoryCheck()
    {
        m_activityManager = (ActivityManager)m_activity.getSystemService(Context.ACTIVITY_SERVICE);
        m_memoryInfo = new ActivityManager.MemoryInfo();
    }
    public static void EndMemoryCheck()
    {
        m_memoryInfo = null;
        m_activityManager = null;
    }
    /**
     * Returns available system memory in KB, for example 1,048,576 for 1 GB, and logs it; it
     * returns 0 outside StartMemoryCheck/EndMemoryCheck.
     */
    public static int GetAppliMemoryA()
    {
        int nAvailMem = 0;
        if(m_activityManager == null) {
            nAvailMem = 0;
        }
        else {
            m_activityManager.getMemoryInfo(m_memoryInfo);
            Log.v("density", "memoryInfo.availMem[KB] = " + (int)(m_memoryInfo.availMem/1024));
            nAvailMem = (int)(m_memoryInfo.availMem/1024);
        }
        return nAvailMem;
    }
    /**
     * Same reading without the log or the null check, so it needs StartMemoryCheck to have run.
     */
    public static int GetAppliMemory()
    {
        int availMem = 0;
        m_activityManager.getMemoryInfo(m_memoryInfo);
        availMem = (int)(m_memoryInfo.availMem/1024);
        return availMem;
    }
    /**
     * Shared between the caller and the posted runnables, which read them only when they run; a
     * second message posted before the first runs replaces the text the first one shows.
     */
    public static String m_title = "";
    public static String m_message = "";
    public static void MessageSetup()
    {
        m_ht = null;
        m_title = "";
        m_message = "";
    }
    public static void MessageDealloc()
    {
        if(m_ht!=null) m_ht.quit();
        m_ht = null;
        m_title = "";
        m_message = "";
    }
    /**
     * Each new message quits the previous HandlerThread and starts a fresh one.
     */
    public static HandlerThread m_ht = null;
    private static void displayToast() {
        Toast.makeText(m_activity, m_message, Toast.LENGTH_LONG).show();
    }
    static public void ShowMessageBox() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(m_activity);
        alertDialogBuilder.setTitle(m_title);
        alertDialogBuilder.setMessage(m_message);
        alertDialogBuilder.setPositiveButton("OK",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialogBuilder.setCancelable(true);

        AlertDialog alertDialog = alertDialogBuilder.create();

        alertDialog.show();
    }
    /**
     * OK sends status 1 and the edited text to native code, and Cancel sends 0 with an empty
     * string; dismissing the dialog any other way calls neither.
     */
    public static void showTextBox()
    {
        final EditText editView = new EditText(m_activity);
        editView.setText(m_message);
        new AlertDialog.Builder(m_activity)
        .setIcon(android.R.drawable.ic_dialog_info)
        .setTitle(m_title)
        .setView(editView)
        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
                CallbackTextbox(1, editView.getText().toString());
            }
        })
        .setNegativeButton("キャンセル", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton){
                CallbackTextbox(0, "");
            }
        })
        .show();
    }
    /**
     * Type 1 shows a titled box with OK, 2 a long toast, 3 the text input box, and any other value
     * a message-only dialog. The runnable is posted to a new HandlerThread with its own Looper
     * rather than to the UI thread. Quitting the previous thread first drops its runnable if that
     * one has not run yet.
     */
    private static void displayMessageThroughHandlerThread(String _title,String _message,int _type) {
        m_title = _title;
        m_message = _message;
        if(m_ht != null) m_ht.quit();
        m_ht = new HandlerThread("MessageThread");
        m_ht.start();
        Handler h = new Handler(m_ht.getLooper());
        Runnable run = null;
        if (_type == 1) {
            run = new Runnable() {
                @Override
                public void run() {
                    ShowMessageBox();
                }
            };
        } else if (_type == 2) {
            run = new Runnable() {
                @Override
                public void run() {
                    displayToast();
                }
            };
        } else if (_type == 3) {
            run = new Runnable() {
                @Override
                public void run() {
                    showTextBox();
                }
            };
        }
        else {
            run = new Runnable() {

                @Override
                public void run() {
                    new AlertDialog.Builder(m_activity)
                            .setMessage(m_message)
                            .show();
                }
            };
        }
        h.post(run);
    }
    /**
     * MessageBox, MessageToast, MessageDebugBox and TextBox differ only in the type passed and the
     * title; TextBox always uses a fixed Japanese title.
     */
    public static void MessageBox(String _title,String _message)
    {
        displayMessageThroughHandlerThread(_title, _message, 1);
    }
    public static void MessageToast(String _message)
    {
        displayMessageThroughHandlerThread("", _message, 2);
    }
    public static void MessageDebugBox(String _message)
    {
        displayMessageThroughHandlerThread("", _message, 0);
    }
    public static void TextBox(String _message)
    {
        displayMessageThroughHandlerThread("テキスト入力",_message, 3);
    }
    private static GoogleAnalytics m_ga = null;
    private static Tracker m_tracker = null;
    /**
     * Creates a tracker for AD_GoogleAnalytics and sends one event hit with screen name
     * "AppStart"; it does nothing without an activity.
     */
    public static void gaSetup()
    {
        if(m_activity != null) {
            m_ga = GoogleAnalytics.getInstance(m_activity);
            m_tracker = m_ga.newTracker(AD_GoogleAnalytics);
            m_tracker.setScreenName("AppStart");
            m_tracker.send(new HitBuilders.EventBuilder().build());
        }

    }
    public static void gaDealloc()
    {
        m_tracker 	= null;
        m_ga 		= null;
    }
    /**
     * Does nothing before gaSetup or after gaDealloc, because the tracker is null then.
     */
    public static void GoogleAnalyticsSend(String _category,String _action,String _label)
    {
        if(m_tracker != null) {
            m_tracker.send(new HitBuilders.EventBuilder().setCategory(_category).setAction(_action).setLabel(_label).build());
            Log.v("GoogleAnalytics","GoogleAnalyticsSend Action["+_category+"] Label["+_action+"] Value["+_label+"]");
        }
    }
    /**
     * Events sent through this two-argument form use the category "script".
     */
    public static void GoogleAnalyticsSend(String _action,String _label)
    {
        GoogleAnalyticsSend("script", _action, _label);
    }
    /**
     * Picks ad networks from m_isTablet and the locale, so it has to run after Startup; Startup
     * itself does not call it. A tablet with the Japanese locale uses ImobileSdkAd for banner,
     * interstitial and wall. A phone with the Japanese locale uses ImobileSdkAd for the wall and
     * AdMob for the rest. Any other locale uses AdMob only.
     */
    public static void adSetup()
    {
        m_nFullScreen = 0;
        m_bIMobile = false;
        if(m_isTablet==1 && GetLocaleType() == 1) {
            m_bIMobile = true;
            m_bIMobileWall = true;
            adIMobileSetup();
        }
        else if(GetLocaleType() == 1) {
            m_bIMobileWall = true;
            adIMobileSetup();
            adAdMobSetup();
        }
        else {
            adAdMobSetup();
        }
        adIxviviaSetup();
    }
    /**
     * Resets the interstitial counter along with destroying the AdMob view and notifying the
     * ImobileSdkAd SDK.
     */
    public static void adOnDestroy()
    {
        adIxviviaDealloc();
        adAdMobOnDestroy();
        adIMobileOnDestroy();
        m_nFullScreen = 0;
    }
    public static void adOnPause()
    {
        adIMobileOnPause();
        adAdMobOnPause();
    }
    public static void adOnResume()
    {
        adIMobileOnResume();
        adAdMobOnResume();
    }
    /**
     * The first call can block the UI thread for up to about 3.1 seconds while the update check
     * finishes, so the update dialog can appear before the banner. The flag is then forced to 1,
     * so later calls never wait.
     */
    public static void adBannerShow(final int _x,final int _y,final int _appc) {
        if(m_activity != null) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(m_is_update_load == 0) {
                        // アップデートチェック終了待ち
                        waitLoadXML();
                        m_is_update_load = 1;	// wait only once, even if the check goes on
                    }
                    if(m_bIMobile==true) {
                        adIMobileBannerShow(_x,_y);
                    }
                    else {
                        adAdMobBannerShow(_x, _y);
                    }
                }
            });
        }
    }
    public static void adBannerHide()
    {
        if(m_activity != null) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(m_bIMobile==true) {
                        adIMobileBannerHide();
                    }
                    else {
                        adAdMobBannerHide();
                    }
                }
            });
        }
    }
    /**
     * Sizes are the logical 320x50 multiplied by the assist scale only, not by density; with an
     * assist scale of 1.6875 this gives 540 by 84.
     */
    public static int adBannerGetWidth(int _appc) {
        if(m_bIMobile==true) return adIMobileBannerGetWidth();
        return adAdMobBannerGetWidth();
    }
    public static int adBannerGetHeight(int _appc) {
        if(m_bIMobile==true) return adIMobileBannerGetHeight();
        return adAdMobBannerGetHeight();
    }
    /**
     * Uses the ImobileSdkAd wall when it was registered; otherwise it falls back to the AdMob
     * interstitial.
     */
    public static void adOfferWall()
    {
        if(m_activity != null) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    if(m_bIMobileWall==true) {
                        adIMobileWall();
                    }
                    else {
                        adAdMobFullScreen();
                    }
                }
            });
        }
    }
    /**
     * Counts adFullScreen calls: outside the Japanese locale every second call shows an
     * interstitial, and with it every fourth does. For example, with the Japanese locale calls 1
     * to 3 show nothing and call 4 shows one and resets to 0. The reset happens even when the
     * interstitial is not loaded yet.
     */
    public static int m_nFullScreen = 0;
    public static void adFullScreen()
    {
        if(m_activity != null) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    m_nFullScreen++;
                    if(GetLocaleType() != 1) {
                        if(m_nFullScreen >= 2) {
                            m_nFullScreen = 0;
                            if(m_bIMobile==true) {
                                adIMobileFullScreen();
                            }
                            else {
                                adAdMobFullScreen();
                            }
                        }
                    }
                    else {
                        if(m_nFullScreen >= 4) {
                            m_nFullScreen = 0;
                            if(m_bIMobile==true) {
                                adIMobileFullScreen();
                            }
                            else {
                                adAdMobFullScreen();
                            }
                        }
                    }
                }
            });
        }
    }
    public static void adExitDialog()
    {
        ShowExitDialog();
    }
    /**
     * The positive button, labelled with app_end_no, only closes the dialog; the negative one,
     * labelled with app_end_yes, finishes the activity.
     */
    public static void ShowExitDialog()
    {
        new AlertDialog.Builder(m_activity)
            .setTitle(m_activity.getResources().getString(R.string.app_end))
            .setMessage(m_activity.getResources().getString(R.string.app_end_msg))
            .setPositiveButton(m_activity.getResources().getString(R.string.app_end_no),
                new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
            })
            .setNegativeButton(m_activity.getResources().getString(R.string.app_end_yes),
                new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    m_activity.finish();
                }
            })
            .create()
            .show();
    }
    public static boolean m_bIMobile = false;
    public static boolean m_bIMobileWall = false;
    public static class TouchData {
        int		type;
        int		max;
        ArrayList<Touch>	touch;
    }
    /**
     * One touch slot; Startup creates MAX_TOUCH of them in m_touch.
     */
    public static class Touch {
        int touch;
        int event;
        int tap;
        long time;
        int old_x;
        int old_y;
        int new_x;
        int new_y;
        int id;
    }
    public static Touch [] m_touch = null;
    public static final int MAX_TOUCH = 5;
    public static final int DOUBLE_TOUCH_TIME = 200;
    public static void adAdMobSetup()
    {
        if(m_activity != null) {
            adAdMobBannerSetup();
            adAdMobFullSetup();
        }
    }
    public static void adAdMobOnDestroy() {
        if(m_adAdMobView != null) {
            m_adAdMobView.destroy();
            m_adAdMobView = null;
            m_adAdMobLayout = null;
        }
        if(m_adMobInterstitial != null) {
            m_adMobInterstitial = null;
        }
    }
    public static void adAdMobOnPause() {
        if(m_adAdMobView != null) {
            m_adAdMobView.pause();
        }
    }
    public static void adAdMobOnResume() {
        if(m_adAdMobView != null) {
            m_adAdMobView.resume();
        }
    }
    public static InterstitialAd m_adMobInterstitial = null;
    /**
     * Loads the first interstitial right away and requests a new one after each close, so the next
     * adAdMobFullScreen normally finds one loaded; the failure and loaded callbacks take no
     * action.
     */
    public static void adAdMobFullSetup()
    {
        if(AD_AdMob_Full_UnitID != "") {
            m_adMobInterstitial = new InterstitialAd(m_activity);
            m_adMobInterstitial.setAdUnitId(AD_AdMob_Full_UnitID);
            adAdMobFullRequest();
            m_adMobInterstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                }
                @Override
                public void onAdFailedToLoad(int errorCode){
                }
                @Override
                public void onAdClosed() {
                    adAdMobFullRequest();
                }
            });
        }
    }
    public static void adAdMobFullRequest() {
        if(m_adMobInterstitial != null) {
            AdRequest adRequest = new AdRequest.Builder().build();
            m_adMobInterstitial.loadAd(adRequest);
        }
    }
    /**
     * Shows only an interstitial that has finished loading; otherwise the call does nothing.
     */
    public static void adAdMobFullScreen()
    {
        if(m_adMobInterstitial != null && m_adMobInterstitial.isLoaded()) {
            m_adMobInterstitial.show();
        }
    }
    public static AdView m_adAdMobView = null;
    public static float  m_adAdMobSizeX = 0;
    public static float  m_adAdMobSizeY = 0;
    public static FrameLayout.LayoutParams m_adAdMobLayout = null;
    /**
     * Builds the banner once. Phones use BANNER; tablets use SMART_BANNER with the tablet unit ID,
     * falling back to the phone ID when that one is not set. Both record 320x50 logical units, and
     * the view is sized in pixels by GetScaleFull; for example a full scale of 3.375 gives 1080 by
     * 168. It is added hidden at the top centre.
     */
    public static void adAdMobBannerSetup()
    {
        if(AD_AdMob_Banner_UnitID != "") {
            if(m_adAdMobView == null) {
                m_adAdMobView = new AdView(m_activity);
                if(m_isTablet == 0) {
                    m_adAdMobView.setAdUnitId(AD_AdMob_Banner_UnitID);
                    m_adAdMobView.setAdSize(AdSize.BANNER);
                    m_adAdMobSizeX = 320;
                    m_adAdMobSizeY = 50;
                }
                else {
                    if(AD_AdMob_Banner_Tablet_UnitID == "") {
                        AD_AdMob_Banner_Tablet_UnitID = AD_AdMob_Banner_UnitID;
                    }
                    m_adAdMobView.setAdUnitId(AD_AdMob_Banner_Tablet_UnitID);
                    m_adAdMobView.setAdSize(AdSize.SMART_BANNER);
                    m_adAdMobSizeX = 320;
                    m_adAdMobSizeY = 50;
                }
                AdRequest adRequest = new AdRequest.Builder().build();
                m_adAdMobView.loadAd(adRequest);
                m_adAdMobLayout = new FrameLayout.LayoutParams((int)(m_adAdMobSizeX * GetScaleFull()),(int)(m_adAdMobSizeY * GetScaleFull()));
                m_adAdMobLayout.gravity = (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                m_adAdMobLayout.setMargins(0, 0, 0, 0);
                m_activity.addContentView(m_adAdMobView, m_adAdMobLayout);
                m_adAdMobView.setVisibility(android.view.View.INVISIBLE);
            }
        }
    }
    /**
     * Moves the banner with margins, requests a fresh ad on every show and makes the view visible.
     */
    public static void adAdMobBannerShow(int _x,int _y)
    {
        if(m_adAdMobView != null) {
            m_adAdMobLayout.setMargins(_x, _y, 0, 0);
            m_adAdMobView.setLayoutParams(m_adAdMobLayout);
            AdRequest adRequest = new AdRequest.Builder().build();
            m_adAdMobView.loadAd(adRequest);
            m_adAdMobView.setVisibility(android.view.View.VISIBLE);
        }
    }
    public static void adAdMobBannerHide()
    {
        if(m_adAdMobView != null) {
            m_adAdMobView.setVisibility(android.view.View.INVISIBLE);
        }
    }
    public static int adAdMobBannerGetWidth() {
        return (int)(m_adAdMobSizeX * GetScaleAssist());
    }
    public static int adAdMobBannerGetHeight(){
        return (int)(m_adAdMobSizeY * GetScaleAssist());
    }
    public static FrameLayout	m_adIMobileView = null;
    public static FrameLayout.LayoutParams m_adIMobileLayout = null;
    /**
     * Registers and starts the inline banner and interstitial spots only in full ImobileSdkAd
     * mode. The wall spot is handled on its own; when no wall spot is set, the wall flag is
     * cleared so adOfferWall falls back to AdMob.
     */
    public static void adIMobileSetup()
    {
        if(m_activity != null) {
            if(m_bIMobile == true) {
                if(AD_IMobile_Banner_Spot!="") {
                    ImobileSdkAd.registerSpotInline(m_activity, AD_IMobile_Publisher, AD_IMobile_Media, AD_IMobile_Banner_Spot);
                    ImobileSdkAd.start(AD_IMobile_Banner_Spot);
                    m_adIMobileView = new FrameLayout(m_activity);
                    m_adIMobileLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
                    m_adIMobileLayout.gravity = (Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                    m_adIMobileLayout.setMargins(0, 0, 0, 0);
                    m_activity.addContentView(m_adIMobileView, m_adIMobileLayout);
                    m_adIMobileView.setVisibility(android.view.View.INVISIBLE);
                }
                if(AD_IMobile_Full_Spot!="") {
                    ImobileSdkAd.registerSpotFullScreen(m_activity, AD_IMobile_Publisher, AD_IMobile_Media, AD_IMobile_Full_Spot);
                    ImobileSdkAd.start(AD_IMobile_Full_Spot);
                }
            }
            if(m_bIMobileWall == true) {
                if( AD_IMobile_Wall_Spot != "" ) {
                    ImobileSdkAd.registerSpotFullScreen(m_activity, AD_IMobile_Publisher, AD_IMobile_Media, AD_IMobile_Wall_Spot);
                    ImobileSdkAd.start(AD_IMobile_Wall_Spot);
                }
                else {
                    m_bIMobileWall = false;
                }
            }
        }
    }
    public static void adIMobileOnDestroy() {
        if(m_adIMobileView != null) {
            m_adIMobileView = null;
            m_adIMobileLayout = null;
        }
        // The SDK is told about the activity's destroy, pause and resume only when at least one of
        // its modes was selected in adSetup.
        if(m_bIMobile==true || m_bIMobileWall==true) {
            ImobileSdkAd.activityDestory();
        }
    }
    public static void adIMobileOnPause() {
        if(m_bIMobile==true || m_bIMobileWall==true) {
            ImobileSdkAd.stopAll();
        }
    }
    public static void adIMobileOnResume() {
        if(m_bIMobile==true || m_bIMobileWall==true) {
            ImobileSdkAd.startAll();
        }
    }
    public static void adIMobileBannerShow(int _x,int _y)
    {
        if(m_adIMobileView != null) {
            m_adIMobileLayout.setMargins(_x, _y, 0, 0);
            m_adIMobileView.setLayoutParams(m_adIMobileLayout);
            m_adIMobileView.setVisibility(android.view.View.VISIBLE);
            // The container is made visible before showAd places the banner into it.
            ImobileSdkAd.showAd(m_activity, AD_IMobile_Banner_Spot, m_adIMobileView, true);
        }
    }
    public static void adIMobileBannerHide()
    {
        if(m_adIMobileView != null) {
            m_adIMobileView.setVisibility(android.view.View.INVISIBLE);
        }
    }
    /**
     * ImobileSdkAd banners also report a fixed 320x50 logical size scaled only by the assist
     * scale.
     */
    public static int adIMobileBannerGetWidth() {
        return (int)(320 * GetScaleAssist());
    }
    public static int adIMobileBannerGetHeight(){
        return (int)(50 * GetScaleAssist());
    }
    /**
     * Shows the interstitial spot only in full ImobileSdkAd mode; adFullScreen routes to AdMob
     * otherwise.
     */
    public static void adIMobileFullScreen()
    {
        if(m_activity != null) {
            if(m_bIMobile==true) {
                ImobileSdkAd.showAd(m_activity, AD_IMobile_Full_Spot);
            }
        }
    }
    public static void adIMobileWall()
    {
        if(m_activity != null) {
            if(m_bIMobileWall==true) {
                ImobileSdkAd.showAd(m_activity, AD_IMobile_Wall_Spot);
            }
        }
    }
    /**
     * State of the full-screen web panel: a white RelativeLayout holding a WebView above a close
     * button, plus the progress dialog shown while pages load.
     */
    public static boolean m_webshow = false;
    public static ProgressDialog m_prgdlg = null;
    public static RelativeLayout m_web = null;
    public static RelativeLayout.LayoutParams m_webLayout = null;
    public static WebView m_webView = null;
    public static RelativeLayout.LayoutParams m_webViewLayout = null;
    public static Button m_webButton =  null;
    public static RelativeLayout.LayoutParams m_webButtonLayout = null;
    public static void adIxviviaSetup()
    {
    }
    public static void adIxviviaDealloc()
    {
        m_web = null;
        m_webLayout = null;
        m_webView = null;
        m_webViewLayout = null;
        m_webButton = null;
        m_webButtonLayout = null;
        m_webshow = false;
        m_prgdlg = null;
    }
    /**
     * The first call builds the panel and adds it over the content; later calls reload the same
     * page and make the existing panel visible. Links tapped in the page open in an outside
     * viewer, because shouldOverrideUrlLoading starts an ACTION_VIEW intent and returns true. One
     * progress dialog is reused, shown at each page start and dismissed at each page finish.
     */
    public static void adIxviviaShow()
    {
        if(m_activity != null) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    m_webshow = true;
                    if(m_web != null) {
                        m_webView.loadUrl("http://app-maker.example/android/");
                        m_web.setVisibility(android.view.View.VISIBLE);
                    }
                    else {
                        m_web = new RelativeLayout(m_activity);
                        m_web.setLayoutParams( new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT) );
                        m_web.setBackgroundColor(Color.WHITE);

                        m_webView = new WebView(m_activity);
                        m_webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
                        m_webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String urlStr) {
                                Uri uri = Uri.parse(urlStr);
                                Intent intent = new Intent(Intent.ACTION_VIEW,uri);
                                m_activity.startActivity(intent);
                                return true;
                            }
                            @Override
                            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                                super.onPageStarted(view, url, favicon);
                                if(m_prgdlg == null) {
                                    m_prgdlg = new ProgressDialog(m_activity);
                                    m_prgdlg.setIndeterminate(true);
                                    m_prgdlg.setMessage(m_activity.getResources().getString(R.string.web_wait));
                                }
                                m_prgdlg.show();
                            }
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                if(m_prgdlg != null) m_prgdlg.dismiss();
                            }
                        });
                        m_webView.loadUrl("http://app-maker.example/android/");

                        m_webButton = new Button(m_activity);
                        m_webButton.setText(m_activity.getResources().getString(R.string.myweb_close));
                        // The activity itself receives clicks from the close button.
                        m_webButton.setOnClickListener(m_activity);

                        // The button needs an ID so the WebView's ABOVE rule can point to it; the
                        // WebView then fills the space above the bottom-aligned button.
                        m_web.setId(1);
                        m_webButton.setId(2);
                        m_webViewLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                        m_webViewLayout.addRule(RelativeLayout.ABOVE,m_webButton.getId());
                        m_webViewLayout.setMargins(0, 0, 0, 0);

                        m_webButtonLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                        m_webButtonLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
                        m_webButtonLayout.setMargins(0, 0, 0, 0);

                        m_web.addView(m_webView,m_webViewLayout);
                        m_web.addView(m_webButton,m_webButtonLayout);

                        m_webLayout = new RelativeLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
                        m_webLayout.setMargins(0, 0, 0, 0);

                        m_activity.addContentView(m_web,m_webLayout);
                    }

                }
            });
        }
    }
    /**
     * Needs adIxviviaShow to have run first, because m_web is only created there.
     */
    public static void adIxviviaHide()
    {
        if(m_activity != null) {
            m_activity.runOnUiThread(new Runnable() {
                public void run() {
                    m_web.setVisibility(android.view.View.GONE);
                    m_webshow = false;
                }
            });
        }
    }
    /**
     * Sizes the buffer from available() and reads until it is full or the stream ends. On
     * IOException the buffer is returned as filled so far, or null if the failure came before it
     * was allocated; the stream is closed in every case.
     */
    public static byte [] LoadResourceData(int _res_id)
    {
        byte[] buffer = null;
        InputStream st = null;
        try {
            st = m_activity.getResources().openRawResource(_res_id);

            buffer = new byte[st.available()];
            for(int len = 0, n; len < buffer.length && (n = st.read(buffer, len, buffer.length - len)) != -1; len += n);
        }
        catch(IOException e) {
        }
        finally {
            if(st != null) {
                try {
                    st.close();
                }
                catch(IOException e2) {
                }
            }
        }
        return buffer;
    }
    /**
     * Decodes the resource and uploads it into the texture currently bound to GL_TEXTURE_2D,
     * returning {width, height}. decodeResource scales by resource density, so the size can differ
     * from the file's pixel size.
     */
    public static int [] LoadResourceTexture(int _res_id)
    {
        Bitmap bmp = BitmapFactory.decodeResource(m_activity.getResources(), _res_id);

        GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
        int[] size = new int[2];
        size[0] = bmp.getWidth();
        size[1] = bmp.getHeight();
        return size;
    }


    /**
     * Volatile because the update thread writes it while waitLoadXML polls it on another thread;
     * nonzero means there is no update check left to wait for.
     */
    public static volatile int m_is_update_load = 0;
    public static int m_update_show = 0;
    public static int m_isTablet = 0;
    public static String m_dmt = "";
    public static float	m_fScale = 1;
    public static float	m_fScaleAssist = 1;
    public static int m_widthPixels = 0;
    public static int m_heightPixels = 0;
    public static String APPLICATION_RELEASE;
    /**
     * 0 selects the portrait 320x480 logical screen in Startup, and any other value the landscape
     * 480x320 one.
     */
    public static int AD_Orientation = 0;
    public static String AD_IMobile_Publisher = "";
    public static String AD_IMobile_Media= "";
    public static String AD_IMobile_Banner_Spot= "";
    public static String AD_IMobile_Full_Spot= "";
    public static String AD_IMobile_Wall_Spot= "";
    public static String AD_AdMob_Banner_UnitID= "";
    public static String AD_AdMob_Banner_Tablet_UnitID= "";
    public static String AD_AdMob_Full_UnitID= "";
    public static String AD_GooglePlayPurchasedID= "";
    public static native void MainAndTouch(int _touch[],int _num,int _result[]);
    public native static String stringFromJNI();
    public native static void dealloc();
    public native static void restore(int _width, int _height);
    public native static void init(int _width, int _height);
    public native static void main();
    public static native void setup(AssetManager assetManager, String doc, int _width, int _height,float _density);
    public static native void touch(int _touch[],int _action,int _p);
    /**
     * Receives the slot number passed to Update_Check and the update date packed as YYYYMMDDhhmm,
     * when the user accepts the update.
     */
    public static native void CallbackUpdateDate(int _slot_no,long _time);
    public static native void CallbackInappStatus(int _status);					// インアップ状態
    public static native void CallbackTextbox(int _status, String _text);		// テキスト入力
    public static native void CallbackLicenseStatus(int _status);				// ライセンスステータス
}
