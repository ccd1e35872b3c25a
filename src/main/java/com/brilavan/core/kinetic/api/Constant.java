/*
 * The config type and result codes passed to CoreManager's config callbacks.
 */
package com.brilavan.core.kinetic.api;

public class Constant {
    public enum CFGTYPE {
        CTYPE_MM
    }

    public enum CFGCODE {
        SUCCESS, FAIL
    }
}
