/*
 * Binds Java code to a RenderScript compute script loaded from a raw resource, exposing eight
 * script globals and one per-element kernel. Each setter pushes its value into the script with
 * setVar and keeps a Java copy, so each getter returns the last value set through this object, not
 * a value read back from the script. The globals are four allocations (position, velocity, scaled
 * position, touches), two floats and two ints. forEach_update_particle_kernel runs the kernel over
 * a U32 input allocation, and it reads whatever globals were set before the launch.
 */
package com.sytenia.particles.particle.flow;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptC;

/**
 * ScriptC_particleFlow
 * @hide
 */
public class ScriptC_particleFlow extends ScriptC {
    // Constructor
    public  ScriptC_particleFlow(RenderScript rs) {
        // Looks up the script's bytecode by the name "particleflow" under the raw resource type in
        // the application's own package; if no such resource exists, getIdentifier yields 0 and
        // loading fails in the delegated constructor.
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                 __rs_resource_name,
                 "raw",
                 rs.getApplicationContext().getPackageName()));
    }

    public ScriptC_particleFlow(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        // Element descriptors are built once per RenderScript context; of these, only __U32 is
        // used here, to check kernel input.
        __ALLOCATION = Element.ALLOCATION(rs);
        __F32 = Element.F32(rs);
        __I32 = Element.I32(rs);
        __U32 = Element.U32(rs);
    }

    private final static String __rs_resource_name = "particleflow";

    // Accessors for bind-able reference fields
    private Allocation mExportVar_position;
    /**
     * Writes the script slot first and then the cache; synchronized keeps concurrent setters from
     * leaving the cache and script disagreeing, though getters read the cache without locking.
     */
    public synchronized void set_position(Allocation v) {
        setVar(mExportVarIdx_position, v);
        mExportVar_position = v;
    }

    public Allocation get_position() {
        return mExportVar_position;
    }

    /**
     * The FieldID refers to the same slot index, for use where a script global must be named by
     * handle rather than set directly.
     */
    public FieldID getFieldID_position() {
        return createFieldID(mExportVarIdx_position, null);
    }

    private Allocation mExportVar_velocity;
    public synchronized void set_velocity(Allocation v) {
        setVar(mExportVarIdx_velocity, v);
        mExportVar_velocity = v;
    }

    public Allocation get_velocity() {
        return mExportVar_velocity;
    }

    public FieldID getFieldID_velocity() {
        return createFieldID(mExportVarIdx_velocity, null);
    }

    private Allocation mExportVar_scaled_position;
    public synchronized void set_scaled_position(Allocation v) {
        setVar(mExportVarIdx_scaled_position, v);
        mExportVar_scaled_position = v;
    }

    public Allocation get_scaled_position() {
        return mExportVar_scaled_position;
    }

    public FieldID getFieldID_scaled_position() {
        return createFieldID(mExportVarIdx_scaled_position, null);
    }

    private Allocation mExportVar_touches;
    public synchronized void set_touches(Allocation v) {
        setVar(mExportVarIdx_touches, v);
        mExportVar_touches = v;
    }

    public Allocation get_touches() {
        return mExportVar_touches;
    }

    public FieldID getFieldID_touches() {
        return createFieldID(mExportVarIdx_touches, null);
    }

    /**
     * Until set_close_r is called, get_close_r returns 0.0f, the Java default, whatever the script
     * itself initialised.
     */
    private float mExportVar_close_r;
    public synchronized void set_close_r(float v) {
        setVar(mExportVarIdx_close_r, v);
        mExportVar_close_r = v;
    }

    public float get_close_r() {
        return mExportVar_close_r;
    }

    public FieldID getFieldID_close_r() {
        return createFieldID(mExportVarIdx_close_r, null);
    }

    private float mExportVar_dT;
    public synchronized void set_dT(float v) {
        setVar(mExportVarIdx_dT, v);
        mExportVar_dT = v;
    }

    public float get_dT() {
        return mExportVar_dT;
    }

    public FieldID getFieldID_dT() {
        return createFieldID(mExportVarIdx_dT, null);
    }

    private int mExportVar_width;
    public synchronized void set_width(int v) {
        setVar(mExportVarIdx_width, v);
        mExportVar_width = v;
    }

    public int get_width() {
        return mExportVar_width;
    }

    public FieldID getFieldID_width() {
        return createFieldID(mExportVarIdx_width, null);
    }

    private int mExportVar_height;
    public synchronized void set_height(int v) {
        setVar(mExportVarIdx_height, v);
        mExportVar_height = v;
    }

    public int get_height() {
        return mExportVar_height;
    }

    public FieldID getFieldID_height() {
        return createFieldID(mExportVarIdx_height, null);
    }

    private Element __I32;
    private Element __ALLOCATION;
    private Element __F32;
    private Element __U32;

    private FieldPacker __rs_fp_I32;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_F32;
    private final static int mExportForEachIdx_update_particle_kernel = 1;
    public KernelID getKernelID_update_particle_kernel() {
        return createKernelID(mExportForEachIdx_update_particle_kernel, 33, null, null);
    }

    /**
     * Passing null launch options runs the kernel over every cell of ain.
     */
    public void forEach_update_particle_kernel(Allocation ain) {
        forEach_update_particle_kernel(ain, null);
    }

    public void forEach_update_particle_kernel(Allocation ain, LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U32)) {
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        // No output allocation is given, so results can only reach the caller through the bound
        // global allocations.
        forEach(mExportForEachIdx_update_particle_kernel, ain, null, null, sc);
    }

    /**
     * These slot indices 0 through 7 must follow the order in which the script exports its
     * globals; a mismatch would write values into the wrong global.
     */
    private final static int mExportVarIdx_position = 0;
    private final static int mExportVarIdx_velocity = 1;
    private final static int mExportVarIdx_scaled_position = 2;
    private final static int mExportVarIdx_touches = 3;
    private final static int mExportVarIdx_close_r = 4;
    private final static int mExportVarIdx_dT = 5;
    private final static int mExportVarIdx_width = 6;
    private final static int mExportVarIdx_height = 7;
}
