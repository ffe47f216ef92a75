/*
 * Holds the binding field id table; its only id is _all, with value 0.
 */
package com.jalrevia.koing;

public class BR {
  public static final int _all = 0;
}
