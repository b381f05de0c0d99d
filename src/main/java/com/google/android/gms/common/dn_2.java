package com.google.android.gms.common;

final class dn_2 extends i_2.bc_2 {
    dn_2(byte[] bytes) {
        super(bytes);
    }

    // Supplies this instance's byte data.
    @Override
    protected byte[] b() {
        return i_2.a_2.a("");
    }
}
