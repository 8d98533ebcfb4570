// Stand-in for the RenderScript support library's Script (README). forEach cannot run compiled
// RenderScript on the JVM: like a device without the kernel runtime, it leaves the allocations as
// they are. setVar has no runtime to pass values to; the binding keeps them itself.
package android.support.v8.renderscript;

public class Script {

    public static final class FieldID {
    }

    public static final class KernelID {
    }

    public static final class LaunchOptions {
    }

    public void setVar(int index, Allocation v) {
    }

    public void setVar(int index, float v) {
    }

    public void setVar(int index, int v) {
    }

    protected FieldID createFieldID(int slot, Element e) {
        return new FieldID();
    }

    protected KernelID createKernelID(int slot, int sig, Element ein, Element eout) {
        return new KernelID();
    }

    protected void forEach(int slot, Allocation ain, Allocation aout, FieldPacker v, LaunchOptions sc) {
    }
}
