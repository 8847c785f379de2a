/*
 * Builds the distance-field text shader from inline GLSL. The vertex stage passes color and
 * texture coordinates on through the projection matrix. The fragment stage picks, by which
 * uniforms are set, plain textured drawing or distance-field glyphs with a two-color gradient, an
 * outline or a drop shadow, with an optional alpha cutoff and HSL recoloring. The uniform
 * locations it looks up are kept in public static fields.
 */
package app.match.core.game.board.shader;

import com.badlogic.gdx.graphics.glutils.ShaderProgram;

public class ShaderFactory {
	
	/**
	 * Builds the distance-field text shader and stores the locations of its uniforms.
	 * */
	public static ShaderProgram createDistanceFieldShader(){
		// Copies the vertex color and texture coordinate to the fragment stage, scaling the
		// color's alpha by 255/254, and places the vertex with u_projTrans.
		final String ftVert = 
					"attribute vec4 a_position;\n" +
							"attribute vec4 a_color;\n" +
							"attribute vec2 a_texCoord0;\n" +
							"uniform mat4 u_projTrans;\n" +
							"varying vec4 v_color;\n" +
							"varying vec2 v_texCoords;\n" +
						"\n" +
						"void main() {\n" +
						"\tv_color = a_color;\n" +
						"\tv_color.a = v_color.a * (255.0/254.0);\n" +
						"\tv_texCoords = a_texCoord0;\n" +
						"\tgl_Position =  u_projTrans * a_position;\n" +
						"}\n"
						
				;
		// A texel whose alpha is under a nonzero u_alphaThreshold is zeroed, and the branches
		// below still run. When u_colorize.z is nonzero the texel becomes the HSL color with hue
		// u_colorize.r in degrees, saturation u_colorize.g and lightness red times z, keeping its
		// alpha. For example H=120, S=1, L=0.5 gives hue 1/3, v2=1, v1=0, and hueToRGB returns 0,
		// 1 and 0, which is pure green. The smoothing branch samples the texture again into its
		// own local, so it treats alpha as the distance and forces it to 0 where red and blue are
		// both 0.
		final String fragment=		
				"#ifdef GL_ES\n" +
						"\tprecision mediump float;\n" +
						"\tprecision mediump int;\n" +
						"#endif\n" +
						"\n" +
						"uniform sampler2D u_texture;\n" +
						"uniform float u_alphaThreshold;\n" +
						"uniform float u_smoothing;\n" +
						"uniform float u_outlineWidth;\n" +
						"uniform vec3 u_topColor;\n" +
						"uniform vec3 u_bottomColor;\n" +
						"uniform vec4 u_shadowColor;\n" +
						"uniform vec3 u_colorize;\n" +
						"uniform vec4 u_outline;\n" +
						"varying vec4 v_color;\n" +
						"varying vec2 v_texCoords;\n" +
					"\n" +
						"float hueToRGB(float v1, float v2, float vH) {\n" +
						"    if(vH < 0.0)\n" +
						"        vH += 1.0;\n" +
						"   else if(vH > 1.0)\n" +
						"       vH -= 1.0;\n" +
						"\n" +
						"    if(6.0 * vH < 1.0) {\n" +
						"        return v1 + (v2 - v1) * 6.0 * vH;\n" +
						"     }\n" +
						"     else if(2.0 * vH < 1.0) {\n" +
						"        return v2;\n" +
						"    }else if(3.0 * vH < 2.0) {\n" +
						"        return v1 + (v2 - v1) * (2.0 / 3.0 - vH) * 6.0;\n" +
						"    }else {\n" +
						"        return v1;\n" +
						"    }\n" +
						"}\n" +
						"\n" +
						"vec3 mapHSL(float H, float S, float L) {\n" +
						"    if(S == 0.0) {\n" +
						"        return vec3(L, L, L);\n" +
						"    }\n" +
						"    else {\n" +
						"        float hue = H / 360.0;\n" +
						"        float v2 = L < 0.5 ? L * (1.0 + S) : L + S - L * S;\n" +
						"        float v1 = 2.0 * L - v2;\n" +
						"        return vec3(hueToRGB(v1, v2, hue + 1.0 / 3.0),\n" +
						"                    hueToRGB(v1, v2, hue),\n" +
						"                    hueToRGB(v1, v2, hue - 1.0 / 3.0));\n" +
						"    }\n" +
						"}\n"+
						"void main() {\n" +
						"\tvec4 textureColor = texture2D(u_texture, v_texCoords);\n" +
						"\tif (u_alphaThreshold != 0.0) {\n" +
						"\t    if (textureColor.a < u_alphaThreshold) {\n" +
						"         textureColor   = vec4(0);\n"+
						"\t\t    gl_FragColor = textureColor;\n" +
						"\t    }\n" +
						"\t }\n" +
					
						"\tif (u_colorize.z != 0.0) {\n" +
						"     vec3 colorized = mapHSL(u_colorize.r,u_colorize.g,textureColor.r * u_colorize.z);\n" +
						"     textureColor   = vec4(colorized.rgb,textureColor.a);\n" +
						"\t }\n" +

						"\tif (u_smoothing > 0.0) {\n" +
						"\t\tfloat smoothing = 0.25 / u_smoothing;\n" +
						"\t\tvec4 textureColor = texture2D(u_texture, v_texCoords);\n" +
						"\t\tfloat distance = textureColor.a;\n" +
						"\t\tif(textureColor.r == 0.0 && textureColor.b == 0.0){\n" +
						"\t\t    distance = 0.0;\n" +
						"\t    }\n" +
						"\t\tfloat alpha = smoothstep(0.5 - smoothing, 0.5 + smoothing, distance);\n" +
						"\t\tif(u_outlineWidth > 0.0){\n" +
						"\t\t    float outline = u_outlineWidth / 16.0;\n" +
						"\t\t    float outerEdgeCenter = 0.5 - outline;\n" +
						"\t\t    float inner = smoothstep(outerEdgeCenter - smoothing, outerEdgeCenter + smoothing, distance);\n" +
						"\t\t    gl_FragColor = vec4( mix(u_outline.rgb, v_color.rgb * (u_topColor*textureColor.r + u_bottomColor*textureColor.g), alpha), mix( inner * u_outline.a ,inner , alpha) * v_color.a);\n" +
						"\t    }\n" +

						"\t\telse if(u_shadowColor.a > 0.0){\n" +
						"\t\t    vec4 text   = vec4(v_color.rgb * (u_topColor*textureColor.r + u_bottomColor*textureColor.g), alpha * v_color.a);\n" +
						"\t\t    float shadowStrength = textureColor.b;\n" +
						"\t\t    float shadowStrengthSmooth = shadowStrength;\n" +
						"\t\t    vec4 shadow = vec4(u_shadowColor.rgb, u_shadowColor.a * shadowStrengthSmooth * v_color.a);\n" +
						"\t\t    gl_FragColor = mix(shadow, text, text.a);\n" +
						"\t    } else {\n" +
						"\t\t    gl_FragColor   = vec4(v_color.rgb * (u_topColor*textureColor.r + u_bottomColor*textureColor.g), alpha * v_color.a);\n" +
						"\t    }\n" +

						"\t} else {\n" +
						"\t\tgl_FragColor = v_color * textureColor;\n" +
						"\t}\n" +
						"}\n"
						;

		// The uniform locations are read right after the program is built and before its compile
		// status is checked.
		ShaderProgram shader = new ShaderProgram(ftVert,fragment);
		// With u_smoothing s the alpha ramp spans 0.25/s either side of distance 0.5. At s = 1 the
		// alpha goes from 0 at distance 0.25 to 1 at 0.75. Zero or a negative value skips the
		// distance math and draws v_color times the texel.
		smoothingLocation = shader.getUniformLocation("u_smoothing");
		// The glyph color is v_color.rgb times (topColor times the texel's red plus bottomColor
		// times its green), so red and green weight the two ends of the gradient.
		topColorLocation = shader.getUniformLocation("u_topColor");
		bottomColorLocation = shader.getUniformLocation("u_bottomColor");
		// Used only when the outline width is 0 or less. The shadow's alpha is u_shadowColor.a
		// times the texel's blue channel times the vertex alpha, and the text is then blended over
		// it by the text's own alpha.
		shadowColorLocation = shader.getUniformLocation("u_shadowColor");
		// A width w moves the outline edge to distance 0.5 - w/16, so w = 2 puts it at 0.375.
		// Color and alpha then blend from the outline to the glyph by the glyph alpha.
		outlineWidthLocation = shader.getUniformLocation("u_outlineWidth");
		outlineLocation = shader.getUniformLocation("u_outline");
		// A failed compile throws with the shader log. ShaderCache.load then stores nothing and
		// stays unloaded.
		if (!shader.isCompiled()) throw new IllegalArgumentException("Error compiling distance field shader: " + shader.getLog());
		return shader;
	}
	/**
	 * The locations from the most recent build, shared by all callers; building another program
	 * overwrites them.
	 */
	public static int	smoothingLocation,topColorLocation,bottomColorLocation,shadowColorLocation,
	outlineWidthLocation,outlineLocation	;

}
