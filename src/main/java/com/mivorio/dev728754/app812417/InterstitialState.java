/*
 * Values for getState: BEFORE and IMMEDIATE run the action at the show call, ON_STOP at the next
 * stop, and ON_STOP_OR_RESUME at whichever of stop or resume comes first.
 */
package com.mivorio.dev728754.app812417;

/**
 * When InterstitialHelperBase runs its pending action.
 */
public final class InterstitialState {
	public static final int BEFORE = 0;
	public static final int IMMEDIATE = 1;
	public static final int ON_STOP = 2;
	public static final int ON_STOP_OR_RESUME = 3;
}
