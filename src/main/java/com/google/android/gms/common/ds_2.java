package com.google.android.gms.common;

final class ds_2 extends i_2.bc_2 {
    ds_2(byte[] bytes) {
        super(bytes);
    }

    // Supplies this instance's byte data.
    @Override
    protected byte[] b() {
        return i_2.a_2.a("");
    }
}
