// Stand-in for the libGDX tests' shader loader (com.badlogic.gdx.tests.g3d.ShaderLoader), which is not
// published as a library. Written from the game's calls only: new ShaderLoader(root).load("file.glsl:SECTION").
package com.badlogic.gdx.tests.g3d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.GdxRuntimeException;

/**
 * Reads shader sources from files under a root folder. A file may hold several sections, each
 * started by a line holding only its name in brackets, e.g. "[VS]" and "[FS]".
 * "test.glsl:VS" returns the lines of section VS of test.glsl; "test.glsl" returns the whole file.
 */
public class ShaderLoader {
	public final FileHandle root;

	public ShaderLoader (FileHandle root) {
		this.root = root;
	}

	public String load (String name) {
		int colon = name.lastIndexOf(':');
		String file = colon < 0 ? name : name.substring(0, colon);
		FileHandle handle = root.child(file);
		if (!handle.exists()) throw new GdxRuntimeException("Shader file not found: " + handle.path());
		String text = handle.readString();
		if (colon < 0) return text;

		String header = "[" + name.substring(colon + 1) + "]";
		StringBuilder out = null;
		for (String line : text.split("\r?\n")) {
			String trimmed = line.trim();
			boolean isHeader = trimmed.startsWith("[") && trimmed.endsWith("]");
			if (out == null) {
				if (trimmed.equals(header)) out = new StringBuilder();
			} else if (isHeader) {
				break;
			} else {
				out.append(line).append('\n');
			}
		}
		if (out == null) throw new GdxRuntimeException("Section " + header + " not found in " + handle.path());
		return out.toString();
	}
}
