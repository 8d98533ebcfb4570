/*
 * Binds Java code to a RenderScript script that is loaded from the raw resource "particleflow_c".
 * Callers use it to set the script's nine globals (six allocations and three ints) and to launch
 * its particle kernel. Each set_ method writes the value into the script by slot index and keeps a
 * Java copy. The matching get_ method returns that copy and never reads back from the script. The
 * FieldID and KernelID accessors expose the same slot numbers as handles, and a launch passes only
 * the input allocation and optional launch options.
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

/**
 * @hide
 */
@SuppressWarnings({"WeakerAccess", "unused", "SynchronizeOnNonFinalField"})
public class ScriptC_particleFlow_c extends ScriptC {
    // Must match the script's raw resource name; the one-argument constructor resolves it by name
    // in the application's own package.
    private static final String __rs_resource_name = "particleflow_c";
    // Constructor
    public  ScriptC_particleFlow_c(RenderScript rs) {
        // Looks up the resource id through the application context and hands it to the
        // three-argument constructor.
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_particleFlow_c(RenderScript rs, Resources resources, int id) {
        // The superclass loads and creates the script first, and the Element fields below are
        // assigned only after it returns.
        super(rs, resources, id);
        __ALLOCATION = Element.ALLOCATION(rs);
        __I32 = Element.I32(rs);
        // __U32 is the element that the kernel launch checks its input against.
        __U32 = Element.U32(rs);
    }

    private Element __ALLOCATION;
    private Element __I32;
    private Element __U32;
    private FieldPacker __rs_fp_ALLOCATION;
    private FieldPacker __rs_fp_I32;

    // Slot indexes must match the order of the script's globals, because setVar and createFieldID
    // address a global by this number alone; a wrong index would write a different variable.
    private final static int mExportVarIdx_position = 0;
    private Allocation mExportVar_position;
    // Writes into the script before caching, so if setVar throws the cached copy keeps the old
    // value. The setter is synchronized so that the native write and the cache change together,
    // but the getters are not synchronized.
    public synchronized void set_position(Allocation v) {
        setVar(mExportVarIdx_position, v);
        mExportVar_position = v;
    }

    // Returns the last allocation passed to set_position, or null if none was set.
    public Allocation get_position() {
        return mExportVar_position;
    }

    // Builds a handle to the same slot 0 that set_position writes.
    public Script.FieldID getFieldID_position() {
        return createFieldID(mExportVarIdx_position, null);
    }

    private final static int mExportVarIdx_velocity = 1;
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

    private final static int mExportVarIdx_scaled_position = 2;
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

    private final static int mExportVarIdx_v_color_array = 3;
    private Allocation mExportVar_v_color_array;
    public synchronized void set_v_color_array(Allocation v) {
        setVar(mExportVarIdx_v_color_array, v);
        mExportVar_v_color_array = v;
    }

    public Allocation get_v_color_array() {
        return mExportVar_v_color_array;
    }

    public Script.FieldID getFieldID_v_color_array() {
        return createFieldID(mExportVarIdx_v_color_array, null);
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

    private final static int mExportVarIdx_particle_color = 5;
    private Allocation mExportVar_particle_color;
    public synchronized void set_particle_color(Allocation v) {
        setVar(mExportVarIdx_particle_color, v);
        mExportVar_particle_color = v;
    }

    public Allocation get_particle_color() {
        return mExportVar_particle_color;
    }

    public Script.FieldID getFieldID_particle_color() {
        return createFieldID(mExportVarIdx_particle_color, null);
    }

    private final static int mExportVarIdx_width = 6;
    // Holds 0 until set_width is first called, whatever value the script starts with.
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

    private final static int mExportVarIdx_height = 7;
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

    private final static int mExportVarIdx_v_max = 8;
    private int mExportVar_v_max;
    public synchronized void set_v_max(int v) {
        setVar(mExportVarIdx_v_max, v);
        mExportVar_v_max = v;
    }

    public int get_v_max() {
        return mExportVar_v_max;
    }

    public Script.FieldID getFieldID_v_max() {
        return createFieldID(mExportVarIdx_v_max, null);
    }

    // The kernel's own slot index, counted separately from the variable indexes above.
    private final static int mExportForEachIdx_update_particle_kernel = 1;
    public Script.KernelID getKernelID_update_particle_kernel() {
        return createKernelID(mExportForEachIdx_update_particle_kernel, 33, null, null);
    }

    // Passing null launch options runs the kernel over every cell of ain.
    public void forEach_update_particle_kernel(Allocation ain) {
        forEach_update_particle_kernel(ain, null);
    }

    // ain must be non-null, because its type is read before anything is launched.
    public void forEach_update_particle_kernel(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U32)) {
            // An input whose element is not compatible with U32, such as a float allocation, is
            // rejected here and never reaches the script.
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        // The kernel gets no output allocation and no user data from this call, only ain and the
        // launch options.
        forEach(mExportForEachIdx_update_particle_kernel, ain, null, null, sc);
    }

}
