/*
 * Keeps a shared string key, "alias", for use across the app.
 */
package com.torrolio.xiaomingcar;

public class StaticFiled {
    public static final String ALIAS = "alias";
}
