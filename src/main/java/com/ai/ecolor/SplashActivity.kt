/*
 * Acts as an entry screen with no UI of its own. After an early check it shows an empty
 * full-screen view, opens MainActivity if the guide flag is set or GuideActivity otherwise, and
 * closes itself with a fade.
 */
package com.ai.ecolor

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import unnamed.AppUtils
import unnamed.Navigator
import unnamed.ScreenUtils
import unnamed.SettingsStore

class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // When this check is true, onCreate returns early, so the activity stays open with no
        // content and no navigation.
        if (AppUtils.shouldSkipLaunch(this)) {
            return
        }

        setContentView(View(this))

        ScreenUtils.fullscreen(window)

        if (SettingsStore.isGuideFirst(applicationContext)) {
            val intent = Intent(this, MainActivity::class.java)
            startActivity(intent)
            Navigator.getInstance().finishActivity(this)
        } else {
            val intent = Intent(this, GuideActivity::class.java)
            startActivity(intent)
            Navigator.getInstance().finishActivity(this)
        }

        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
