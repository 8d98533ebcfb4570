/*
 * Renders 80000 particles as GL points, with positions and per-particle colours both produced by a
 * RenderScript kernel. onSurfaceCreated builds and activates the shader program. onSurfaceChanged
 * allocates two direct buffers bound to a_Color and a_Position, seeds random positions, zero
 * velocities and blue colours, and uploads them with a hue table and six force centres to the
 * script. Each onDrawFrame draws the buffers filled on the previous frame, runs the kernel, and
 * copies both scaled positions and colours back into those buffers. The force-centre helpers read
 * width and height, so before onSurfaceChanged stores them they return points at the origin.
 */
package com.sytenia.particles.particle.flow;

import android.content.Context;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class OpenGLRendererC implements GLSurfaceView.Renderer {
    private Context mContext;
    private FloatBuffer mDrawBuffer;
    /**
     * Static and never rescaled to the surface; every buffer and allocation here is sized from it.
     */
    static int PARTICLE_COUNT = 80000;

    /**
     * Host RGBA floats per particle: opaque blue at first, then refilled from the script's
     * particle_color every frame.
     */
    private float[] mEachColor;
    /**
     * Four floats (16 bytes) per particle, bound to a_Color in onSurfaceChanged.
     */
    private FloatBuffer mColorBuffer;


    private int aPositionLocation;

    /**
     * 顶点着色器中 a_Color 属性的位置，用于传递每个粒子的颜色
     */
    private int uColorLocation;

    private float width;
    private float height;
    private Allocation mPositionAllocation;
    private Allocation mParticlesIdAllocation;
    private ScriptC_particleFlow_c mScript;
    private RenderScript mRs;
    private float[] mParticleXY;

    private int mProgramId;



    public OpenGLRendererC(Context context) {
        mContext = context;
        mRs = RenderScript.create(context);
        mScript = new ScriptC_particleFlow_c(mRs);

    }




    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0, 0, 0, 1);
        {
            int vertexShaderId = ShaderUtils.createShader(mContext, GLES20.GL_VERTEX_SHADER, R.raw.vertex_shader_c);
            int fragmentShaderId = ShaderUtils.createShader(mContext, GLES20.GL_FRAGMENT_SHADER, R.raw.fragment_shader_c);
            mProgramId = ShaderUtils.createProgram(vertexShaderId, fragmentShaderId);
            // 导入成功后即可使用该 OpenGL 程序（可以存在多个 OpenGL 程序，但同一时刻只有一个程序在工作）
            GLES20.glUseProgram(mProgramId);

        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        // Two floats per particle for a_Position; reallocated on every surface change and rebound
        // below.
        mDrawBuffer = ByteBuffer.allocateDirect(PARTICLE_COUNT * 8).
                order(ByteOrder.nativeOrder()).asFloatBuffer();

        mColorBuffer = ByteBuffer.allocateDirect(PARTICLE_COUNT * 4 * 4).
                order(ByteOrder.nativeOrder()).asFloatBuffer();


        //1. 设置视窗大小及位置
        gl.glViewport(0, 0, width, height);

        //2. 设置颜色属性
        uColorLocation = GLES20.glGetAttribLocation(mProgramId, "a_Color");
        // Binds the colour buffer itself as the a_Color source, so later puts into it reach the
        // next draw.
        GLES20.glVertexAttribPointer(uColorLocation, 4, GLES20.GL_FLOAT, false, 0, mColorBuffer);
        GLES20.glEnableVertexAttribArray(uColorLocation);

        //3. 设置属性 ,和声明变量对应。
        aPositionLocation = GLES20.glGetAttribLocation(mProgramId, "a_Position");
        GLES20.glVertexAttribPointer(aPositionLocation, 2, GLES20.GL_FLOAT, false, 0, mDrawBuffer);
        GLES20.glEnableVertexAttribArray(aPositionLocation);



        // Must precede setForceCentre and touchInitMode1 below, which read these fields.
        this.width = width;
        this.height = height;

        Random random = new Random();


        mParticleXY = new float[PARTICLE_COUNT * 2];
        float[] velocity = new float[PARTICLE_COUNT * 2];


        mEachColor = new float[PARTICLE_COUNT * 4];
        for (int i = 0; i < PARTICLE_COUNT; i++) {
            mParticleXY[i * 2] = random.nextFloat() * width;
            mParticleXY[i * 2 + 1] = random.nextFloat() * height;
            velocity[i * 2] = 0;
            velocity[i * 2 + 1] = 0;

            // Every particle starts as opaque blue (0, 0, 1, 1) until the script writes its own
            // colours.
            mEachColor[i * 4] = 0;
            mEachColor[i * 4 + 1] = 0;
            mEachColor[i * 4 + 2] = 1;
            mEachColor[i * 4 + 3] = 1;
        }

        ((Buffer) mColorBuffer).position(0);
        // Fills the colour buffer so the first draw already has the initial blue.
        mColorBuffer.put(mEachColor);


        // 初始化 RenderScript
        {
            mScript.set_width(width);
            mScript.set_height(height);
            int maxV = 1;
            mScript.set_v_max(maxV);

            setForceCentre(touchInitMode1());

            mPositionAllocation = Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT);
            mPositionAllocation.copyFrom(mParticleXY);
            mScript.set_position(mPositionAllocation);
            mScript.set_scaled_position(
                    Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT)
            );


            Allocation velocityAllocation = Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT);
            velocityAllocation.copyFrom(velocity);
            mScript.set_velocity(velocityAllocation);

            // Hue table with one entry per particle, spanning 240 to about 270 degrees because the
            // divisor is four times the count: i = 40000 gives 240 + 4800000/320000 = 255. Each
            // entry stores alpha, red, green and blue as 0–255 floats, in that order.
            float [] vColorArray = new float[PARTICLE_COUNT * 4];
             for (int i = 0; i < PARTICLE_COUNT; i++) {
                float[] hsv = {
                        (float) ( 240 + (120 * i) / ((float)PARTICLE_COUNT * 4)),
                        1.0f, 1.0f
                };
                 int color = Color.HSVToColor(hsv);
                vColorArray[i *4] = Color.alpha(color);
                vColorArray[i *4 + 1] = Color.red(color);
                vColorArray[i *4 + 2] = Color.green(color);
                vColorArray[i *4 + 3] = Color.blue(color);
            }

            Allocation colorAllocation = Allocation.createSized(mRs, Element.F32_4(mRs), PARTICLE_COUNT);
            colorAllocation.copyFrom(vColorArray);
            mScript.set_v_color_array(colorAllocation);


            // Seeded with the same blue as mEachColor; the kernel updates it and onDrawFrame reads
            // it back.
            Allocation eachParticleColorAllocation = Allocation.createSized(mRs, Element.F32_4(mRs), PARTICLE_COUNT);
            eachParticleColorAllocation.copyFrom(mEachColor);
            mScript.set_particle_color(eachParticleColorAllocation);



            // Ids 0..PARTICLE_COUNT-1, so forEach runs the kernel once per particle.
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
        // 每帧绘制前先清除 GL 中的颜色缓冲区
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);

        ((Buffer) mColorBuffer).position(0);
        ((Buffer) mDrawBuffer).position(0);


        // Draws the positions and colours written on the previous frame; the first frame uses zero
        // positions and the initial blue.
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, PARTICLE_COUNT);


        {
            // Runs the kernel, then reads back both positions and colours, so the two host arrays
            // stay in step for the next draw.
            mScript.forEach_update_particle_kernel(mParticlesIdAllocation);
            mScript.get_scaled_position().copyTo(mParticleXY);
            // 每帧从脚本读回粒子颜色
            mScript.get_particle_color().copyTo(mEachColor);


            ((Buffer) mColorBuffer).position(0);
            // put advances the position, so each buffer is rewound first to overwrite from index
            // 0.
            mColorBuffer.put(mEachColor);

            ((Buffer) mDrawBuffer).position(0);
            mDrawBuffer.put(mParticleXY);

        }

    }




    /**
     * Sends each (x, y) pair to the script with y replaced by height - y, in a new allocation
     * sized by the number of pairs.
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
     * Six centres evenly spaced on a circle around the centre, radius min(width, height)/coif with
     * coif random in [1.6, 2.6); with width and height still 0, every point is (0, 0).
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
     * One centre near each corner, at 20% and 80% of each dimension.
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
     * Nine centres down the vertical centre line, from 10% to 90% of the height.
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
     * Fifteen centres tracing the top row, the right side to mid-height, the middle row, the left
     * side down and the bottom row; entries 0–1 and 2–3 repeat a point, as do 22–23 and 24–25.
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
