package com.valmelia.boommenu;

/** Kind of boom buttons; Ham = wide bars, shown as bar pieces on the menu button. */
public enum ButtonEnum {
    Ham
}
