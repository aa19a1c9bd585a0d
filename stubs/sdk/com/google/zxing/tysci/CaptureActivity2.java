/*
 * Stand-in for the app's second barcode scanner screen com.google.zxing.tysci.CaptureActivity2 (a
 * private scanner library): the same plain screen as the CaptureActivity stand-in, returning the
 * entered content with RESULT_OK in the extra "content".
 */
package com.google.zxing.tysci;

import com.google.zxing.client.android.CaptureActivity;

public class CaptureActivity2 extends CaptureActivity {
}
