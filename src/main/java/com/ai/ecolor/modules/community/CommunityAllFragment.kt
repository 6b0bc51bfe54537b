package com.ai.ecolor.modules.community

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import com.ai.ecolor.R
import com.ai.ecolor.base.BaseFragment
import com.ai.ecolor.modules.community.adapter.FragmentScenePagerAdapter
import com.ai.ecolor.net.community.bean.MessageStatu
import com.ai.ecolor.protocol.bean.HeadUrlChange
import com.ai.ecolor.protocol.bean.LoginState
import com.ai.feed.all.widget.customview.NoSwipeViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import org.greenrobot.eventbus.ThreadMode
import unnamed.CommunityNavigatorAdapter
import unnamed.CommunityTab
import unnamed.ErrorHandler
import unnamed.ImageLoader
import unnamed.ImageTransform
import unnamed.ApiService
import unnamed.SettingsStore
import unnamed.StatusBarUtil
import unnamed.UserManager
import unnamed.bindToFragment
import net.lucode.hackware.magicindicator.ViewPagerHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class CommunityAllFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragemnt_community_all
    private var loginChanged = false
    private var headUrlChanged = false



    override fun initView() {
        // The root view is read from the fragment's view, so this must run after the view is
        // created.
        StatusBarUtil.fitStatusBar(requireContext(), view?.findViewById<View>(R.id.clRoot))
        loadHeadImage()
        setupIndicator()
        setupViewPager()
        bindClickListeners()
        // Registers for the login and head-image events below; unregistered only in onDestroy, so
        // events keep arriving while the view is hidden.
        EventBus.getDefault().register(this)
    }


    override fun onInvisible() {}

    override fun onVisible() {
        if (UserManager.instance.isLoggedIn()) {
            // The unread dot is shown only when the server explicitly reports is_view as false; a
            // null body or null status hides it.
            ApiService.instance.getMessageStatus().bindToFragment(this)
                .a({ resp ->
                    requireView().findViewById<View>(R.id.vPoint).visibility = if ((resp.data as MessageStatu?)?.is_view() == false) View.VISIBLE else View.GONE
                }, { throwable ->
                    ErrorHandler.handle(throwable)
                })
        } else {
            requireView().findViewById<View>(R.id.vPoint).visibility = View.GONE
        }

        // Events only raise flags; the head image reloads on the next onVisible so a hidden
        // fragment does no image work.
        if (loginChanged||headUrlChanged) {
            loginChanged = false
            headUrlChanged=false
            loadHeadImage()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEventData(loginState: LoginState) {
        loginChanged = true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun notifyEventDataHead(headUrlChange: HeadUrlChange) {
        headUrlChanged = true
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    private fun bindClickListeners() {
        requireView().findViewById<ImageView>(R.id.ivHead).setOnClickListener {
            PersonalCenterActivity.start(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.ivSearch).setOnClickListener {
            CommunitySearchActivity.start(requireContext())
        }
        requireView().findViewById<ImageView>(R.id.ivEdit).setOnClickListener {
            PostedMsgActivity.start(requireContext())
        }
    }

    private val tabItems = mutableListOf<CommunityTab>()

    /**
     * Lazy because it needs requireContext and the view pager, which exist only once the view is
     * created; first touched in setupIndicator.
     */
    private val navigator by lazy {
        CommonNavigator(requireContext()).apply {
            setAdjustMode(true)
            adapter = CommunityNavigatorAdapter(this, tabItems, requireView().findViewById<NoSwipeViewPager>(R.id.vpContainer))
        }
    }

    /**
     * setupIndicator must run before setupViewPager, because both share tabItems and the pager
     * adapter reads the list as it stands.
     */
    private fun setupIndicator() {
        tabItems.clear()
        tabItems.add(CommunityTab(0))
        tabItems.add(CommunityTab(1))
        tabItems.add(CommunityTab(2))

        // Adjust mode spreads tabs across the full width; with three tabs it stays on, matching
        // the value set when the navigator was built.
        navigator.setAdjustMode(tabItems.size <= 4)
        navigator.f()

        view?.findViewById<MagicIndicator>(R.id.miContentTitle)?.setNavigator(navigator)
        navigator.titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE)
        navigator.titleContainer.setDividerDrawable(resources.getDrawable(R.drawable.bg_line_ver_black))
    }

    private fun setupViewPager() {
        requireView().findViewById<ViewPager>(R.id.vpContainer).adapter = FragmentScenePagerAdapter(
            tabItems, childFragmentManager, requireView().findViewById<ViewPager>(R.id.vpContainer)
        )
        // Keeps every tab page alive, so switching tabs never recreates a child fragment.
        requireView().findViewById<NoSwipeViewPager>(R.id.vpContainer).offscreenPageLimit = tabItems.size
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.miContentTitle), requireView().findViewById<ViewPager>(R.id.vpContainer))

        requireView().findViewById<MagicIndicator>(R.id.miContentTitle).b(0)
        // Indicator and pager are both set to the first tab so they start in step.
        requireView().findViewById<NoSwipeViewPager>(R.id.vpContainer).setCurrentItem(0)
    }

    /**
     * 加载头像
     */
    private fun loadHeadImage() {
        val head = SettingsStore.getHeadIcon(requireContext())
        ImageLoader.load(
            requireContext(),
            view?.findViewById<ImageView>(R.id.ivHead),
            head,
            ImageTransform.CIRCLECROP,
            0,
            R.mipmap.icon_user_head,
            R.mipmap.icon_user_head
        )
    }

}
