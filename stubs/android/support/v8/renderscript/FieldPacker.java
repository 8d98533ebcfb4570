// Stand-in for the RenderScript support library's FieldPacker (README); the bindings only declare it.
package android.support.v8.renderscript;

public class FieldPacker {
}
