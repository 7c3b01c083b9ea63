package com.solnedex.apprating;

/**
 * View ids used inside the rating dialog layouts. Each value must equal the id in the packaged
 * resource table, or view lookups miss the view or find a different one.
 */
public final class R$id {

	/**
	 * <p>
	 * <code>0x7f08008d</code>
	 * </p>
	 */
	public static final int commentEditText = 0x7f08008d;
	/**
	 * <p>
	 * <code>0x7f0800a7</code>
	 * </p>
	 */
	public static final int descriptionText = 0x7f0800a7;
	/**
	 * <p>
	 * <code>0x7f0800c7</code>
	 * </p>
	 */
	public static final int emptyStarImage = 0x7f0800c7;
	/**
	 * <p>
	 * <code>0x7f0800dc</code>
	 * </p>
	 */
	public static final int fullStarImage = 0x7f0800dc;
	/**
	 * <p>
	 * <code>0x7f080152</code>
	 * </p>
	 */
	public static final int noteDescriptionText = 0x7f080152;
	/**
	 * <p>
	 * <code>0x7f08016f</code>
	 * </p>
	 */
	public static final int ratingBar = 0x7f08016f;
	/**
	 * <p>
	 * <code>0x7f080170</code>
	 * </p>
	 */
	public static final int ratingBarContainer = 0x7f080170;
	/**
	 * <p>
	 * <code>0x7f0801f2</code>
	 * </p>
	 */
	public static final int titleText = 0x7f0801f2;
}
