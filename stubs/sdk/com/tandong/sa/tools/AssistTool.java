/*
 * Stand-in for SmartAndroid's com.tandong.sa.tools.AssistTool (not served by any registry). The app
 * only declares a field of this type and never uses it.
 */
package com.tandong.sa.tools;

public class AssistTool {
}
