/*
 * Renderer that moves a particle field with a RenderScript kernel and draws it as GL points.
 * onSurfaceChanged sizes everything from the surface: particle count, script parameters, the
 * initial Gaussian cloud, zero velocities, a ring of force centres and the id list the kernel runs
 * over. Each onDrawFrame throttles the frame rate and tints all points with a hue that cycles
 * every two minutes. It then draws the positions prepared by the previous frame, runs the kernel
 * and copies its scaled positions into the draw buffer. setForceCentre replaces the script's force
 * centres.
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

import static android.opengl.GLES20.*;

public class OpenGLLiveRenderer implements GLSurfaceView.Renderer {

	private Context mContext;

	/**
	 * Starting value only; onSurfaceChanged recomputes it from the surface size before anything is
	 * allocated.
	 */
	int PARTICLE_COUNT = 80000;

	private RenderScript mRs;
	private ScriptC_particleFlowM mScript;

	private Allocation mPositionAllocation;
	private Allocation mParticlesIdAllocation;

	/**
	 * Direct, native-order buffer of x, y floats from which GL reads point positions.
	 */
	private FloatBuffer mDrawBuffer;

	private int mProgramId;
	private int uColorLocation;
    private int aPositionLocation;

	private float width;
	private float height;

	/**
	 * Host copy of positions: it seeds the script, then receives each frame's scaled positions
	 * before they go into mDrawBuffer.
	 */
	private float[] particleXY;

	private int mOnDrawCount = 0;
	private long mLastMillis = 0;

    /**
     * Start of the current colour cycle; a COLOR_PERIOD of 120000 ms gives one full hue sweep
     * every two minutes.
     */
    long mPeriodStartMillis;
    int COLOR_PERIOD = 120000;

	public OpenGLLiveRenderer(Context context){
		mContext = context;

		// The RenderScript context and script are created once here and reused on every surface
		// change.
		mRs = RenderScript.create(mContext);
		mScript = new ScriptC_particleFlowM(mRs);

	}

	/**
	 * Places six force centres on a circle around the screen centre.
	 * @return - x, y pairs of the force centres
	 */
	public float[] touchInitMode1(){
        int count = 6;
        float[] forceCenter = new float[count * 2];

		// Reads the width and height fields, so the result is only meaningful after
		// onSurfaceChanged has stored them.
		float Xc0 = width / 2;
		float Yc0 = height / 2;
        // coif lies in [1.6, 2.6), so r is the shorter side divided by it; on a 1080 x 1920
        // surface r falls between about 415 and 675 px. The first centre sits at angle 0, right of
        // the centre, and the rest follow every 60 degrees.
        float coif = new Random().nextFloat() + 1.6f;

        float r = width < height ? width / coif : height / coif;

		for (int i = 0; i < count; i++) {

            float x = (float) (Xc0 + r * Math.cos(2 * Math.PI *
                    i / count));
            float y = (float) (Yc0 + r * Math.sin(2 * Math.PI * i / count));
            forceCenter[i * 2] = x;
            forceCenter[i * 2 + 1] = y;
		}
		return forceCenter;
	}

	/**
	 * Places four force centres near the corners of the screen.
	 * @return - x, y pairs of the force centres
	 */
	public float[] touchInitMode2(){
		int count = 4;
		float[] forceCenter = new float[count * 2];

		// The fractions 0.2 and 0.8 of each side put every centre 20% in from the nearest edges.
		forceCenter[0 * 2] = width * 0.2f;
		forceCenter[0 * 2 + 1] = height * 0.2f;
		forceCenter[1 * 2] = width * 0.8f;
		forceCenter[1 * 2 + 1] = height * 0.2f;
		forceCenter[2 * 2] = width * 0.2f;
		forceCenter[2 * 2 + 1] = height * 0.8f;
		forceCenter[3 * 2] = width * 0.8f;
		forceCenter[3 * 2 + 1] = height * 0.8f;

		return forceCenter;
	}

	/**
	 * Nine centres on the vertical centre line, from 0.2 to 1.8 times half the height, which is
	 * 10% to 90% of the height in 10% steps.
	 */
	public float[] touchInitMode3(){
		int count = 9;
		float[] forceCenter = new float[count * 2];

		float Xc0 = width / 2;
		float Yc0 = height / 2;

		forceCenter[0 * 2] = Xc0;
		forceCenter[0 * 2 + 1] = 0.2f * Yc0;
		forceCenter[1 * 2] = Xc0;
		forceCenter[1 * 2 + 1] = 0.4f * Yc0;
		forceCenter[2 * 2] = Xc0;
		forceCenter[2 * 2 + 1] = 0.6f * Yc0;
		forceCenter[3 * 2] = Xc0;
		forceCenter[3 * 2 + 1] = 0.8f * Yc0;
		forceCenter[4 * 2] = Xc0;
		forceCenter[4 * 2 + 1] = 1.0f * Yc0;
		forceCenter[5 * 2] = Xc0;
		forceCenter[5 * 2 + 1] = 1.2f * Yc0;
		forceCenter[6 * 2] = Xc0;
		forceCenter[6 * 2 + 1] = 1.4f * Yc0;
		forceCenter[7 * 2] = Xc0;
		forceCenter[7 * 2 + 1] = 1.6f * Yc0;
		forceCenter[8 * 2] = Xc0;
		forceCenter[8 * 2 + 1] = 1.8f * Yc0;

		return forceCenter;
	}

	public float[] touchInitMode4(){
		// The positions are fractions of width and height, so the shape scales with the surface.
		int count = 15;
		float[] forceCenter = new float[count * 2];

        // top row
        forceCenter[0 * 2] = width * 0.3f;
		forceCenter[0 * 2 + 1] = height * 0.1f;

        forceCenter[1 * 2] = width * 0.3f;
        forceCenter[1 * 2 + 1] = height * 0.1f;

        forceCenter[2 * 2] = width * 0.55f;
        forceCenter[2 * 2 + 1] = height * 0.1f;

        forceCenter[3 * 2] = width * 0.8f;
        forceCenter[3 * 2 + 1] = height * 0.1f;
        // right side down to the middle
        forceCenter[4 * 2] = width * 0.8f;
        forceCenter[4 * 2 + 1] = height * 0.2f;

        forceCenter[5 * 2] = width * 0.8f;
        forceCenter[5 * 2 + 1] = height * 0.3f;

        forceCenter[6 * 2] = width * 0.8f;
        forceCenter[6 * 2 + 1] = height * 0.5f;
        // middle row
        forceCenter[7 * 2] = width * 0.55f;
        forceCenter[7 * 2 + 1] = height * 0.5f;

        forceCenter[8 * 2] = width * 0.3f;
        forceCenter[8 * 2 + 1] = height * 0.5f;
        // left side down to the bottom
        forceCenter[9 * 2] = width * 0.3f;
        forceCenter[9 * 2 + 1] = height * 0.6f;

        forceCenter[10 * 2] = width * 0.3f;
        forceCenter[10 * 2 + 1] = height * 0.7f;

        forceCenter[11 * 2] = width * 0.3f;
        forceCenter[11 * 2 + 1] = height * 0.9f;
        // bottom row
        forceCenter[12 * 2] = width * 0.3f;
        forceCenter[12 * 2 + 1] = height * 0.9f;

        forceCenter[13 * 2] = width * 0.55f;
        forceCenter[13 * 2 + 1] = height * 0.9f;

        forceCenter[14 * 2] = width * 0.8f;
        forceCenter[14 * 2 + 1] = height * 0.9f;


		return forceCenter;
	}

	/**
	 * Flips every y against the current height before the pairs reach the script; for example,
	 * height 1920 turns touch y 100 into 1820. A new F32_2 allocation holding length/2 pairs is
	 * made on each call. height must already be set, which is why onSurfaceChanged stores it
	 * before its own call.
	 */
	public void setForceCentre(float[] xyTouches){
		float[] changedXYTouches = new float[xyTouches.length];
        for (int i = 0; i < xyTouches.length / 2; i++)
        {
            changedXYTouches[2 * i] = xyTouches[i * 2];
            changedXYTouches[2 * i + 1] = height - xyTouches[i * 2 + 1];
        }

		Allocation allocation = Allocation.createSized(mRs, Element.F32_2(mRs), xyTouches.length / 2);
		allocation.copyFrom(changedXYTouches);
		mScript.set_touches(allocation);
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        int vertexShaderId = ShaderUtils.createShader(mContext, GL_VERTEX_SHADER, R.raw.vertex_shader);
        int fragmentShaderId = ShaderUtils.createShader(mContext, GL_FRAGMENT_SHADER, R.raw.fragment_shader);
        mProgramId = ShaderUtils.createProgram(vertexShaderId, fragmentShaderId);
        glUseProgram(mProgramId);

        // Backdating the cycle start by a random 0 to 120000 ms makes each new surface begin at a
        // random hue.
        long randomPart = (long) (new Random(System.nanoTime()).nextFloat() * COLOR_PERIOD);
        mPeriodStartMillis = System.currentTimeMillis() - randomPart;
        Log.i("tags", " random part  " + randomPart);

    }
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {

        // Scales 80000 particles to a 1920 x 1150 reference area, and the long cast keeps
        // width*height*80000 from overflowing int. Example: 1080 x 1920 gives
        // 1080*1920*80000/2208000 = 75130.
        PARTICLE_COUNT = (int) ((long) width * height * 80000
                / (1920 * 1150));

        // Uses the same reference size: 1080 x 1920 gives 1080/1920 * 1920/1150 * 10, about 9.39.
        float closeR = width / 1920.f * height / 1150.f * 10;
        mScript.set_close_r(closeR);

        // 2238 is about the diagonal of 1920 x 1150, so dT is 10 at that size and scales with the
        // diagonal; 1080 x 1920 gives about 9.84.
        float dT = (float) (Math.sqrt(1L * width * width + 1L * height * height) * 10 / 2238.0);
        mScript.set_dT(dT);

		// Eight bytes per particle: two 4-byte floats.
		mDrawBuffer = ByteBuffer
                .allocateDirect(PARTICLE_COUNT * 8).order(ByteOrder.nativeOrder()).asFloatBuffer();



        gl.glViewport(0, 0, width, height);
        uColorLocation = glGetUniformLocation(mProgramId, "u_Color");
        glUniform4f(uColorLocation, 0, 0, 1.0f, 1.0f);

        aPositionLocation = glGetAttribLocation(mProgramId, "a_Position");
        // Two floats per vertex, tightly packed, read from the client-side buffer.
        glVertexAttribPointer(aPositionLocation, 2, GL_FLOAT, false, 0, mDrawBuffer);
        glEnableVertexAttribArray(aPositionLocation);

		// Stored before the setForceCentre call below, which flips y against height and whose
		// centre layout reads both fields.
		this.width = width;
		this.height = height;

		Random random = new Random();
		particleXY = new float[PARTICLE_COUNT * 2];
		float[] velocity = new float[PARTICLE_COUNT * 2];

		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			// Initial cloud: x spread with standard deviation 10 px and y with height/8 around the
			// centre, which gives a tall, thin column.
			particleXY[i * 2] = (float) (random.nextGaussian() * 10 + width / 2);
            particleXY[i * 2 + 1] = (float) (random.nextGaussian() * height / 8 + height / 2);

			velocity[i * 2] = 0;
			velocity[i * 2 + 1] = 0;


		}

		mScript.set_width(width);
		mScript.set_height(height);

        setForceCentre(touchInitMode1());

		mPositionAllocation = Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT);
		mPositionAllocation.copyFrom(particleXY);
		mScript.set_position(mPositionAllocation);

		// Read back into particleXY after each kernel run in onDrawFrame.
		mScript.set_scaled_position(Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT));

		Allocation velocityAllocation = Allocation.createSized(mRs, Element.F32_2(mRs), PARTICLE_COUNT);
		velocityAllocation.copyFrom(velocity);
		mScript.set_velocity(velocityAllocation);

		// The ids 0 to N-1 drive the forEach launch, one kernel invocation per particle.
		mParticlesIdAllocation = Allocation.createSized(mRs, Element.U32(mRs), PARTICLE_COUNT);
		int[] ids = new int[PARTICLE_COUNT];
		for (int i = 0; i < PARTICLE_COUNT; i++)
		{
			ids[i] = i;
		}
		mParticlesIdAllocation.copyFrom(ids);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		mOnDrawCount++;
		long dt = System.currentTimeMillis() - mLastMillis;
		mLastMillis = System.currentTimeMillis();

		// A frame that comes less than 25 ms after the last one sleeps 30 - dt; for example, 10 ms
		// after the previous frame it waits 20 ms. mLastMillis is taken before the sleep, so the
		// next dt includes it.
		if (dt < 25){
			try {
				Thread.sleep(30 - dt);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mOnDrawCount = 0;
		}

		((Buffer) mDrawBuffer).position(0);

		glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Restarts the cycle once more than COLOR_PERIOD has passed, which keeps the elapsed time
        // between 0 and about 120000 ms.
        if (System.currentTimeMillis() - mPeriodStartMillis > COLOR_PERIOD) {
            mPeriodStartMillis = System.currentTimeMillis();
            Log.i("tags", "ZEROP color " + mPeriodStartMillis);

        }

            float[] colorHSV = new float[] { 0, 1.f, 1.f};
            // Long arithmetic maps the elapsed time onto 0 to 360 degrees; for example, 60000 ms
            // gives 360*60000/120000 = 180, which is cyan at full saturation and value.
            int hue = (int) (360 * (System.currentTimeMillis() - mPeriodStartMillis) / COLOR_PERIOD);
            colorHSV[0] = hue;
            int newColor = Color.HSVToColor(colorHSV);
        // The colour channels are ints from 0 to 255, while the uniform takes floats from 0 to 1.
        glUniform4f(uColorLocation, Color.red(newColor) / 255.f,
                Color.green(newColor) / 255.f,
                Color.blue(newColor) / 255.f,
                1);

        // Draws the positions filled in at the end of the previous frame. The kernel then advances
        // the particles, and its scaled positions are copied into particleXY for the next draw.
        glDrawArrays(GL_POINTS, 0, PARTICLE_COUNT);
        mScript.forEach_update_particle_kernel(mParticlesIdAllocation);
        mScript.get_scaled_position().copyTo(particleXY);
        ((Buffer) mDrawBuffer).position(0);
        // put writes from the current position and advances it, hence the rewind just before.
        mDrawBuffer.put(particleXY);

	}


}
