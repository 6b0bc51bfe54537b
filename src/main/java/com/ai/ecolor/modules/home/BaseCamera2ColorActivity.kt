/*
 * Base class for camera screens that pick colours. The companion's start asks for the camera
 * permission and, only if it is granted, opens the given subclass with the device under the
 * "BDevice" extra; otherwise it shows a toast. initView reads that key back into device and wires
 * the back button. onResume and onPause switch the status bar's camera-active state. Subclasses
 * must implement handleFrame.
 */
package com.ai.ecolor.modules.home

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.Toast
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseActivity
import com.ai.ecolor.db.bean.BDevice
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import com.tbruyelle.rxpermissions3.Permission
import unnamed.StatusBarUtil

abstract class BaseCamera2ColorActivity : BaseActivity() {

    open var device: BDevice? = null

    companion object {

        // Requests the camera permission and opens the given camera screen once granted
        fun start(context: BaseActivity, device: BDevice?, clazz: Class<out BaseCamera2ColorActivity>) {
            // The error callback is empty, so a failed request neither opens the screen nor shows
            // a toast.
            context.requestPermissions2("android.permission.CAMERA")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ permission: Permission ->
                    if (permission.granted) {
                        context.startActivity(Intent(context, clazz).putExtra("BDevice", device))
                    } else {
                        Toast.makeText(
                            context,
                            context.getString(R.string.tip_permission_granted_to_cannot_be_used),
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }, { })
        }

    }

    override fun initView() {
        findViewById<ImageView>(R.id.back_img)?.setOnClickListener {
            finish()
        }
        // The key must match the one used in start; if the extra is missing, device stays null.
        device = intent.getParcelableExtra("BDevice")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onPause() {
        super.onPause()
        // Pairs with onResume, which sets it true again when the screen returns.
        StatusBarUtil.setCameraActive(this, false)
    }

    override fun onRelease() {
    }

    override fun onResume() {
        super.onResume()
        StatusBarUtil.setCameraActive(this, true)
        Log.i("showCamera"," onResume start  2")
    }

    abstract fun handleFrame(frame: ByteArray)


}
