/*
 * Wraps the RenderScript script in the raw resource "particleflow_multi" and exposes nine globals:
 * five allocations, two floats and two ints. Each setter pushes its value into the script by slot
 * index and caches a Java copy. The matching getter returns that copy rather than querying the
 * script. The particle kernel is launched over a U32 input allocation, which is checked before the
 * launch, and the FieldID and KernelID accessors return handles to the same slots.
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
public class ScriptC_particleFlow_multi extends ScriptC {
    // Resolved by name among the application's raw resources in the one-argument constructor.
    private static final String __rs_resource_name = "particleflow_multi";
    // Constructor
    public  ScriptC_particleFlow_multi(RenderScript rs) {
        // Takes the resources and package name from the application context so that the lookup
        // searches the application's own package.
        this(rs,
             rs.getApplicationContext().getResources(),
             rs.getApplicationContext().getResources().getIdentifier(
                 __rs_resource_name, "raw",
                 rs.getApplicationContext().getPackageName()));
    }

    public  ScriptC_particleFlow_multi(RenderScript rs, Resources resources, int id) {
        // Element handles are created only after the script exists, because the superclass
        // constructor runs first.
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

    // Each index must equal the global's position in this script; the two scripts number their
    // slots independently, so the same name can sit at different indexes.
    private final static int mExportVarIdx_position = 0;
    private Allocation mExportVar_position;
    // Updates the script before the cache. A failing setVar therefore leaves get_position
    // returning the earlier value, and synchronization keeps the two writes paired across threads.
    public synchronized void set_position(Allocation v) {
        setVar(mExportVarIdx_position, v);
        mExportVar_position = v;
    }

    // Reports the cached Java copy only, which is null until set_position is called.
    public Allocation get_position() {
        return mExportVar_position;
    }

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

    // Slot 3 here, so indexes cannot be copied between the two wrappers.
    private final static int mExportVarIdx_touches = 3;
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

    private final static int mExportVarIdx_color = 4;
    private Allocation mExportVar_color;
    public synchronized void set_color(Allocation v) {
        setVar(mExportVarIdx_color, v);
        mExportVar_color = v;
    }

    public Allocation get_color() {
        return mExportVar_color;
    }

    public Script.FieldID getFieldID_color() {
        return createFieldID(mExportVarIdx_color, null);
    }

    private final static int mExportVarIdx_close_r = 5;
    // The cached copy is 0.0f until set_close_r is first called.
    private float mExportVar_close_r;
    // The float overload of setVar sends a 32-bit float to the script.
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
    // Cached float, 0.0f until set_dT is called; the script keeps its own copy.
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

    // The kernel slot is numbered apart from the nine variable slots.
    private final static int mExportForEachIdx_update_particle_kernel = 1;
    public Script.KernelID getKernelID_update_particle_kernel() {
        return createKernelID(mExportForEachIdx_update_particle_kernel, 33, null, null);
    }

    // With null options the whole input allocation is processed.
    public void forEach_update_particle_kernel(Allocation ain) {
        forEach_update_particle_kernel(ain, null);
    }

    // ain must not be null, because its element type is read first.
    public void forEach_update_particle_kernel(Allocation ain, Script.LaunchOptions sc) {
        // check ain
        if (!ain.getType().getElement().isCompatible(__U32)) {
            // The input is refused unless its element is compatible with U32, for example an
            // allocation created with Element.U32.
            throw new RSRuntimeException("Type mismatch with U32!");
        }
        // The kernel is given only the input; its output allocation and user data are both null.
        forEach(mExportForEachIdx_update_particle_kernel, ain, null, null, sc);
    }

}
