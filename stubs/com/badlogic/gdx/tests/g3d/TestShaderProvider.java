// Stand-in for the libGDX tests' shader provider (com.badlogic.gdx.tests.g3d.TestShaderProvider), which is
// not published as a library. Written from the game's calls only: the fields error, name and config, and clear().
package com.badlogic.gdx.tests.g3d;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g3d.Renderable;
import com.badlogic.gdx.graphics.g3d.Shader;
import com.badlogic.gdx.graphics.g3d.shaders.DefaultShader;
import com.badlogic.gdx.graphics.g3d.utils.DefaultShaderProvider;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * Builds DefaultShaders from the sources put in {@code config} (inherited from DefaultShaderProvider;
 * null sources mean libGDX's own). If the custom sources don't compile, {@code error} is set and the
 * libGDX default shader is used until the next clear().
 */
public class TestShaderProvider extends DefaultShaderProvider {
	/** Set when the custom shader failed to compile; the caller resets it before loading new sources. */
	public boolean error = false;
	/** Name of the loaded shader, for display and logs. */
	public String name = "default";

	/** Disposes the shaders built so far, so that the next renderables get shaders from the current config. */
	public void clear () {
		for (Shader shader : shaders)
			shader.dispose();
		shaders.clear();
	}

	@Override
	protected Shader createShader (final Renderable renderable) {
		if (!error && (config.vertexShader != null || config.fragmentShader != null)) {
			String prefix = DefaultShader.createPrefix(renderable, config);
			String vs = config.vertexShader != null ? config.vertexShader : DefaultShader.getDefaultVertexShader();
			String fs = config.fragmentShader != null ? config.fragmentShader : DefaultShader.getDefaultFragmentShader();
			ShaderProgram program = new ShaderProgram(prefix + vs, prefix + fs);
			if (program.isCompiled()) return new DefaultShader(renderable, config, program);
			if (Gdx.app != null) Gdx.app.error("TestShaderProvider", "Shader '" + name + "' failed, using the default: " + program.getLog());
			program.dispose();
			error = true;
		}
		if (error) return new DefaultShader(renderable, new DefaultShader.Config());
		return new DefaultShader(renderable, config);
	}
}
