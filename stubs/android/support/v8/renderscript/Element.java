// Stand-in for the RenderScript support library's Element (README): an element kind by name, with
// the number of values in one element.
package android.support.v8.renderscript;

public class Element {
    private String mKind;
    int mVectorSize;

    private Element(String kind, int vectorSize) {
        mKind = kind;
        mVectorSize = vectorSize;
    }

    public static Element F32(RenderScript rs) {
        return new Element("F32", 1);
    }

    public static Element F32_2(RenderScript rs) {
        return new Element("F32_2", 2);
    }

    public static Element I32(RenderScript rs) {
        return new Element("I32", 1);
    }

    public static Element I32_2(RenderScript rs) {
        return new Element("I32_2", 2);
    }

    public static Element U32(RenderScript rs) {
        return new Element("U32", 1);
    }

    public static Element ALLOCATION(RenderScript rs) {
        return new Element("ALLOCATION", 1);
    }

    public boolean isCompatible(Element e) {
        return mKind.equals(e.mKind);
    }
}
