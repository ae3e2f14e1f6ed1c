/*
 * Stand-in for the ad network's settings, which are not rebuilt here: only the placement that the
 * photo screen names.
 */
package com.mivorio.dev649829.app751010;

public class AdSettings {
    public enum Placement {
        CONTENT
    }
}
