/*
 * Hands an activity's request code, result code and intent on to another object.
 */
package com.jaltetix.interfaces;

import android.content.Intent;

public interface OnActivityResultListener {

    void delegateOnActivityResult(int requestCode, int resultCode, Intent data);
}
