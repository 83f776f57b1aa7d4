package com.weldarix.akashaapp;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class Manifest {
    public static final class permission {
        /**
         * Permission name is scoped to the application package, so renaming the package changes
         * this value.
         */
        public static final String C2D_MESSAGE="com.weldarix.akashaapp.permission.C2D_MESSAGE";
    }
}
