/*
 * Forwards its constructor bytes to i_2.bc_2 and overrides b() to return what i_2.a_2.a gives.
 */
package com.google.android.gms.common;

final class ev_2 extends i_2.bc_2 {
    ev_2(byte[] initialKey) {
        super(initialKey);
    }

    @Override
    protected byte[] b() {
        return i_2.a_2.a("");
    }
}
