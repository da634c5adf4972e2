/*
 * Holds one mutable mode value in a lazily created singleton; the value starts at MODE_DEFAULT
 * (1).
 */
package com.pelrolor.lock.utils.ads;

public class LockMode {

    public static int MODE_NONE = 0;
    public static int MODE_DEFAULT = 1;
    public static int MODE_ALT = 2;

    public int mode = MODE_DEFAULT;

    private static LockMode instance;

    public static LockMode getInstance() {
        if (instance == null) {
            instance = new LockMode();
        }
        return instance;
    }
}
