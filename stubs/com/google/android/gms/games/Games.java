// Stand-in for Google Play Games' leaderboards and achievements (the sign-in service is not
// rebuilt here): it keeps each board's best score and each achievement's steps.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds best scores and achievement steps in static maps; submitScore always keeps the higher
 * score, though a real board may rank lower scores first.
 */
public final class Games
{
    private Games()
    {
    }
    public static final class Leaderboards
    {
        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_LEADERBOARDS";
        public static final Map<String, Long> BEST_SCORES = new HashMap<String, Long>();

        public static Intent getAllLeaderboardsIntent(GoogleApiClient _client)
        {
            return new Intent(ACTION_SHOW);
        }
        public static synchronized void submitScore(GoogleApiClient _client, String _leaderboardId, long _score)
        {
            Long best = BEST_SCORES.get(_leaderboardId);
            if(best == null || best < _score) BEST_SCORES.put(_leaderboardId, _score);
        }
    }
    public static final class Achievements
    {
        public static final String ACTION_SHOW = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
        public static final Map<String, Integer> STEPS = new HashMap<String, Integer>();

        public static Intent getAchievementsIntent(GoogleApiClient _client)
        {
            return new Intent(ACTION_SHOW);
        }
        public static synchronized void increment(GoogleApiClient _client, String _id, int _numSteps)
        {
            Integer steps = STEPS.get(_id);
            STEPS.put(_id, (steps == null ? 0 : steps) + _numSteps);
        }
    }
}
