// Stand-in for the RenderScript support library's ScriptC (README): no compiled script is loaded.
package android.support.v8.renderscript;

import android.content.res.Resources;

public class ScriptC extends Script {
    protected ScriptC(RenderScript rs, Resources resources, int resourceID) {
    }
}
