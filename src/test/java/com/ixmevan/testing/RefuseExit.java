/*
 * Allows every permission check, as checkPermission's body is empty, but throws from checkExit,
 * naming the status, so System.exit fails in its caller instead of ending the JVM.
 */
package com.ixmevan.testing;

import java.security.Permission;

/**
 * Refuses System.exit while installed, so a test can watch code that ends the process. It stays out
 * of the packages that Robolectric instruments: an instrumented security manager would call back
 * into Robolectric on every check.
 */
public class RefuseExit extends SecurityManager {
    @Override
    public void checkPermission(Permission permission) {
    }

    @Override
    public void checkExit(int status) {
        throw new SecurityException("System.exit(" + status + ")");
    }
}
