/*
 * Declares the app's custom permission name as a string constant.
 */
package com.selnolin.syb;

public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.selnolin.syb.permission.JPUSH_MESSAGE";
  }
}
