// Plain stand-in for the MSA OAID SDK (not served by any registry): device ids.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();
}
