// Stand-in for ConvenientBanner 2.0.x (com.bigkoo.convenientbanner.holder): only the members this app calls.
package com.bigkoo.convenientbanner.holder;

/** Gives the banner a new Holder for each page it shows. */
public interface CBViewHolderCreator<H extends Holder> {
    H createHolder();
}
