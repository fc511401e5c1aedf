/*
 * Base for tips; subclasses show content that a TipPolicy gates.
 */
package com.milelia;

public abstract class PushTip {
    public TipPolicy policy;

    public PushTip() {
    }


}
