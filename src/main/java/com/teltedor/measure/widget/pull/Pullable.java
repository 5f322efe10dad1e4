/*
 * Lets content report whether it may be pulled down or up.
 */
package com.teltedor.measure.widget.pull;

public interface Pullable {
    public boolean canPullDown();

    public boolean canPullUp();
}
