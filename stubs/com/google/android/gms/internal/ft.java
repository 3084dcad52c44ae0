// Stand-in for the Play Games services class, written from the game's calls: a toString builder.
package com.google.android.gms.internal;

public final class ft {
    private final StringBuilder text;
    private boolean first = true;

    private ft(Object object) {
        text = new StringBuilder(object.getClass().getSimpleName()).append('{');
    }

    public static ft a(Object object) {
        return new ft(object);
    }

    public ft a(String name, Object value) {
        text.append(first ? "" : ", ").append(name).append('=').append(value);
        first = false;
        return this;
    }

    @Override
    public String toString() {
        return text + "}";
    }
}
