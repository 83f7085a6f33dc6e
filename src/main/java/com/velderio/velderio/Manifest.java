/*
 * Exposes one custom permission name as a compile-time string constant.
 */
package com.velderio.velderio;

public final class Manifest {
  /**
   * Nested class lets code refer to Manifest.permission.C2D_MESSAGE.
   */
  public static final class permission {
    public static final String C2D_MESSAGE="com.superbetsDominician.velderio.permission.C2D_MESSAGE";
  }
}
