/*
 * Subclass of i_2.bc_2 that forwards its constructor bytes to the superclass and overrides b()
 * with the result of i_2.a_2.a.
 */
package com.google.android.gms.common;

final class eu_2 extends i_2.bc_2 {
    eu_2(byte[] initialKey) {
        super(initialKey);
    }

    @Override
    protected byte[] b() {
        return i_2.a_2.a("");
    }
}
