/*
 * Holds the app's custom JPush message permission name as a constant.
 */
package com.torrolio.xiaomingcar;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.torrolio.xiaomingcar.permission.JPUSH_MESSAGE";
    }
}
