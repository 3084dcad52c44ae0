// Stand-in for the Play Games services class, written from the game's calls: a connection result.
package com.google.android.gms.common;

/**
 * Empty here; the real one carries an error code and resolution.
 */
public final class ConnectionResult {
}
