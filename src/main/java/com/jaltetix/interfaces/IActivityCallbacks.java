package com.jaltetix.interfaces;

import android.content.Intent;

/**
 * Implemented by fragments that take the host activity's back presses and activity results.
 */
public interface IActivityCallbacks {

    /**
     * @return true when the activity may go on with its own back action, false when the fragment
     * took care of the press (see FragmentChangeActivity.onBackPressed)
     */
    boolean onBackPressed();

    /**
     * @return true when the result was handled
     */
    boolean onDelegateActivityResult(int requestCode, int resultCode, Intent data);
}
