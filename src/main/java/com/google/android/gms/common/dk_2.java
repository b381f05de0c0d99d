/*
 * Hands its bytes to i_2.bc_2; b() returns whatever i_2.a_2.a produces.
 */
package com.google.android.gms.common;

final class dk_2 extends i_2.bc_2 {
    dk_2(byte[] bytes) {
        super(bytes);
    }

    @Override
    protected byte[] b() {
        return i_2.a_2.a("");
    }
}
