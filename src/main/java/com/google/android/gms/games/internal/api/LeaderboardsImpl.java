/*
 * Implements Leaderboards without keeping any state, handing each request to the games client that
 * Games.getGamesClient returns for the given API client.
 */
package com.google.android.gms.games.internal.api;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.Leaderboards;

public final class LeaderboardsImpl implements Leaderboards
{
	@Override
	public Intent getAllLeaderboardsIntent(GoogleApiClient client)
	{
		// The caller starts this intent to show every leaderboard.
		return Games.getGamesClient(client).getAllLeaderboardsIntent();
	}

	@Override
	public void submitScore(GoogleApiClient client, String id, long value)
	{
		// The untagged form submits with a null tag through the four-argument overload.
		submitScore(client, id, value, null);
	}

	public void submitScore(GoogleApiClient client, String id, long value, String tag)
	{
		// The tag reaches the games client unchanged, including null.
		Games.getGamesClient(client).submitScore(null, id, value, tag);
	}
}
