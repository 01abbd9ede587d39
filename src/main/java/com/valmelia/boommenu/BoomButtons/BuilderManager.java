/*
 * Hands out a new HamButtonBuilder on each call, never a shared one.
 */
package com.valmelia.boommenu.BoomButtons;

public class BuilderManager {

    public static HamButtonBuilder getHamButtonBuilder() {
        return new HamButtonBuilder();
    }
}
