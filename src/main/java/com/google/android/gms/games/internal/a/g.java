package com.google.android.gms.games.internal.a;

import android.content.Intent;

import com.google.android.gms.common.api.m;
import com.google.android.gms.games.c;

public final class g implements com.google.android.gms.games.a.a
{
	@Override
	public Intent a(m client)
	{
		return c.a(client).f();
	}

	@Override
	public void a(m client, String id, long value)
	{
		// The untagged form submits with a null tag through the four-argument overload.
		a(client, id, value, null);
	}

	public void a(m client, String id, long value, String tag)
	{
		c.a(client).a(null, id, value, tag);
	}
}
