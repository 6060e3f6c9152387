/*
 * Holds two raw resource handles, outgoing and ring_tone, one value apart.
 */
package com.garsavan.app;

public final class R$raw {
   public static final int outgoing = 2131099648;
   public static final int ring_tone = 2131099649;

   public R$raw() {
   }
}
