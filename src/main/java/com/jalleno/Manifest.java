/*
 * Exposes one permission name as a constant nested in a permission class.
 */
package com.jalleno;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.jalleno.likestore.permission.C2D_MESSAGE";
  }
}
