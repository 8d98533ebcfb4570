// Stand-in for the RenderScript support library's Type (README).
package android.support.v8.renderscript;

public class Type {
    private Element mElement;

    Type(Element element) {
        mElement = element;
    }

    public Element getElement() {
        return mElement;
    }
}
