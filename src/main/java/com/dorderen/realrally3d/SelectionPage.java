/*
 * Names the seven page kinds of a selection menu.
 */
package com.dorderen.realrally3d;

enum SelectionPage {
	GameSelection, ChallengeSelection, ControllerSelection, SettingsSelection, Leaderboards, GraphicsSelection, CarSelection;
}
