package com.obvavo.ksnack_lib;

/**
 * View ids inside the snack bar layout. Values must match the packaged resource table.
 */
public final class R$id {

	/**
	 * <p>
	 * <code>0x7f080151</code>
	 * </p>
	 */
	public static final int normal_snack_bar_rlv = 0x7f080151;
	/**
	 * <p>
	 * <code>0x7f0801a9</code>
	 * </p>
	 */
	public static final int snack_bar_btn_action = 0x7f0801a9;
	/**
	 * <p>
	 * <code>0x7f0801aa</code>
	 * </p>
	 */
	public static final int snack_bar_txt_message = 0x7f0801aa;
}
