// Stand-in for the Play Games services class, written from the game's calls: connection callbacks.
package com.google.android.gms.common.api;

import android.os.Bundle;

public interface o {
    /** Connected. */
    void a(Bundle connectionHint);

    /** Connection suspended. */
    void a(int cause);
}
