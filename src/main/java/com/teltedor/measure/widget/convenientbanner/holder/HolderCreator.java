/*
 * Factory contract whose createHolder supplies the holder for one banner page.
 */
package com.teltedor.measure.widget.convenientbanner.holder;

public interface HolderCreator<Holder>{

    public Holder createHolder();
}
