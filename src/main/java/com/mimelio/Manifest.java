/*
 * Holds a custom permission name as a string constant for code.
 */
package com.mimelio;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE="com.jobspumbu.apk.permission.C2D_MESSAGE";
  }
}
