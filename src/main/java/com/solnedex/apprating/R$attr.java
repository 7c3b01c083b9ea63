package com.solnedex.apprating;

/**
 * Attribute ids for the rating dialog's text styles. Each value must match the packaged resource
 * table.
 */
public final class R$attr {

	/**
	 * <p>
	 * <code>0x7f030034</code>
	 * </p>
	 */
	public static final int appRatingDialogCommentStyle = 0x7f030034;
	/**
	 * <p>
	 * <code>0x7f030035</code>
	 * </p>
	 */
	public static final int appRatingDialogDescriptionStyle = 0x7f030035;
	/**
	 * <p>
	 * <code>0x7f030036</code>
	 * </p>
	 */
	public static final int appRatingDialogNoteDescriptionStyle = 0x7f030036;
	/**
	 * <p>
	 * <code>0x7f030037</code>
	 * </p>
	 */
	public static final int appRatingDialogTitleStyle = 0x7f030037;
}
