// Stand-in for the unserved Tencent IM SDK: a message element; elements of one message form a chain.
package com.tencent.imsdk.v2;

public class V2TIMElem {
    private V2TIMElem nextElem;

    public V2TIMElem getNextElem() {
        return nextElem;
    }

    /**
     * Adds the element at the end of this element's chain.
     */
    public void appendElem(V2TIMElem elem) {
        V2TIMElem last = this;
        while (last.nextElem != null) {
            last = last.nextElem;
        }
        last.nextElem = elem;
    }

    /** Download progress; local copies finish at once, so none is reported. */
    public static class V2ProgressInfo {
    }
}
