package com.google.android.gms.games.a;

import com.google.android.gms.internal.ft;

/**
 * Immutable score result built by the constructor: a is the raw score, b the formatted score, c
 * the score tag and d the new-best flag.
 */
public final class c{
	public final long a;
	public final String b;
	public final String c;
	public final boolean d;
	
	public c(long rawScore, String formattedScore, String scoreTag, boolean newBest){
		this.a = rawScore;
		this.b = formattedScore;
		this.c = scoreTag;
		this.d = newBest;
	}
	
	@Override
	public String toString()
	{
		return ft.a(this)
				.a("RawScore", this.a)
				.a("FormattedScore", this.b)
				.a("ScoreTag", this.c)
				.a("NewBest", this.d)
				.toString();
	}
}
