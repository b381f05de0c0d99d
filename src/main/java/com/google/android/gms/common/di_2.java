/*
 * Forwards its bytes to the parent constructor and overrides b() to return i_2.a_2.a on a constant
 * string.
 */
package com.google.android.gms.common;

final class di_2 extends i_2.bc_2 {
    di_2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return i_2.a_2.a("");
    }
}
