/*
 * Static helpers that switch RallyGame to a new screen, always wrapping the target in a
 * LoadingScreen.
 */
package com.dorderen.realrally3d;

public class ScreenNavigator {
	public static void startRace(final RallyGame game, String trackModel, CarConfig car, String track, RaceMode type, ChallengeRecord challenge) {

		RaceScreen screen = new RaceScreen(game, trackModel, car, track, type, challenge);
		game.setScreen(new LoadingScreen(game, screen));
	}

	public static void startPractice(final RallyGame game) {
		MenuScreen menu = new MenuScreen(game);
		game.setScreen(new LoadingScreen(game, menu));
	}

	public static void startChallenge(final RallyGame game) {
		MenuScreen menu = new MenuScreen(game);
		// Same menu as practice, but flagged for challenge mode.
		menu.raceType = RaceMode.Challenge;
		game.setScreen(new LoadingScreen(game, menu));
	}

	public static void startNextChallenge(final RallyGame game, ChallengeRecord challenge) {
		// Example: with five challenges, finishing index 2 starts index 3 with its own track and
		// car; finishing index 4 returns to the challenge menu.
		if (ChallengeData.buildChallenges().size > challenge.index + 1) {
			ChallengeRecord next = ChallengeData.buildChallenges().get(challenge.index + 1);
			ScreenNavigator.startRace(game, next.trackModelPath, CarRegistry.findCar(next.carName), next.trackName, RaceMode.Challenge, next);
		} else {
			ScreenNavigator.startChallenge(game);
		}
	}
}
