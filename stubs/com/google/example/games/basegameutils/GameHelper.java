// Stand-in for the Play Games sign-in helper (the sign-in service is not rebuilt here): the
// player's own sign-in signs in, and the listener hears the outcome.
package com.google.example.games.basegameutils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class GameHelper
{
    public interface GameHelperListener
    {
        void onSignInFailed();
        void onSignInSucceeded();
    }
    private final GoogleApiClient m_client = new GoogleApiClient();
    private GameHelperListener m_listener = null;
    private boolean m_signedIn = false;

    public GameHelper(Activity _activity, int _clients)
    {
    }
    public void setup(GameHelperListener _listener)
    {
        m_listener = _listener;
    }
    public void onStart(Activity _activity)
    {
    }
    public void onStop()
    {
    }
    public void onActivityResult(int _request, int _response, Intent _data)
    {
    }
    public void beginUserInitiatedSignIn()
    {
        // Always succeeds at once; the real sign-in shows a screen and may fail.
        m_signedIn = true;
        if(m_listener != null) m_listener.onSignInSucceeded();
    }
    public boolean isSignedIn()
    {
        return m_signedIn;
    }
    public void signOut()
    {
        m_signedIn = false;
    }
    public GoogleApiClient getApiClient()
    {
        return m_client;
    }
}
