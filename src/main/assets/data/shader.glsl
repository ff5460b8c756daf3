// One file for both stages: RippleRenderer prepends "#define VERTEX" or "#define FRAGMENT".
#ifdef GL_ES
precision highp float;
#endif

varying vec2 v_texCoords;

#ifdef VERTEX
attribute vec4 a_position;
attribute vec2 a_texCoord0;
uniform mat4 u_projTrans;

void main() {
    v_texCoords = a_texCoord0;
    gl_Position = u_projTrans * a_position;
}
#endif

#ifdef FRAGMENT
uniform sampler2D u_texture;

void main() {
    gl_FragColor = texture2D(u_texture, v_texCoords);
}
#endif
