/*
 * Java binding for a RenderScript script loaded from the raw resource "particleflownew". Every
 * exported variable gets a synchronized setter that writes it into the script and keeps a Java
 * copy, a getter that returns that copy, and a FieldID accessor. forEach_update_particle_kernel
 * checks that its input holds U32 elements, then runs the script's kernel over it using the values
 * set so far.
 */
package com.sytenia.particles.particle.flow;

import android.content.res.Resources;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.FieldPacker;
import android.support.v8.renderscript.RSRuntimeException;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.Script;
import android.support.v8.renderscript.ScriptC;

public class ScriptC_particleFlowNew extends ScriptC {
    /**
     * Resource name resolved as type "raw" in the application's package by the one-argument
     * constructor.
     */
    private static final String __rs_resource_name = "particleflownew";
    // Constructor
    public  ScriptC_particleFlowNew(RenderScript rs) {
        // getIdentifier yields 0 if no such raw resource exists, and that id goes to the other
        // constructor as is.
        this(rs,
            rs.getApplicationContext().getResources(),
            rs.getApplicationContext().getResources().getIdentifier(
                __rs_resource_name, "raw",
                rs.getApplicationContext().getPackageName()));
    }

    /**
     * Loads the script from the resource id, then creates the element types for this context;
     * forEach compares its input against __U32.
     */
    public  ScriptC_particleFlowNew(RenderScript rs, Resources resources, int id) {
        super(rs, resources, id);
        __ALLOCATION = Element.ALLOCATION(rs);
        __F32 = Element.F32(rs);
        __I32 = Element.I32(rs);
        __U32 = Element.U32(rs);
    }

    private Element __ALLOCATION;
    private Element __F32;
    private Element __I32;
    private Element __U32;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_F32;
    private FieldPacker __rs_fp_I32;
    /**
     * Each index, 0 to 8, selects one exported variable inside the script, and each setter must
     * use the index of its own variable.
     */
    private final static int mExportVarIdx_rotation_enable = 0;
    private Allocation mExportVar_rotation_enable;
    /**
     * The lock keeps the script write and the cached copy in step when setters are called from
     * several threads.
     */
    public synchronized void set_rotation_enable(Allocation v) {
        setVar(mExportVarIdx_rotation_enable, v);
        mExportVar_rotation_enable = v;
    }

    /**
     * Returns the cached allocation from the last set_rotation_enable call on this object, or null
     * if it was never set.
     */
    public Allocation get_rotation_enable() {
        return mExportVar_rotation_enable;
    }

    /**
     * Builds a FieldID for this variable's index, for places that reference script fields by id.
     */
    public Script.FieldID getFieldID_rotation_enable() {
        return createFieldID(mExportVarIdx_rotation_enable, null);
    }

    private final static int mExportVarIdx_position = 1;
    private Allocation mExportVar_position;
    public synchronized void set_position(Allocation v) {
        setVar(mExportVarIdx_position, v);
        mExportVar_position = v;
    }

    public Allocation get_position() {
        return mExportVar_position;
    }

    public Script.FieldID getFieldID_position() {
        return createFieldID(mExportVarIdx_position, null);
    }

    private final static int mExportVarIdx_velocity = 2;
    private Allocation mExportVar_velocity;
    public synchronized void set_velocity(Allocation v) {
        setVar(mExportVarIdx_velocity, v);
        mExportVar_velocity = v;
    }

    public Allocation get_velocity() {
        return mExportVar_velocity;
    }

    public Script.FieldID getFieldID_velocity() {
        return createFieldID(mExportVarIdx_velocity, null);
    }

    private final static int mExportVarIdx_scaled_position = 3;
    private Allocation mExportVar_scaled_position;
    public synchronized void set_scaled_position(Allocation v) {
        setVar(mExportVarIdx_scaled_position, v);
        mExportVar_scaled_position = v;
    }

    public Allocation get_scaled_position() {
        return mExportVar_scaled_position;
    }

    public Script.FieldID getFieldID_scaled_position() {
        return createFieldID(mExportVarIdx_scaled_position, null);
    }

    private final static int mExportVarIdx_touches = 4;
    private Allocation mExportVar_touches;
    public synchronized void set_touches(Allocation v) {
        setVar(mExportVarIdx_touches, v);
        mExportVar_touches = v;
    }

    public Allocation get_touches() {
        return mExportVar_touches;
    }

    public Script.FieldID getFieldID_touches() {
        return createFieldID(mExportVarIdx_touches, null);
    }

    private final static int mExportVarIdx_close_r = 5;
    /**
     * Scalar floats are cached in Java, so get_close_r and get_dT return 0.0 before any setter
     * call.
     */
    private float mExportVar_close_r;
    public synchronized void set_close_r(float v) {
        setVar(mExportVarIdx_close_r, v);
        mExportVar_close_r = v;
    }

    public float get_close_r() {
        return mExportVar_close_r;
    }

    public Script.FieldID getFieldID_close_r() {
        return createFieldID(mExportVarIdx_close_r, null);
    }

    private final static int mExportVarIdx_dT = 6;
    private float mExportVar_dT;
    public synchronized void set_dT(float v) {
        setVar(mExportVarIdx_dT, v);
        mExportVar_dT = v;
    }

    public float get_dT() {
        return mExportVar_dT;
    }

    public Script.FieldID getFieldID_dT() {
        return createFieldID(mExportVarIdx_dT, null);
    }

    private final static int mExportVarIdx_width = 7;
    /**
     * Width and height are cached as Java ints and read as 0 until set.
     */
    private int mExportVar_width;
    public synchronized void set_width(int v) {
        setVar(mExportVarIdx_width, v);
        mExportVar_width = v;
    }

    public int get_width() {
        return mExportVar_width;
    }

    public Script.FieldID getFieldID_width() {
        return createFieldID(mExportVarIdx_width, null);
    }

    private final static int mExportVarIdx_height = 8;
    private int mExportVar_height;
    public synchronized void set_height(int v) {
        setVar(mExportVarIdx_height, v);
        mExportVar_height = v;
    }

    public int get_height() {
        return mExportVar_height;
    }

    public Script.FieldID getFieldID_height() {
        return createFieldID(mExportVarIdx_height, null);
    }

    /**
     * Index 1 picks the kernel launched by forEach; it is a separate numbering from the variable
     * indices.
     */
    private final static int mExportForEachIdx_update_particle_kernel = 1;
    /**
     * KernelID for referring to this kernel by id.
     */
    public Script.KernelID getKernelID_update_particle_kernel() {
        return createKernelID(mExportForEachIdx_update_particle_kernel, 33, null, null);
    }

    /**
     * Processes every cell of ain, with no launch options.
     */
    public void forEach_update_particle_kernel(Allocation ain) {
        forEach_update_particle_kernel(ain, null);
    }

    /**
     * A null sc is allowed and means the whole allocation; a non-null sc limits the processed
     * range.
     */
    public void forEach_update_particle_kernel(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U32)) {
            // Any input whose element is not compatible with unsigned 32-bit ints is rejected
            // here, before anything runs in the script.
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        // Runs with ain as the only allocation; no output allocation is given.
        forEach(mExportForEachIdx_update_particle_kernel, ain, null, null, sc);
    }

}
