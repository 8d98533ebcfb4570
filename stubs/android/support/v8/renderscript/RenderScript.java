// Stand-in for the RenderScript support library (android.support.v8.renderscript), whose runtime is
// native code that no registry serves. Only the members this project calls; see README.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {
    private Context mApplicationContext;

    private RenderScript(Context context) {
        mApplicationContext = context.getApplicationContext();
    }

    public static RenderScript create(Context context) {
        return new RenderScript(context);
    }

    public final Context getApplicationContext() {
        return mApplicationContext;
    }
}
