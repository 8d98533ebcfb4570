/*
 * Renders a particle field as GL points whose positions a RenderScript kernel advances each frame.
 * onSurfaceCreated builds and activates the shader program and picks a random start in the colour
 * cycle. onSurfaceChanged sizes the particle count and kernel parameters to the surface, seeds
 * random positions and zero velocities, and uploads them with six force centres to the script.
 * onDrawFrame throttles the frame rate, draws the positions written on the previous frame, then
 * runs the kernel and copies its scaled positions into the direct buffer the vertex attribute
 * reads. The setters only change fields that later callbacks read, so setMode must come before the
 * surface callbacks to affect particle count and colour period.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.util.Log;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRenderer implements GLSurfaceView.Renderer {
    private Context mContext;
    private FloatBuffer mDrawBuffer;
    /**
     * Recomputed from the surface area in onSurfaceChanged; this initial value matters only before
     * that.
     */
    int PARTICLE_COUNT = 80000;

    private int mOnDrawCount = 0;
    /**
     * Wall-clock time of the previous onDrawFrame; it is zero before the first frame, so the first
     * measured interval is huge and never triggers the sleep.
     */
    private long mLastMillis = 0;
    private int aPositionLocation;

    /**
     * 用于向 GLSL 片段着色器传递每帧颜色更新
     */
    private int uColorLocation;

    /**
     * Milliseconds for one full hue cycle, and in mode_2 also for one rotation toggle; setMode
     * lowers it to 25000 for mode_2 and nothing raises it again.
     */
    int COLOR_PERIOD = 120000;

    private float width;
    private float height;
    private Allocation mPositionAllocation;
    private Allocation mParticlesIdAllocation;
    private ScriptC_particleFlowNew mScript;
    private RenderScript mRs;
    /**
     * Host copy of the positions: first the random start positions, then each frame the kernel's
     * scaled_position before it is put into mDrawBuffer.
     */
    private float[] particleXY;

    /**
     * Read only in onSurfaceChanged, so a value from setSpeedPercentage applies from the next
     * surface change.
     */
    private int mSpeedPercentage = 100;
    private boolean mMultiColor = true;
    private int mRotationEnabled = 1; // 0 : disable ,  1: enable

    /**
     * ARGB colour used when mMultiColor is false; only its RGB channels reach the shader, and
     * alpha is forced to 1.
     */
    private int mMonoColor = 0xFFFF00FB;
    private Allocation mRotationAllocation;

    private PlayMode mMode;
    private int mProgramId;

    public OpenGLRenderer(Context context) {
        mContext = context;
        mRs = RenderScript.create(context);
        mScript = new ScriptC_particleFlowNew(mRs);

    }

    /**
     * Start of the current colour period; onSurfaceCreated backdates it by a random share of
     * COLOR_PERIOD, and onDrawFrame resets it to now whenever a period ends.
     */
    long mPeriodStartMillis;

    /**
     * mMode decides particle density and the initial rotation flag in onSurfaceChanged, and the
     * shortened period also bounds the random hue offset in onSurfaceCreated, so call this before
     * those callbacks.
     */
    public void setMode(PlayMode mode) {

        mMode = mode;
        if (mMode == PlayMode.mode_2) {

            COLOR_PERIOD = 25000;

        }

    }

    public void setSpeedPercentage(int progress) {
        mSpeedPercentage = progress;

    }

    public void setMultiColorMode(boolean multiColorMode) {

        mMultiColor = multiColorMode;
    }

    /**
     * Only stored here; the colour is uploaded to u_Color in onSurfaceChanged, so it shows after
     * the next surface change.
     */
    public void setMonoColor(int monoColor) {

        mMonoColor = monoColor;

    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        //手动创建 OpenGL 着色器
        {
            int vertexShaderId = ShaderUtils.createShader(mContext, GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader);
            int fragmentShaderId = ShaderUtils.createShader(mContext, GLES20.GL_FRAGMENT_SHADER, R.raw.fragment_shader);
            mProgramId = ShaderUtils.createProgram(vertexShaderId, fragmentShaderId);
            // 导入成功后即可使用该 OpenGL 程序（可以存在多个 OpenGL 程序，但同一时刻只有一个程序在工作）
            GLES20.glUseProgram(mProgramId);

        }

        // 随机初始化
        {
            // Backdating by a random share of the period starts the hue cycle at a random point:
            // with COLOR_PERIOD 120000 and nextFloat 0.25 the start moves 30000 ms back and the
            // first hue is 360*30000/120000 = 90.
            long randomPart = (long) (new Random().nextFloat() * COLOR_PERIOD);
            mPeriodStartMillis = System.currentTimeMillis() - randomPart;
            Log.i("tags", " random part  " + randomPart);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {


        if (mMode == PlayMode.mode_2) {
            // Density is scaled from 80000 (40000 in mode_2) particles on a 1920x1150 surface
            // (1920*1150 = 2208000); the long cast keeps width*height*80000 from overflowing int.
            // For 1080x2340: 2527200*80000/2208000 = 91565.
            PARTICLE_COUNT = (int) (((long) width) * height * 40000L / 2208000);
        } else {
            PARTICLE_COUNT = (int) (((long) width) * height * 80000L / 2208000);
        }

        // Uses the same 1920x1150 reference: closeR is 10 at that size and scales with the area,
        // e.g. 5 at 960x1150.
        float closeR = ((float) width) / 1920 * height / 1150 * 10;
        mScript.set_close_r(closeR);

        // The time step is proportional to the diagonal; 2238 is about the diagonal of 1920x1150,
        // so dT is about 10 there. The speed setting scales it between 0.85x at 0 and 1x at 100.
        float dT = (float) (Math.sqrt(1L * width * width + 1L * height * height) * 10 / 2238);
        mScript.set_dT(dT * (0.85f + 0.15f * mSpeedPercentage / 100));

        // Two floats (8 bytes) per particle; reallocated on every surface change because
        // PARTICLE_COUNT may change.
        mDrawBuffer = ByteBuffer.allocateDirect(PARTICLE_COUNT * 8).
                order(ByteOrder.nativeOrder()).asFloatBuffer();

        //1. 设置视窗大小及位置
        gl.glViewport(0, 0, width, height);

        //2. 获取 uniform 位置并向 OpenGL 传值
        uColorLocation = GLES20.glGetUniformLocation(mProgramId, "u_Color");
        // Default blue, overwritten below in single-colour mode or by onDrawFrame every frame in
        // multi-colour mode.
        GLES20.glUniform4f(uColorLocation, 0f, 0f, 1f, 1f);

        //3. 设置属性 ,和声明变量对应。
        aPositionLocation = GLES20.glGetAttribLocation(mProgramId, "a_Position");
        // Binds a_Position to mDrawBuffer itself, so later puts into that buffer are what
        // glDrawArrays reads; this has to be redone whenever mDrawBuffer is replaced.
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, mDrawBuffer);
        GLES20.glEnableVertexAttribArray(aPositionLocation);


        // 单色模式下使用固定颜色
        if (!mMultiColor) {
            GLES20.glUniform4f(uColorLocation,
                    Color.red(mMonoColor) / 255.f,
                    Color.green(mMonoColor) / 255.f,
                    Color.blue(mMonoColor) / 255.f,
                    1f);
        }


        // Stored before setForceCentre and touchInitMode1 run below, since both read these fields.
        this.width = width;
        this.height = height;

        Random random = new Random();


        particleXY = new float[PARTICLE_COUNT * 2];
        float[] velocity = new float[PARTICLE_COUNT * 2];

        for (int i = 0; i < PARTICLE_COUNT; i++) {
            particleXY[i * 2] = random.nextFloat() * width;
            particleXY[i * 2 + 1] = random.nextFloat() * height;
            velocity[i * 2] = 0;
            velocity[i * 2 + 1] = 0;
        }


        // 初始化 RenderScript
        {
            mScript.set_width(width);
            mScript.set_height(height);
            setForceCentre(touchInitMode1());


            mPositionAllocation = Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT);
            mPositionAllocation.copyFrom(particleXY);
            mScript.set_position(mPositionAllocation);
            // Output allocation the kernel fills each frame and onDrawFrame reads back into
            // particleXY.
            mScript.set_scaled_position(
                    Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT)
            );


            // One int2 whose first component is the rotation flag for the script; only index 0 is
            // ever set.
            mRotationAllocation = Allocation.createSized(mRs, Element.I32_2(mRs), 1);
            int[] rotationValue = new int[2];

            // mode_1 starts without rotation; every other mode, including when setMode was never
            // called, starts with it on.
            if (mMode == PlayMode.mode_1) {
                rotationValue[0] = 0;
            } else {
                rotationValue[0] = 1;
            }

            mRotationAllocation.copyFrom(rotationValue);
            mScript.set_rotation_enable(mRotationAllocation);


            Allocation velocityAllocation = Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT);
            velocityAllocation.copyFrom(velocity);
            mScript.set_velocity(velocityAllocation);

            // Holds ids 0..PARTICLE_COUNT-1, so forEach over it runs the kernel once per particle.
            mParticlesIdAllocation = Allocation.createSized(mRs, Element.U32(mRs), PARTICLE_COUNT);
            int[] particleIds = new int[PARTICLE_COUNT];
            for (int i = 0; i < PARTICLE_COUNT; i++) {
                particleIds[i] = i;
            }
            mParticlesIdAllocation.copyFrom(particleIds);

        }

    }

    @Override
    public void onDrawFrame(GL10 gl) {
        mOnDrawCount++;

        // mLastMillis is taken before the sleep below, so the next measured interval includes the
        // sleep time.
        long periodMillis = System.currentTimeMillis() - mLastMillis;
        mLastMillis = System.currentTimeMillis();

        // 帧间隔过短时休眠以限制帧率
        if (periodMillis < 25) {
            try {
                // Sleeps 30 ms minus the measured interval: a 10 ms gap yields a 20 ms sleep,
                // stretching short frames to about 30 ms.
                Thread.sleep(30 - periodMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mOnDrawCount = 0;
        }
        ((Buffer) mDrawBuffer).position(0);


        // 每帧绘制前先清除 GL 中的颜色缓冲区
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        // When a full period has passed the hue cycle restarts; in mode_2 the rotation flag is
        // also flipped and re-sent, so rotation alternates on and off every COLOR_PERIOD.
        if (System.currentTimeMillis() - mPeriodStartMillis > COLOR_PERIOD) {
            mPeriodStartMillis = System.currentTimeMillis();

            if (mMode == PlayMode.mode_2){
                mRotationEnabled = (mRotationEnabled == 1 ? 0 : 1);
                int[] rotationEnableArray = new int[2];
                rotationEnableArray[0] = mRotationEnabled;
                mRotationAllocation.copyFrom(rotationEnableArray);
                mScript.set_rotation_enable(mRotationAllocation);
            }
        }


        if (mMultiColor) {
            // Hue runs from 0 to 360 over the period; the long division truncates to whole
            // degrees, e.g. 60000 ms into a 120000 ms period gives 180.
            float[] hsv = {
                    (float) (360 * (System.currentTimeMillis() - mPeriodStartMillis) / COLOR_PERIOD),
                    1.0f, 1.0f
            };
            int color = Color.HSVToColor(hsv);

            GLES20.glUniform4f(uColorLocation,
                    Color.red(color) / 255.f,
                    Color.green(color) / 255.f,
                    Color.blue(color) / 255.f,
                    1f);

        }


        // Draws what the previous frame's update wrote into mDrawBuffer; on the first frame the
        // buffer still holds the zeros from allocateDirect.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, PARTICLE_COUNT);

        {
            // Advances every particle in the script, then copies its scaled positions into
            // particleXY for the next draw.
            mScript.forEach_update_particle_kernel(mParticlesIdAllocation);
            mScript.get_scaled_position().copyTo(particleXY);

            ((Buffer) mDrawBuffer).position(0);
            // put advances the buffer position, so it is rewound first to overwrite from the
            // start.
            mDrawBuffer.put(particleXY);
        }

    }


    /**
     * Sends each (x, y) pair to the script as the touches allocation, with y replaced by height -
     * y; needs height already set.
     */
    public void setForceCentre(float[] xyTouches) {
        float[] changedXYTouches = new float[xyTouches.length];
        for (int i = 0; i < xyTouches.length / 2; i++) {
            changedXYTouches[i * 2] = xyTouches[i * 2];
            changedXYTouches[i * 2 + 1] = height - xyTouches[i * 2 + 1];
        }

        Allocation touchAllocation = Allocation.createSized(mRs, Element.F32_2(mRs), xyTouches.length / 2);
        touchAllocation.copyFrom(changedXYTouches);
        mScript.set_touches(touchAllocation);
    }


    /**
     * Six centres evenly spaced on a circle around the surface centre, radius min(width,
     * height)/coif with coif random in [1.6, 2.6). For 1080x2340 and coif 2 the radius is 540 and
     * the first point is (1080, 1170).
     */
    public float[] touchInitMode1() {
        int count = 6;
        float[] forceCenter = new float[count * 2];
        float Xc0 = width / 2;
        float Yc0 = height / 2;

        float coif = new Random().nextFloat() + 1.6f;
        float R0 = width < height ? width / coif : height / coif;

        for (int i = 0; i < count; i++) {
            float x = (float) (Xc0 + R0 * Math.cos(2 * Math.PI * i / count));
            float y = (float) (Yc0 + R0 * Math.sin(2 * Math.PI * i / count));
            forceCenter[i * 2] = x;
            forceCenter[i * 2 + 1] = y;
        }

        return forceCenter;
    }

    /**
     * Four centres at 20% and 80% of each dimension, one near each corner.
     */
    public float[] touchInitMode2() {
        float[] forceCenter = new float[8];
        forceCenter[0] = width * 0.2f;
        forceCenter[1] = height * 0.2f;
        forceCenter[2] = width * 0.8f;
        forceCenter[3] = height * 0.2f;
        forceCenter[4] = width * 0.2f;
        forceCenter[5] = height * 0.8f;
        forceCenter[6] = width * 0.8f;
        forceCenter[7] = height * 0.8f;

        return forceCenter;
    }

    /**
     * Nine centres on the vertical centre line, from 10% to 90% of the height in 10% steps.
     */
    public float[] touchInitMode3() {
        float[] forceCenter = new float[9 * 2];

        forceCenter[0] = width * 0.5f;
        forceCenter[1] = height * 0.1f;
        forceCenter[2] = width * 0.5f;
        forceCenter[3] = height * 0.2f;
        forceCenter[4] = width * 0.5f;
        forceCenter[5] = height * 0.3f;
        forceCenter[6] = width * 0.5f;
        forceCenter[7] = height * 0.4f;
        forceCenter[8] = width * 0.5f;
        forceCenter[9] = height * 0.5f;
        forceCenter[10] = width * 0.5f;
        forceCenter[11] = height * 0.6f;
        forceCenter[12] = width * 0.5f;
        forceCenter[13] = height * 0.7f;
        forceCenter[14] = width * 0.5f;
        forceCenter[15] = height * 0.8f;
        forceCenter[16] = width * 0.5f;
        forceCenter[17] = height * 0.9f;

        return forceCenter;
    }

    /**
     * Fifteen centres tracing a path: the top row at 10% height, down the right side at 80% width
     * to mid-height, back across at 50%, down the left side at 30% width, and along the bottom at
     * 90%. Entries 0–1 and 2–3 hold the same point, as do 22–23 and 24–25.
     */
    public float[] touchInitMode4() {
        float[] forceCenter = new float[15 * 2];

        forceCenter[0] = width * 0.3f;
        forceCenter[1] = height * 0.1f;

        forceCenter[2] = width * 0.3f;
        forceCenter[3] = height * 0.1f;

        forceCenter[4] = width * 0.55f;
        forceCenter[5] = height * 0.1f;

        forceCenter[6] = width * 0.8f;
        forceCenter[7] = height * 0.1f;

        forceCenter[8] = width * 0.8f;
        forceCenter[9] = height * 0.2f;

        forceCenter[10] = width * 0.8f;
        forceCenter[11] = height * 0.3f;

        forceCenter[12] = width * 0.8f;
        forceCenter[13] = height * 0.5f;

        forceCenter[14] = width * 0.55f;
        forceCenter[15] = height * 0.5f;

        forceCenter[16] = width * 0.3f;
        forceCenter[17] = height * 0.5f;

        forceCenter[18] = width * 0.3f;
        forceCenter[19] = height * 0.6f;

        forceCenter[20] = width * 0.3f;
        forceCenter[21] = height * 0.7f;

        forceCenter[22] = width * 0.3f;
        forceCenter[23] = height * 0.9f;

        forceCenter[24] = width * 0.3f;
        forceCenter[25] = height * 0.9f;

        forceCenter[26] = width * 0.55f;
        forceCenter[27] = height * 0.9f;

        forceCenter[28] = width * 0.8f;
        forceCenter[29] = height * 0.9f;

        return forceCenter;
    }
}
