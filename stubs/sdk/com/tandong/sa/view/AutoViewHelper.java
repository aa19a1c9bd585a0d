/*
 * Stand-in for SmartAndroid's com.tandong.sa.view.AutoViewHelper (not served by any registry). The
 * app only declares a field of this type and never uses it.
 */
package com.tandong.sa.view;

public class AutoViewHelper {
}
