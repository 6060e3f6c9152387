/*
 * Holds the single menu handle, 2131689472, named menu_select_contacts.
 */
package com.garsavan.app;

public final class R$menu {
   public static final int menu_select_contacts = 2131689472;

   public R$menu() {
   }
}
