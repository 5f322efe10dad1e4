/*
 * GLSurfaceView that acts as its own renderer and draws only on request. Each time the GL surface
 * is created, it asks the attached fragment to reload the house on the GL thread. setInit(true)
 * then requests a frame, which clears the screen to white.
 */
package com.teltedor.measure.threeDView;

import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.teltedor.measure.view.draw.Dimension3Fragment;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 3D 户型视图：GL 环境建立后由所在的 Dimension3Fragment 在 GL 线程上加载户型(NativeLib)，
 * 加载完成后 setInit(true) 开始绘制
 */
public class OpenglesView extends GLSurfaceView implements GLSurfaceView.Renderer {

    private Dimension3Fragment fragment;

    public OpenglesView(Context context) {
        this(context, null);
    }

    public OpenglesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView needs the client version set before setRenderer, which starts the GL
        // thread.
        setEGLContextClientVersion(2);
        setRenderer(this);
        // In this mode frames are drawn only when requested, which is why setInit(true) calls
        // requestRender.
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public void setFragment(Dimension3Fragment fragment) {
        this.fragment = fragment;
    }

    /**
     * 户型加载完成(true)后重绘；页面销毁时为 false
     */
    public void setInit(boolean init) {
        if (init) {
            requestRender();
        }
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // GL 环境(重新)建立，户型要在 GL 线程上加载
        if (fragment != null) {
            fragment.reloadHouse();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClearColor(1f, 1f, 1f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }
}
