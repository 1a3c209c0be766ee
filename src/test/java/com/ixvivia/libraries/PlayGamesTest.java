/*
 * Checks Linkage's game services calls against the test doubles of the Games API. It covers
 * sign-in state as seen through m_login and GooglePlayGame_isLogin, leaderboards keeping the best
 * score only after sign-in, and achievements taking whole steps from a rate. GooglePlayGame_Login
 * completes at once in this setup, so later calls in each test see the player signed in.
 */
package com.ixvivia.libraries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.Games;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

public class PlayGamesTest extends AppTest
{
    @Test
    public void signInAndOut()
    {
        start();
        // isLogin answers 1 or 0, while m_login itself holds 2 after sign-in.
        assertEquals(0, Linkage.GooglePlayGame_isLogin());
        Linkage.GooglePlayGame_Login();
        long begin = System.currentTimeMillis();
        // The sign-in has already finished, so WaitLogin must return within 100 ms.
        Linkage.GooglePlayGame_WaitLogin();
        assertTrue("WaitLogin returns at once", System.currentTimeMillis() - begin < 100);
        assertEquals(2, Linkage.m_login);
        assertEquals(1, Linkage.GooglePlayGame_isLogin());
        Linkage.GooglePlayGame_Logout();
        assertEquals(0, Linkage.GooglePlayGame_isLogin());
    }
    @Test
    public void leaderboardsTakeScoresOnlyAfterSignIn()
    {
        start();
        // A score sent before sign-in is not recorded at all.
        Linkage.GooglePlayGame_LeaderboardSend("board.start", 10);
        assertFalse(Games.Leaderboards.BEST_SCORES.containsKey("board.start"));
        Linkage.GooglePlayGame_Login();
        Linkage.GooglePlayGame_LeaderboardSend("board.start", 300);
        // The lower score sent later leaves the best at 300.
        Linkage.GooglePlayGame_LeaderboardSend("board.start", 200);
        assertEquals(Long.valueOf(300), Games.Leaderboards.BEST_SCORES.get("board.start"));
        Linkage.GooglePlayGame_LeaderboardShow();
        ShadowActivity.IntentForResult shown = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Games.Leaderboards.ACTION_SHOW, shown.intent.getAction());
        assertEquals(Linkage.RC_UNUSED, shown.requestCode);
    }
    @Test
    public void achievementsIncrementByTheWholeRate()
    {
        start();
        Linkage.GooglePlayGame_Login();
        // Only the whole part of the rate becomes steps: 2.7 adds 2 and 0.5 adds 0, for a total of
        // 2.
        Linkage.GooglePlayGame_AchievementSend("achievement.start", 2.7f);
        Linkage.GooglePlayGame_AchievementSend("achievement.start", 0.5f);
        assertEquals(Integer.valueOf(2), Games.Achievements.STEPS.get("achievement.start"));
        // A zero rate sends no increment, so no entry is created.
        Linkage.GooglePlayGame_AchievementSend("achievement.zero", 0);
        assertNull(Games.Achievements.STEPS.get("achievement.zero"));
        Linkage.GooglePlayGame_AchievementShow();
        assertEquals(Games.Achievements.ACTION_SHOW, shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        // Two steps do not complete this achievement, so the answer is 0.
        assertEquals(0, Linkage.GooglePlayGame_AchievementCompleted("achievement.start"));
    }
}
