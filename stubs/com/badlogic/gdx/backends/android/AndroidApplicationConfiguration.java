// Stand-in for the libGDX Android backend's AndroidApplicationConfiguration, with its fields under the names its
// callers write: a, b, c, d = bits of red, green, blue and alpha, r = a switch the callers turn off. Nothing is
// drawn (GdxHost), so none of them is read.
package com.badlogic.gdx.backends.android;

public class AndroidApplicationConfiguration {
    public int a = 8, b = 8, c = 8, d = 0;
    public boolean r = true;
}
