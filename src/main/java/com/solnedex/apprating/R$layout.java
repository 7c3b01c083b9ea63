package com.solnedex.apprating;

/**
 * Layout ids for the rating dialog and its parts. Values must match the packaged resource table.
 */
public final class R$layout {

	/**
	 * <p>
	 * <code>0x7f0b002d</code>
	 * </p>
	 */
	public static final int component_app_rate_dialog = 0x7f0b002d;
	/**
	 * <p>
	 * <code>0x7f0b002e</code>
	 * </p>
	 */
	public static final int component_custom_rating_bar = 0x7f0b002e;
	/**
	 * <p>
	 * <code>0x7f0b008d</code>
	 * </p>
	 */
	public static final int star_button_layout = 0x7f0b008d;
}
