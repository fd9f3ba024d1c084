/*
 * Binding id constants; _all is 0, the mapper's lookup index.
 */
package com.zennomex.dowloadmanagerplus;

public class BR {
  public static final int _all = 0;
}
