/*
 * Declares a push receiver that inherits all behavior from MeizuPushReceiver unchanged.
 */
package com.zalderel.taofuli;

import org.android.agoo.mezu.MeizuPushReceiver;

public class MeizuTestReceiver extends MeizuPushReceiver {
}
