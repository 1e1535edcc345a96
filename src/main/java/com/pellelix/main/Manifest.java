/*
 * Holds the push service permission name as a string constant.
 */
package com.pellelix.main;

public final class Manifest {
  public static final class permission {
    public static final String main = "getui.permission.GetuiService.com.pellelix.main";
  }
}
