// Small replacement for MagicIndicator (net.lucode.hackware.magicindicator), written from the app's callers.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.model;

/** Where a title sits in the navigator, and where its content sits inside it. */
public class PositionData {
    public int mLeft, mTop, mRight, mBottom;
    /**
     * Unlike the library, there is no mContentTop or mContentBottom.
     */
    public int mContentLeft, mContentRight;

    public int width() {
        return mRight - mLeft;
    }

    public int contentWidth() {
        return mContentRight - mContentLeft;
    }
}
