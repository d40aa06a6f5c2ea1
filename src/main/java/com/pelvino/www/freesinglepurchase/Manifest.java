/*
 * Holds a single custom permission name as a compile-time constant string.
 */
package com.pelvino.www.freesinglepurchase;

public final class Manifest {
  public static final class permission {
    /**
     * 个推 权限
     */
    public static final String freesinglepurchase = "getui.permission.GetuiService.com.pelvino.www.freesinglepurchase";
  }
}
