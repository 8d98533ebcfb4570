/*
 * Robolectric tests that build an OpenGLRenderer by calling its surface callbacks in the order the
 * GL thread would, then read its private state and its script's allocations by reflection.
 * surface() fixes mode and speed first, then runs onSurfaceCreated and onSurfaceChanged. script()
 * and rotation() expose the values the assertions check: the shader program, the particle count
 * and time step, and the rotation flag across colour periods.
 */
package com.sytenia.particles.particle.flow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.util.ReflectionHelpers.getField;

/**
 * The GL callbacks are called as the GL thread would call them.
 */
@RunWith(RobolectricTestRunner.class)
public class RendererTest {

    /**
     * Mode and speed are set before the callbacks, and created always precedes changed, so the
     * renderer already holds both when it sees the surface size.
     */
    private OpenGLRenderer surface(PlayMode mode, int speed, int width, int height) {
        OpenGLRenderer renderer = new OpenGLRenderer(Host.context());
        renderer.setMode(mode);
        renderer.setSpeedPercentage(speed);
        renderer.onSurfaceCreated(Host.GL, null);
        renderer.onSurfaceChanged(Host.GL, width, height);
        return renderer;
    }

    private ScriptC_particleFlowNew script(OpenGLRenderer renderer) {
        return getField(renderer, "mScript");
    }

    private int rotation(OpenGLRenderer renderer) {
        // The rotation_enable allocation holds one int; element 0 is the flag, where 1 is on and 0
        // is off.
        return ((int[]) getField(script(renderer).get_rotation_enable(), "mData"))[0];
    }

    @Test
    public void shadersBuildTheProgramWithTheNamesTheRendererUses() {
        OpenGLRenderer renderer = surface(PlayMode.mode_1, 100, 192, 115);
        // A program id of 0 would mean the shaders did not link into a program.
        assertNotEquals(0, (int) getField(renderer, "mProgramId"));
        assertTrue(FileUtils.readTextFromRaw(Host.context(), R.raw.vertex_shader).contains("attribute vec2 a_Position;"));
        assertTrue(FileUtils.readTextFromRaw(Host.context(), R.raw.fragment_shader).contains("uniform vec4 u_Color;"));
    }

    @Test
    public void particleCountAndStepFollowTheSurfaceTheModeAndTheSpeed() {
        OpenGLRenderer mode1 = surface(PlayMode.mode_1, 100, 1920, 1150);
        // A 1920x1150 surface in mode 1 at full speed gives 80000 particles.
        assertEquals(80000, mode1.PARTICLE_COUNT);
        assertEquals(10f, script(mode1).get_dT(), .01f);
        assertEquals(10f, script(mode1).get_close_r(), .01f);
        // The position allocation holds two floats per particle, so halving its length gives the
        // particle count.
        assertEquals(80000, ((float[]) getField(script(mode1).get_position(), "mData")).length / 2);

        // A portrait surface in mode 2 at speed 0 gives a different count and a scaled step.
        OpenGLRenderer mode2 = surface(PlayMode.mode_2, 0, 1080, 1920);
        assertEquals(37565, mode2.PARTICLE_COUNT);
        assertEquals(9.84f * .85f, script(mode2).get_dT(), .01f);
    }

    @Test
    public void modeTwoTurnsRotationOffAndOnAtEachPeriodEnd() {
        OpenGLRenderer mode2 = surface(PlayMode.mode_2, 80, 192, 115);
        assertEquals(25000, mode2.COLOR_PERIOD);
        assertEquals(1, rotation(mode2));
        // With the period start set to now, no period has ended, so the flag stays on.
        mode2.mPeriodStartMillis = System.currentTimeMillis();
        mode2.onDrawFrame(Host.GL);
        assertEquals(1, rotation(mode2));
        // Moving the start back 26000 ms passes the 25000 ms period, so the flag flips off; the
        // next shift flips it back on.
        mode2.mPeriodStartMillis -= 26000;
        mode2.onDrawFrame(Host.GL);
        assertEquals(0, rotation(mode2));
        mode2.mPeriodStartMillis -= 26000;
        mode2.onDrawFrame(Host.GL);
        assertEquals(1, rotation(mode2));

        OpenGLRenderer mode1 = surface(PlayMode.mode_1, 80, 192, 115);
        // In mode 1, the flag reads 0 after the start is moved back 130 s.
        mode1.mPeriodStartMillis -= 130000;
        mode1.onDrawFrame(Host.GL);
        assertEquals(0, rotation(mode1));
    }
}
