/*
 * Two-input GPUImage filter that renders the first input in high-contrast grayscale and lays the
 * second input, the template, over it. The fragment shader is assembled around a photoAt function,
 * so a subclass can change how the photo is sampled. strength and hasTemplate are kept on the Java
 * side and written to their uniforms only once the GL program is initialized.
 */
package com.torrazo.emojikingdom.graphics;

import android.graphics.Bitmap;
import android.opengl.GLES20;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;

/**
 * 表情底滤镜：第一输入（相机画面/照片）转为黑白并按强度加大对比度，第二输入（模板图）盖在上面，
 * 模板透明的脸部区域露出下面的人脸。没有模板时只显示黑白画面。
 */
public class GrayStencilFilter extends GPUImageTwoInputFilter {

    /**
     * photoAt(tc) 取第一输入的颜色，子类可换成带变换的取法
     */
    private static final String PLAIN_PHOTO = "lowp vec4 photoAt(highp vec2 tc) {\n" +
            "    return texture2D(inputImageTexture, tc);\n" +
            "}\n";

    /**
     * Builds the full shader around the given photoAt source. Contrast: strength 0.5 gives a
     * factor of 2.5, so gray 0.6 becomes (0.1 × 2.5) + 0.5 = 0.75; strength 0 leaves gray
     * unchanged. Multiplying the overlay by hasTemplate 0 zeroes it, leaving pure gray.
     */
    protected static String fragmentShader(String photoAt) {
        return "varying highp vec2 textureCoordinate;\n" +
                "varying highp vec2 textureCoordinate2;\n" +
                "uniform sampler2D inputImageTexture;\n" +
                "uniform sampler2D inputImageTexture2;\n" +
                "uniform lowp float strength;\n" +
                "uniform lowp float hasTemplate;\n" +
                photoAt +
                "void main() {\n" +
                "    lowp vec4 photo = photoAt(textureCoordinate);\n" +
                "    lowp float gray = dot(photo.rgb, vec3(0.299, 0.587, 0.114));\n" +
                "    gray = clamp((gray - 0.5) * (1.0 + 3.0 * strength) + 0.5, 0.0, 1.0);\n" +
                // 模板纹理是预乘alpha的
                "    lowp vec4 overlay = texture2D(inputImageTexture2, textureCoordinate2) * hasTemplate;\n" +
                "    gl_FragColor = vec4(vec3(gray) * (1.0 - overlay.a) + overlay.rgb, 1.0);\n" +
                "}";
    }

    private int strengthLocation;
    private int hasTemplateLocation;
    /**
     * Default strength; it is remembered so onInitialized can apply it.
     */
    private float strength = 0.5f;

    public GrayStencilFilter() {
        this(PLAIN_PHOTO);
    }

    protected GrayStencilFilter(String photoAt) {
        super(fragmentShader(photoAt));
    }

    @Override
    public void onInit() {
        super.onInit();
        // Both locations exist only after the program is linked in super.onInit.
        strengthLocation = GLES20.glGetUniformLocation(getProgram(), "strength");
        hasTemplateLocation = GLES20.glGetUniformLocation(getProgram(), "hasTemplate");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Writes the strength that was set before the program existed.
        setStrength(strength);
    }

    /**
     * @param strength 0~1，越大黑白对比越强
     */
    public void setStrength(float strength) {
        this.strength = strength;
        if (isInitialized()) {
            setFloat(strengthLocation, strength);
        }
    }

    /**
     * 初始化前设置的模板由父类的onInitialized再设置一次，这时才写入hasTemplate（默认0）
     */
    @Override
    public void setBitmap(Bitmap bitmap) {
        if (isInitialized()) {
            // A null bitmap clears the flag, so the shader stops compositing the template.
            setFloat(hasTemplateLocation, bitmap != null ? 1f : 0f);
        }
        super.setBitmap(bitmap);
    }
}
