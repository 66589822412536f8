/*
 * Extends the grayscale stencil so the photo under the template can be moved, rotated and scaled.
 * placement accumulates the photo-to-screen transform. Each change uploads its inverse, and the
 * shader uses it to find which photo pixel lies under each screen pixel. Pixels that map outside
 * the photo are white.
 */
package com.torrazo.emojikingdom.graphics;

import android.opengl.GLES20;
import android.opengl.Matrix;

/**
 * 照片换脸滤镜：在GrayStencilFilter的基础上，照片可在模板下平移、旋转、缩放。
 * 坐标以画面中心为原点、宽度为1、y向上；照片之外显示白色。
 */
public class FaceFilter extends GrayStencilFilter {

    /**
     * Turns the texture coordinate into centred, y-up coordinates, applies the inverse placement,
     * then converts back to uv. The step products give 1 only inside the 0..1 square, and mix
     * picks white outside it.
     */
    private static final String TRANSFORMED_PHOTO = "uniform highp mat4 transform;\n" +
            "lowp vec4 photoAt(highp vec2 tc) {\n" +
            "    highp vec4 p = transform * vec4(tc.x - 0.5, 0.5 - tc.y, 0.0, 1.0);\n" +
            "    highp vec2 uv = vec2(p.x + 0.5, 0.5 - p.y);\n" +
            "    lowp float inside = step(0.0, uv.x) * step(uv.x, 1.0) * step(0.0, uv.y) * step(uv.y, 1.0);\n" +
            "    return mix(vec4(1.0), texture2D(inputImageTexture, uv), inside);\n" +
            "}\n";

    /**
     * 照片的摆放（照片坐标 -> 画面坐标），着色器用它的逆矩阵取色
     */
    private final float[] placement = new float[16];
    /**
     * Uniform location of transform, valid only after onInit.
     */
    private int transformLocation;

    public FaceFilter() {
        super(TRANSFORMED_PHOTO);
        // Starts with no transform, so the photo fills the frame unchanged.
        Matrix.setIdentityM(placement, 0);
    }

    @Override
    public void onInit() {
        super.onInit();
        transformLocation = GLES20.glGetUniformLocation(getProgram(), "transform");
    }

    @Override
    public void onInitialized() {
        super.onInitialized();
        // Uploads transforms applied before the program existed.
        updateTransform();
    }

    /**
     * 按画面方向平移，dx、dy为画面宽度的比例（dy向上为正）
     */
    public void translate(float dx, float dy, float dz) {
        float[] move = new float[16];
        Matrix.setIdentityM(move, 0);
        Matrix.translateM(move, 0, dx, dy, dz);
        // Multiplying the move on the left applies it in screen axes, whatever the current
        // rotation. Example: dx = 0.1 shifts the photo right by a tenth of the width, and the
        // shader then samples screen x 0.6 from the photo centre.
        Matrix.multiplyMM(placement, 0, move, 0, placement.clone(), 0);
        updateTransform();
    }

    /**
     * 绕照片中心旋转，角度为屏幕上的顺时针度数
     */
    public void rotate(float angle, float x, float y, float z) {
        // rotateM multiplies on the right, so the turn is about the photo's own origin, its
        // centre. The angle is negated because the axes point y up, where positive is
        // counterclockwise on screen.
        Matrix.rotateM(placement, 0, -angle, x, y, z);
        updateTransform();
    }

    /**
     * 以照片中心缩放，可连续累积
     */
    public void scale(float sx, float sy, float sz) {
        // Also multiplies on the right, so scaling is along the photo's own axes about its centre.
        Matrix.scaleM(placement, 0, sx, sy, sz);
        updateTransform();
    }

    private void updateTransform() {
        float[] inverse = new float[16];
        // A matrix that cannot be inverted, for example after a zero scale, is not uploaded and
        // the previous one stays. Before initialization, onInitialized uploads it later.
        if (Matrix.invertM(inverse, 0, placement, 0) && isInitialized()) {
            setUniformMatrix4f(transformLocation, inverse);
        }
    }
}
