/*
 * Sizes and anchors a Material bottom sheet each time the dialog starts. onStart sets the sheet's
 * layout height from the open getDialogHeight and its peek height from the open getPeekHeight, so
 * subclasses resize it by overriding those two.
 */
package com.ai.ecolor.widget

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.WindowManager

import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

open class BaseBottomDialogFragment : BottomSheetDialogFragment() {

    open fun getDialogHeight(context: Context): Int {
        // On a 2000-pixel-high display this gives 1200.
        return (context.resources.displayMetrics.heightPixels * 0.60).toInt()
    }


    fun getScreenHeight(context: Context): Int {
        return (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.height
    }

    open fun dismissDialog() {
        dismiss()
    }

    open fun getPeekHeight(): Int {
        // Uses getScreenHeight rather than displayMetrics, so at 70% it can exceed the 60% sheet
        // height.
        val heightSize = (getScreenHeight(requireContext()) * 0.7).toInt()
        return heightSize
    }

    override fun onStart() {
        super.onStart()
        val dialogHeight = getDialogHeight(requireContext())
        dialog!!.setCanceledOnTouchOutside(true)
        dialog!!.window!!.setGravity(Gravity.BOTTOM)
        // Finds the sheet by Material's design_bottom_sheet id; the cast requires a
        // BottomSheetDialog.
        val bottomSheet =
            (dialog as BottomSheetDialog).window!!.findViewById<View>(R.id.design_bottom_sheet)
        val lp = bottomSheet.layoutParams
        lp.height = dialogHeight
        bottomSheet.layoutParams = lp
        bottomSheet.setBackgroundResource(android.R.color.transparent)
        BottomSheetBehavior.from(bottomSheet).setPeekHeight(getPeekHeight())
    }
}
