/*
 * Gates an update screen behind the storage write permission. onCreate asks for it at once, and
 * the update button either opens the update dialog or asks again. The answer arrives in
 * onRequestPermissionsResult, which, like the already-granted branch of checkPermission, sets
 * permissionGranted through setGranted. The flag only ever goes from false to true and lives in
 * the instance, so a recreated activity starts at false and checks again.
 */
@file:JvmName("ForceUpdateActivityKt")

package com.example.savefromNew.activity

import android.Manifest
import android.content.pm.PackageManager
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.example.savefromNew.R
import com.example.savefromNew.extensions.removeDialogIfExist
import com.example.savefromNew.fragment.update.UpdateAppDialogFragment

/**
 * Request code that onRequestPermissionsResult matches to pick out the answer to checkPermission's
 * request.
 */
internal const val WRITE_PERMISSION_CODE = 69

class ForceUpdateActivity : AppCompatActivity() {
    private var permissionGranted = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_force_update)
        checkPermission()
        findViewById<Button>(R.id.update).setOnClickListener {
            if (permissionGranted) {
                updateApp()
            } else {
                checkPermission()
            }
        }
    }

    private fun updateApp() {
        // removeDialogIfExist gets the same tag that show uses, and show receives its result.
        UpdateAppDialogFragment().show(removeDialogIfExist("update_app"), "update_app")
    }

    private fun checkPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                WRITE_PERMISSION_CODE
            )
        } else {
            setGranted()
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            WRITE_PERMISSION_CODE -> {
                // The result array can be empty when the request is interrupted, and only index 0
                // is read because only one permission is asked for. A denial leaves the flag
                // false, so the next tap asks again.
                if ((grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    setGranted()
                }
            }
        }
    }

    private fun setGranted() {
        permissionGranted = true
    }
}
