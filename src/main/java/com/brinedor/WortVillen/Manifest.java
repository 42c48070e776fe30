package com.brinedor.WortVillen;

/**
 * Wrapper class for the final manifest to be worked with in the source code.
 */
public final class Manifest {

    public static final class permission {
        /**
         * The permission name is prefixed with this app's package.
         */
        public static final String C2D_MESSAGE = "com.brinedor.WortVillen.permission.C2D_MESSAGE";
    }

}
