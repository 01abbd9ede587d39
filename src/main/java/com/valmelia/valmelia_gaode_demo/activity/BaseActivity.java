package com.valmelia.valmelia_gaode_demo.activity;

/**
 * Base of the red-packet screens: the app's plain base screen, with its theme colours.
 */
public class BaseActivity extends com.valmelia.activity.BaseActivity {
}
