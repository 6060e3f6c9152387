/*
 * Holds the launcher icon handle ic_launcher as a compile-time constant.
 */
package com.garsavan.app;

public final class R$mipmap {
   public static final int ic_launcher = 2130903040;

   public R$mipmap() {
   }
}
