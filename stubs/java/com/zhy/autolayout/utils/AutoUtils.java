// Stand-in for AutoLayout's AutoUtils.
package com.zhy.autolayout.utils;

import android.view.View;

public class AutoUtils {

    private AutoUtils() {
    }

    /**
     * The library scales a row's sizes to the screen from its design size; here the view's layout params are
     * left as they are, so rows keep the sizes their layouts give.
     */
    public static void autoSize(View view) {
    }
}
