/*
 * Shows a race start countdown as a scene2d actor. Each draw call computes the milliseconds left
 * since the actor was constructed and shows whole seconds, then "Go!" in the last second. Each
 * beep plays once as its threshold passes, and finished is set once the duration has elapsed.
 * Position and size are forwarded to the inner label.
 */
package com.dorderen.realrally3d;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.TimeUtils;

public class CountdownActor extends Actor {
	public CountdownActor(Label.LabelStyle style) {
		label = new Label("", style);
		beep3Sound = SoundManager.getThree();
		beep2Sound = SoundManager.getTwo();
		beep1Sound = SoundManager.getOne();
		goSound = SoundManager.getGo();
	}

	/**
	 * A value of 3999 gives the labels 3, 2 and 1, then "Go!" for the final second: 3999 ms left
	 * shows 3 through integer division by 1000.
	 */
	long durationMillis = 3999;
	public boolean finished = false;
	private boolean played3s = false;
	private boolean played2s = false;
	private boolean played1s = false;
	private boolean playedGo = false;
	private float remainingMillis = 0;

	/**
	 * This is set at construction, so the countdown runs from when the actor is created, not from
	 * its first draw.
	 */
	long startMillis = TimeUtils.millis();

	@Override
	public void draw (Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);



		if (startMillis + durationMillis > TimeUtils.millis()) {

			// Below 1000 ms left, the number branch is skipped, so the remaining field keeps its
			// last numeric value.
			if ((startMillis + durationMillis - TimeUtils.millis()) < 1000) {
				if (!playedGo) {
					goSound.play(0.4f);
					playedGo = true;
				}
				label.setText("Go!");
			} else {
				remainingMillis = (startMillis + durationMillis) - TimeUtils.millis();

				label.setText("" + (int) remainingMillis / 1000);

				// With a 3999 ms duration, remainingMillis starts below 4000, so the 3 beep plays
				// on the first frame that draws a number.
				if (remainingMillis < 4000 && !played3s) {
					this.beep3Sound.play(0.1f);
					played3s = true;
				}
				if (remainingMillis < 3000 && !played2s) {
					this.beep2Sound.play(0.2f);
					played2s = true;
				}
				if (remainingMillis < 2000 && !played1s) {
					this.beep1Sound.play(0.3f);
					played1s = true;
				}
			}

			label.draw(batch, parentAlpha);
		} else {
			// After expiry the label is no longer drawn.
			finished = true;
		}
	}

	@Override
	public void setSize (float width, float height) {
		super.setSize(width, height);


		label.setSize(width, height);
	}

	@Override
	public void setPosition (float x, float y) {
		super.setPosition(x, y);
		label.setPosition(x, y);
	}

	private Label label;

	private Sound beep3Sound;
	private Sound beep2Sound;
	private Sound beep1Sound;
	private Sound goSound;
}
