/*
 * Declares the custom permission name strings as constants in a nested permission class.
 */
package com.calvilio.service;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.calvilio.service.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE = "com.calvilio.service.permission.JPUSH_MESSAGE";
  }
}
