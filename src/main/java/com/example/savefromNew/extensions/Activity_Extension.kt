/*
 * Activity helpers that start another activity, optionally closing this one, and clear an existing
 * tagged dialog before a new one is shown.
 */
package com.example.savefromNew.extensions

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentTransaction

/**
 * Creates an intent for the specified activity.
 */
fun AppCompatActivity.intentOf(cls: Class<out Activity>) = Intent(this, cls)

/**
 * Finishes this activity after starting the target only when clearHistory is true, so back no
 * longer returns here.
 */
fun AppCompatActivity.openActivity(cls: Class<out Activity>, clearHistory: Boolean = false) {
    startActivity(intentOf(cls))
    if (clearHistory) {
        finish()
    }
}

/**
 * Returns the transaction uncommitted, with a back-stack entry added; the caller must commit it or
 * hand it to DialogFragment.show.
 */
fun AppCompatActivity.removeDialogIfExist(tag: String): FragmentTransaction {
    val fragmentTransaction = supportFragmentManager.beginTransaction()
    val fragment = supportFragmentManager.findFragmentByTag(tag)
    fragment?.let {
        fragmentTransaction.remove(fragment)
    }
    fragmentTransaction.addToBackStack(null)
    return fragmentTransaction
}
