/*
 * The outer class has no members and only namespaces Result, whose four final fields are fixed at
 * construction.
 */
package com.google.android.gms.games.leaderboard;

import com.google.android.gms.common.internal.Objects;

public final class ScoreSubmissionData {

/**
 * Immutable score result built by the constructor: the raw score, the formatted score, the score
 * tag and the new-best flag.
 */
public static final class Result{
	public final long rawScore;
	public final String formattedScore;
	public final String scoreTag;
	public final boolean newBest;
	
	public Result(long rawScore, String formattedScore, String scoreTag, boolean newBest){
		this.rawScore = rawScore;
		this.formattedScore = formattedScore;
		this.scoreTag = scoreTag;
		this.newBest = newBest;
	}
	
	/**
	 * Names all four fields in the text, so a logged result shows its score, formatted score, tag
	 * and new-best flag.
	 */
	@Override
	public String toString()
	{
		return Objects.toStringHelper(this)
				.add("RawScore", this.rawScore)
				.add("FormattedScore", this.formattedScore)
				.add("ScoreTag", this.scoreTag)
				.add("NewBest", this.newBest)
				.toString();
	}
}
}
