/*
 * Formats elapsed milliseconds as MM:SS:mmm into a reusable StringBuilder. The text is rebuilt
 * only when the value differs from the previous call.
 */
package com.dorderen.realrally3d;

import java.util.concurrent.TimeUnit;

public final class TimeFormatter
	{
		public TimeFormatter()
		{
			text = new com.badlogic.gdx.utils.StringBuilder();
		}

		private long minutes = 0;
		private long seconds = 0;
		private long millis = 0;
		public com.badlogic.gdx.utils.StringBuilder text;
		/**
		 * A start value of -1 makes the first call build the text, including a call with 0.
		 */
		private long lastMillis = -1;

		public void setTime(long elapsedTimeMillis) {
			if (lastMillis != elapsedTimeMillis) {
				lastMillis = elapsedTimeMillis;
				minutes = TimeUnit.MILLISECONDS.toMinutes(elapsedTimeMillis);
				seconds = TimeUnit.MILLISECONDS.toSeconds(elapsedTimeMillis) -
						TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(elapsedTimeMillis));
				millis = elapsedTimeMillis % 1000;
				text.setLength(0);
				if (minutes < 10) {
					text.append("0");
				}
				// Minutes above 99 are capped: 6,000,000 ms reads 99:00:000.
				if (minutes > 99) {
					text.append("99");
				} else {
					text.append(minutes);
				}
				text.append(":");
				if (seconds < 10) {
					text.append("0");
				}
				text.append(seconds).append(":");
				// Milliseconds are padded to three digits: 61,005 ms gives 01:01:005.
				if (millis == 0) {
					text.append("000");
				} else if (millis < 10) {
					text.append("00").append(millis);
				} else if (millis < 100) {
					text.append("0").append(millis);
				} else {
					text.append(millis);
				}
			}
		}
	}
