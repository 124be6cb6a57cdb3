/*
 * Keeps the MainActivity given at construction in a final, package-visible field and does nothing
 * else itself.
 */
package com.zenrivio.mirakano.android;

/**
 * Holds the main activity whose post ConfirmClickListener submits.
 */
class AdDialogClickListener {
    final MainActivity activity;

    AdDialogClickListener(MainActivity mainActivity) {
        activity = mainActivity;
    }
}
