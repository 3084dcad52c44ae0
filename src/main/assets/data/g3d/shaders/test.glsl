// Car shader, read by ShaderLoader in sections [VS] and [FS] and compiled behind libGDX's
// DefaultShader prefix (the #define ...Flag lines), so it uses DefaultShader's names.
// Diffuse texture/colour, ambient (cubemap) and directional light, a little environment reflection.
[VS]
attribute vec3 a_position;
#ifdef normalFlag
attribute vec3 a_normal;
uniform mat3 u_normalMatrix;
#endif
#ifdef texCoord0Flag
attribute vec2 a_texCoord0;
#endif
#ifdef diffuseTextureFlag
uniform vec4 u_diffuseUVTransform;
#endif
uniform mat4 u_projViewTrans;
uniform mat4 u_worldTrans;
uniform vec4 u_cameraPosition;

#ifdef lightingFlag
uniform vec3 u_ambientCubemap[6];
#if numDirectionalLights > 0
struct DirectionalLight {
	vec3 color;
	vec3 direction;
};
uniform DirectionalLight u_dirLights[numDirectionalLights];
#endif
#endif

varying vec2 v_texCoord;
varying vec3 v_light;
varying vec3 v_reflect;

void main() {
	vec4 pos = u_worldTrans * vec4(a_position, 1.0);
	gl_Position = u_projViewTrans * pos;

	v_texCoord = vec2(0.5);
#if defined(diffuseTextureFlag) && defined(texCoord0Flag)
	v_texCoord = u_diffuseUVTransform.xy + a_texCoord0 * u_diffuseUVTransform.zw;
#endif

	vec3 n = vec3(0.0, 1.0, 0.0);
#ifdef normalFlag
	n = normalize(u_normalMatrix * a_normal);
#endif
	v_reflect = reflect(pos.xyz - u_cameraPosition.xyz, n);

	v_light = vec3(1.0);
#ifdef lightingFlag
	vec3 sq = n * n;
	v_light = sq.x * (n.x >= 0.0 ? u_ambientCubemap[0] : u_ambientCubemap[1])
		+ sq.y * (n.y >= 0.0 ? u_ambientCubemap[2] : u_ambientCubemap[3])
		+ sq.z * (n.z >= 0.0 ? u_ambientCubemap[4] : u_ambientCubemap[5]);
#if numDirectionalLights > 0
	for (int i = 0; i < numDirectionalLights; i++)
		v_light += u_dirLights[i].color * max(dot(n, -u_dirLights[i].direction), 0.0);
#endif
#endif
}

[FS]
#ifdef GL_ES
precision mediump float;
#endif
#ifdef diffuseTextureFlag
uniform sampler2D u_diffuseTexture;
#endif
#ifdef diffuseColorFlag
uniform vec4 u_diffuseColor;
#endif
#ifdef blendedFlag
uniform float u_opacity;
#endif
#ifdef environmentCubemapFlag
uniform samplerCube u_environmentCubemap;
#endif

varying vec2 v_texCoord;
varying vec3 v_light;
varying vec3 v_reflect;

void main() {
	vec4 diffuse = vec4(1.0);
#ifdef diffuseTextureFlag
	diffuse *= texture2D(u_diffuseTexture, v_texCoord);
#endif
#ifdef diffuseColorFlag
	diffuse *= u_diffuseColor;
#endif
	vec3 color = diffuse.rgb * min(v_light, vec3(1.2));
#ifdef environmentCubemapFlag
	color = mix(color, textureCube(u_environmentCubemap, v_reflect).rgb, 0.2);
#endif
	float alpha = diffuse.a;
#ifdef blendedFlag
	alpha *= u_opacity;
#endif
	gl_FragColor = vec4(clamp(color, 0.0, 1.0), alpha);
}
