/*
 * Holds the custom permission name string declared under this package.
 */
package com.garbetra.app.aijez;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE="com.garbetra.app.aijez.permission.JPUSH_MESSAGE";
    }
}
