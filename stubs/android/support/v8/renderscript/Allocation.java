// Stand-in for the RenderScript support library's Allocation (README): it starts as zeros, count
// elements long, and then holds a copy of the array last copied into it.
package android.support.v8.renderscript;

public class Allocation {
    private Type mType;
    private Object mData;

    private Allocation(Type type, Object data) {
        mType = type;
        mData = data;
    }

    public static Allocation createSized(RenderScript rs, Element e, int count) {
        return new Allocation(new Type(e), new float[count * e.mVectorSize]);
    }

    public Type getType() {
        return mType;
    }

    public void copyFrom(float[] d) {
        mData = d.clone();
    }

    public void copyFrom(int[] d) {
        mData = d.clone();
    }

    public void copyTo(float[] d) {
        System.arraycopy(mData, 0, d, 0, d.length);
    }
}
