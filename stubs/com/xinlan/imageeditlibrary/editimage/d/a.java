/* Stand-in for the image-edit library's 3x3 matrix values (short name a). */
package com.xinlan.imageeditlibrary.editimage.d;

import android.graphics.Matrix;

public class a {
    private final float[] values;

    public a(float[] values) {
        this.values = values.clone();
    }

    /** The inverse matrix. */
    public a c() {
        Matrix m = new Matrix();
        m.setValues(values);
        Matrix inverse = new Matrix();
        m.invert(inverse);
        float[] out = new float[9];
        inverse.getValues(out);
        return new a(out);
    }

    /** The nine values, row by row. */
    public float[] a() {
        return values.clone();
    }
}
