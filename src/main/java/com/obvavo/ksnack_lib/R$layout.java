/*
 * Holds the integer resource ID for the layout_snack_normal layout.
 */
package com.obvavo.ksnack_lib;

public final class R$layout {

	/**
	 * <p>
	 * <code>0x7f0b0045</code>
	 * </p>
	 */
	public static final int layout_snack_normal = 0x7f0b0045;
}
