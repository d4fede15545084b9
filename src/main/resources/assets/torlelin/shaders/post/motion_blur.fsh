#version 330

uniform sampler2D InSampler;
uniform sampler2D PrevSampler;

// Written each frame by MotionBlur: feedback strength, tap count, screen-space motion.
layout(std140) uniform MotionBlurConfig {
    float Strength;
    float Taps;
    vec2 Motion;
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 color = texture(InSampler, texCoord).rgb;
    int taps = int(Taps);
    if (taps > 0) {
        // Average the frame along the way the scene moved.
        vec3 sum = color;
        for (int i = 1; i <= taps; i++) {
            sum += texture(InSampler, clamp(texCoord - Motion * (float(i) / float(taps)), 0.0, 1.0)).rgb;
        }
        color = sum / float(taps + 1);
    }
    // Blend in the kept previous frame; Strength is 0 right after a reset.
    fragColor = vec4(mix(color, texture(PrevSampler, texCoord).rgb, Strength), 1.0);
}
