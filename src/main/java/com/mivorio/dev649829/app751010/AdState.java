/*
 * Plain int codes, compared with the value a helper's getAdState returns, to pick when its pending
 * action runs.
 */
package com.mivorio.dev649829.app751010;

/**
 * The points at which InterstitialHelperBase runs its follow-up action.
 */
public class AdState {
    public static final int IMMEDIATE = 0;
    public static final int AFTER_SHOW = 1;
    public static final int ON_PAUSE = 2;
    public static final int ON_PAUSE_OR_STOP = 3;
}
