package com.bradero.pl1;

public final class Manifest {
    public static final class permission {
        /**
         * The permission name is prefixed with the application id, com.bradero.pl1.
         */
        public static final String C2D_MESSAGE = "com.bradero.pl1.permission.C2D_MESSAGE";
    }
}
