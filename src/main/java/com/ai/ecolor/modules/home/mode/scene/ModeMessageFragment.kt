/*
 * Drives the message scene screen, where the user edits a text, picks text and background colours,
 * and sets a background brightness and a scroll speed. Each change is previewed on cetContext and
 * sent to the device through BleProtocolService inside execCommand. Seek bars update their labels
 * and preview while dragging but send only when the drag ends. The phrase row in flContent is
 * built from SettingsStore, ends with a fixed "more" item, and is rebuilt from NotifyCommonChange
 * events while the EventBus registration from initView lasts until onDestroy. Controls are
 * refilled from the stored MessageBean when the fragment is shown, and from device updates in
 * onSceneUpdate.
 */
package com.ai.ecolor.modules.home.mode.scene

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.widget.SeekBar
import android.widget.TextView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.EditCommonNameActivity
import com.ai.ecolor.modules.home.bean.NotifyCommonChange
import com.ai.ecolor.modules.home.dialog.ColorSelectedDialog
import com.ai.ecolor.modules.home.dialog.MssageStringHintDialog
import com.ai.ecolor.protocol.bean.MessageBean
import com.ai.ecolor.protocol.bean.UpdateSceneBean
import com.ai.feed.all.widget.customview.ClearEditText
import com.ai.feed.all.widget.customview.ValueComapttSeekBar
import com.google.android.flexbox.FlexboxLayout
import kotlinx.android.synthetic.main.fragemnt_mode_message.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.BleProtocolService
import unnamed.Commands
import unnamed.SettingsStore
import unnamed.ViewTint

class ModeMessageFragment : BaseSceneFragment() {


    override fun getLayoutId(): Int {
        return R.layout.fragemnt_mode_message
    }

    override fun onVisible() {
    }

    override fun onInvisible() {
    }

    @SuppressLint("RestrictedApi")
    override fun initView() {
        super.initView()
        sbSpeed.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            // Sending only on release keeps a drag from producing one request per step;
            // setProgress calls from code reach onProgressChanged but not this method, so
            // restoring values never resends them.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                execCommand {
                    BleProtocolService.getInstance().sendRequest(
                        device?.mDevice,
                        Commands.speed(seekBar.progress)
                    )
                }
            }

            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                tvSpeedValue.text = "$progress %"
            }

        })
        llBg.setOnClickListener {
            ColorSelectedDialog(requireContext(), object: ColorSelectedDialog.ColorPickListener {
                @SuppressLint("RestrictedApi")
                override fun onColorPicked(color: Int) {
                    ViewTint.setTint(vBgColor, color)
                    // Worked number: brightness 50 gives 50*255/100 = 127 by integer division, so
                    // alpha 0x7F over the picked RGB; 100 gives 0xFF, fully opaque.
                    val progress = sbBglight.progress
                    // the brightness percentage becomes the alpha of the background tint
                    cetContext.supportBackgroundTintList = ColorStateList.valueOf((((progress * 255 / 100) shl 24)) or (color and 0xff_ff_ff))
                    execCommand {
                        BleProtocolService.getInstance().sendRequest(
                            device?.mDevice,
                            Commands.bgColor(color, progress)
                        )
                    }
                }

            }).show()
        }

        llText.setOnClickListener {
            ColorSelectedDialog(requireContext(), object: ColorSelectedDialog.ColorPickListener {
                @SuppressLint("RestrictedApi")
                override fun onColorPicked(color: Int) {
                    ViewTint.setTint(tvTextColor, color)
                    cetContext.setTextColor(color)
                    execCommand {
                        BleProtocolService.getInstance().sendRequest(
                            device?.mDevice,
                            Commands.textColor(color)
                        )
                    }
                }

            }).show()
        }
        sbBglight.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            @SuppressLint("RestrictedApi")
            override fun onProgressChanged(p0: SeekBar?, progress: Int, p2: Boolean) {
                tvBglightValue.text = "$progress %"
                // The colour is read back from the swatch's tint, so the swatch must already hold
                // the background colour before this runs; only the alpha changes here.
                val tint = ViewTint.getTint(vBgColor)

                cetContext.supportBackgroundTintList = ColorStateList.valueOf((((progress * 255 / 100) shl 24)) or (tint and 0xff_ff_ff))
            }

            // The command pairs the swatch colour with the released brightness, matching what llBg
            // sends after a pick.
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                execCommand {
                    BleProtocolService.getInstance().sendRequest(
                        device?.mDevice,
                        Commands.bgColor(ViewTint.getTint(vBgColor), seekBar.progress)
                    )
                }
            }
        })
        // Clearing first keeps a repeated initView from duplicating phrases; a null list from
        // SettingsStore leaves only the "more" item.
        flContent.removeAllViews()
        SettingsStore.getMessageCommon(true)?.forEach {
            addCommonItem(it)
        }
        // Added last with head false, so it stays the final child that notifyEventDataHead keeps.
        addCommonItem(getString(R.string.more_common), true)
        tvApply.setOnClickListener {
            // The text is sent as typed, including an empty string.
            cetContext.text.toString().let {
                execCommand {
                    BleProtocolService.getInstance().sendRequest(
                        device?.mDevice,
                        Commands.text(it)
                    )

                }
            }
        }
        cetContext.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence,
                i: Int,
                i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    val length = it.length
                    // The counter only displays the length against 50; nothing here trims longer
                    // input.
                    tvInputNumber.text = "${length}/50"
                }


            }


        })
        ivQuestion.setOnClickListener {
            MssageStringHintDialog(requireContext()).show()
        }
        // Registration must stay paired with the unregister in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Runs on the main thread because it touches views. With childCount 1 only the "more" item
     * exists and nothing is removed. Each name is inserted at index 0, so a list [a, b] ends up as
     * b, a, more.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEventDataHead(m: NotifyCommonChange) {
        // keep the trailing "more" item, replace everything before it
        (flContent.childCount - 1).takeIf { it > 0 }?.let {
            flContent.removeViews(0, it)

        }
        m.list?.forEach {
            addCommonItem(name = it, head = true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @SuppressLint("RestrictedApi")
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Any other bean type, or null, leaves the controls as they are.
            val messageTheme = sceneBean as? MessageBean
            messageTheme?.let {
                sbSpeed.setProgress(it.speed)

                // The swatch tint is set before sbBglight's progress because a changed progress
                // fires onProgressChanged, which reads this tint to rebuild the preview.
                ViewTint.setTint(vBgColor, it.bgColor)
                ViewTint.setTint(tvTextColor, it.textColor)
                sbBglight.setProgress(it.bgLight)
                // Set explicitly as well, since an unchanged progress fires no listener and the
                // preview would keep its old colour.
                cetContext.supportBackgroundTintList = ColorStateList.valueOf(
                    (((it.bgLight * 255 / 100) shl 24)
                            or (it.bgColor and 0xff_ff_ff)))

                cetContext.setText(it.text)
                // Puts the cursor after the restored text; an empty field gives position 0.
                cetContext.setSelection(cetContext.text?.length?:0)
                cetContext.setTextColor(it.textColor)
            }
        }
    }

    /**
     * Inflates one phrase chip; more marks the trailing chip that opens EditCommonNameActivity,
     * head inserts at the front instead of the end.
     */
    fun addCommonItem(name: String, more: Boolean = false, head: Boolean = false) {
        val tv = LayoutInflater.from(flContent.context).inflate(
            R.layout.item_common_name, flContent, false
        ) as? TextView
        tv?.text = name
        tv?.setOnClickListener {
            if (more) {
                startActivity(
                    Intent(
                        requireContext(),
                        EditCommonNameActivity::class.java
                    )
                )
            } else {
                // The space separates the phrase from text already in the field, so an empty field
                // starts with a space.
                cetContext.append(" ")
                cetContext.append((it as? TextView)?.text)
            }
        }
        // If the inflated root is not a TextView the chip is dropped silently.
        if (tv != null) {
            if (head) {
                flContent.addView(tv, 0)
            } else {
                flContent.addView(tv)
            }
        }

    }

    @SuppressLint("RestrictedApi")
    override fun onSceneUpdate(mode: UpdateSceneBean) {

        // only updates whose first byte is 24 belong to this scene
        if (mode.data.getOrNull(0) == 24.toByte()) {
            // The value at index 1 selects the field: 1 text, 2 text colour, 3 background colour
            // with brightness, 4 speed; other values are ignored.
            val int = mode.getIndexInt(1)
            when (int) {
                1 -> {
                    // The text length sits at index 2 and the UTF-8 bytes start at index 3, so a
                    // length of 5 decodes data[3..7].
                    cetContext.setText(
                        String(
                            mode.data,
                            3,
                            mode.getIndexInt(2),
                            Charsets.UTF_8
                        )
                    )
                }
                2 -> {
                    // Red, green and blue come from indexes 2 to 4.
                    val color = Color.rgb(
                        mode.getIndexInt(2),
                        mode.getIndexInt(3),
                        mode.getIndexInt(4)
                    )

                    ViewTint.setTint(tvTextColor, color)
                    cetContext.setTextColor(color)
                }
                3 -> {
                    val color = Color.rgb(
                        mode.getIndexInt(2),
                        mode.getIndexInt(3),
                        mode.getIndexInt(4)
                    )

                    ViewTint.setTint(vBgColor, color)

                    val light = mode.getIndexInt(5)
                    // Index 5 carries the brightness; the tint on vBgColor is already updated, so
                    // the listener fired here reads the new colour.
                    sbBglight.setProgress(light)
                    cetContext.supportBackgroundTintList = ColorStateList.valueOf(
                        (((light * 255 / 100) shl 24)
                                or (color and 0xff_ff_ff)))
                }
                4 -> {
                    // Only the slider and its label change; no request is sent back.
                    sbSpeed.setProgress(mode.getIndexInt(2))
                }
            }
        }
    }
}
