// Replacement for the ConvenientBanner library (not served by any registry): banner page tap.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
