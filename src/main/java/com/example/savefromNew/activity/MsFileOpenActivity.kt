/*
 * Sets the activity_ms_file_open layout and ends the activity in the same onCreate call, so it
 * never takes any input.
 */
package com.example.savefromNew.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.example.savefromNew.R

// Shows its layout and closes right away.
class MsFileOpenActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ms_file_open)
        finish()
    }
}
