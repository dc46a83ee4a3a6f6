/*
 * Gives the accessibility service a place to attach itself; the call currently has no effect.
 */
package com.normevia.assistant.app.accessibility;

import com.normevia.assistant.accessbility.PopooAccessibilityService;

public class AccessibilityHelper {

    public static void attachService(PopooAccessibilityService serv) {
        // 不做任何处理
    }
}
