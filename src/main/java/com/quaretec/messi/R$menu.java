/*
 * Menu IDs under type 0x0d; its one name also appears in R$layout.
 */
package com.quaretec.messi;

public final class R$menu {
		public static final int activity_install_popup = 0x7f0d0000;
	}
