/*
 * Shows a preview of the colour mode page with two horizontal colour rows: built-in colours from a
 * ColorRepository and the user's saved colours from SettingsStore. initView builds both adapters.
 * It also hides or shows parts of the layout from the SKU data and the host activity's
 * controlHelper. onSceneReady later binds the remaining handlers. Colour taps reach listeners that
 * do nothing, and the save, TV, camera and segmented controls only show a toast asking to connect
 * a device, so nothing on this page changes any state.
 */
package com.ai.ecolor.modules.mine.preview

import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.ecolor.R
import com.ai.ecolor.modules.home.adapter.MyColorDataAdapter
import unnamed.ColorRepository
import unnamed.FragmentCallback
import unnamed.SettingsStore
import unnamed.TipDialog
import unnamed.ToastUtil

class PreviewModeColourFragment : PreviewBaseSceneFragment(), FragmentCallback {
    /**
     * Adapter for the built-in colour row; it is set in initView but gets its listener only in
     * bindClickListeners.
     */
    private var defaultColorAdapter: MyColorDataAdapter? = null
    private var myColorAdapter: MyColorDataAdapter? = null
    /**
     * Created anew on each initView; it supplies the built-in colour list.
     */
    private var colorPresenter: ColorRepository? = null
    /**
     * The FragmentCallback hook is empty, so that notification has no effect here.
     */
    override fun onFragmentCallback() {}
    override fun getLayoutId(): Int {
        return R.layout.fragment_modecolour
    }

    override fun initView() {
        super.initView()
        colorPresenter = ColorRepository()
        // colors is read only after onMessage has been called with this fragment; the !! below
        // throws if the list is still null.
        colorPresenter?.onMessage(this@PreviewModeColourFragment, null)
        val defaultColorList = colorPresenter?.colors!!
        // toMutableList hands the adapter a new list, so changes made inside the adapter do not
        // write back to the repository's list.
        defaultColorAdapter = MyColorDataAdapter(defaultColorList.toMutableList(), requireContext())
        val mLinearLayoutManager = LinearLayoutManager(activity)
        mLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.mode_color_default_color_list).layoutManager = mLinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.mode_color_default_color_list).adapter = defaultColorAdapter

        //添加数据
        val myColorList = SettingsStore.getUserColorList(requireContext()) ?: ArrayList()
        // A missing saved list has already become an empty one, so the adapter always gets a list
        // of its own.
        myColorAdapter = MyColorDataAdapter(myColorList.toMutableList(), requireContext())
        val myLinearLayoutManager = LinearLayoutManager(activity)
        myLinearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        requireView().findViewById<RecyclerView>(R.id.mode_color_my_color_list).layoutManager = myLinearLayoutManager
        requireView().findViewById<RecyclerView>(R.id.mode_color_my_color_list).adapter = myColorAdapter
        // With no saved colours, the whole my-colour section is hidden rather than left as an
        // empty row.
        if (myColorList.size == 0) {
            (requireView().findViewById<View>(R.id.mode_color_my_color_layout) as ConstraintLayout).visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.mode_color_save_bt).setOnClickListener { onSaveClick() }
        requireView().findViewById<ConstraintLayout>(R.id.mode_tv_layout).setOnClickListener { onTvLayoutClick() }
        requireView().findViewById<ConstraintLayout>(R.id.mode_camera_color_layout).setOnClickListener { onCameraLayoutClick() }
        // The segmented layout shows only when skuBean exists and its multileColorSupport flag is
        // true; a null flag on a present skuBean throws at the !!.
        if (skuBean != null) {
            if (skuBean?.multileColorSupport!!) {
                (requireView().findViewById<View>(R.id.mode_segmented_layout) as ConstraintLayout).visibility = View.VISIBLE
            } else {
                (requireView().findViewById<View>(R.id.mode_segmented_layout) as ConstraintLayout).visibility = View.GONE
            }
        } else {
            (requireView().findViewById<View>(R.id.mode_segmented_layout) as ConstraintLayout).visibility = View.GONE
        }
        (requireView().findViewById<View>(R.id.mode_tv_layout) as ConstraintLayout)
            .visibility = if (previewActivity?.controlHelper?.isTvCameraColorSupported() == true) View.VISIBLE else View.GONE
    }

    /**
     * Binds the handlers not set in initView, so before this runs the segmented layout, both
     * colour rows and the question icon have no listener from this class.
     */
    override fun onSceneReady() {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.mode_segmented_layout).setOnClickListener { onSegmentedLayoutClick() }
        // Both rows get listeners whose onColorSelected is empty, so colour taps are ignored.
        defaultColorAdapter?.setColorListener(ColorSelectListener())
        myColorAdapter?.setColorListener(ColorChangeListener())
        requireView().findViewById<ImageView>(R.id.mode_color_my_question).setOnClickListener { onMyColorQuestionClick() }
    }

    /**
     * Save, TV, camera and segmented taps all show the same connect-a-device toast.
     */
    private fun onSaveClick() {
        ToastUtil.show(requireContext(), "Please connect with your device to check more features.")
    }

    private fun onTvLayoutClick() {
        ToastUtil.show(requireContext(), "Please connect with your device to check more features.")
    }

    private fun onCameraLayoutClick() {
        ToastUtil.show(requireContext(), "Please connect with your device to check more features.")
    }

    private fun onSegmentedLayoutClick() {
        ToastUtil.show(requireContext(), "Please connect with your device to check more features.")
    }

    /**
     * Builds a tip dialog explaining the my-colour section, with its title and message taken from
     * string resources.
     */
    private fun onMyColorQuestionClick() {
        val builder = TipDialog.Builder(requireContext())
        builder.setTitle(getString(R.string.tip_title))
        builder.setMessage(getString(R.string.tip_my_color))
        builder.create().show()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }
}
