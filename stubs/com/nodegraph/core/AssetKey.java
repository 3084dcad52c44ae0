// Stand-in for the sprite-animation library, written from the game's calls.
package com.nodegraph.core;

/** Names one image file of a .scml file: its folder and file ids. */
public class AssetKey {
    public final int folder, file;

    public AssetKey(int folder, int file) {
        this.folder = folder;
        this.file = file;
    }

    /** True when the key names a file, as a part that can be drawn does. */
    public boolean isReady() {
        return folder >= 0 && file >= 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof AssetKey && ((AssetKey) o).folder == folder && ((AssetKey) o).file == file;
    }

    @Override
    public int hashCode() {
        return folder * 31 + file;
    }
}
