package com.valmelia.boommenu.BoomButtons;

/** How many buttons the menu shows when it booms. */
public enum ButtonPlaceEnum {
    HAM_1(1), HAM_2(2), HAM_3(3), HAM_4(4), HAM_5(5);

    private final int buttonNumber;

    ButtonPlaceEnum(int buttonNumber) {
        this.buttonNumber = buttonNumber;
    }

    public int buttonNumber() {
        return buttonNumber;
    }
}
