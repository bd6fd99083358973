/*
 * Holds one permission name as a string constant.
 */
package com.example.unique.loveList;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.sample.notes.permission.JPUSH_MESSAGE";
    }
}
