#version 330

uniform sampler2D InSampler;

// 1.0 is neutral for each.
layout(std140) uniform GradeConfig {
    float Saturation;
    float Contrast;
    float Brightness;
};

in vec2 texCoord;

out vec4 fragColor;

void main() {
    vec3 rgb = texture(InSampler, texCoord).rgb * Brightness;
    float luma = dot(rgb, vec3(0.2126, 0.7152, 0.0722));
    rgb = mix(vec3(luma), rgb, Saturation);
    rgb = (rgb - 0.5) * Contrast + 0.5;
    fragColor = vec4(clamp(rgb, 0.0, 1.0), 1.0);
}
