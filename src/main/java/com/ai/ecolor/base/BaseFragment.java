/*
 * Inflates the layout a subclass names, wires an optional toolbar from the library's shared view
 * ids, and turns lifecycle and hide/show events into onVisible/onInvisible callbacks. The steps
 * run in this order: onAttach stores the activity, onCreate runs initData, onCreateView inflates
 * the layout and builds the ActivityHelper, and onViewCreated sets up the toolbar and loading
 * dialog and then calls initView. The flags showBackButton, showTitle and title are read only in
 * initToolbar, so subclasses must set them before onViewCreated. It also acts as the LoadingView
 * by showing and dismissing a LoadingDialog.
 */
package com.ai.ecolor.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.ai.lib.base.R;
import com.trello.rxlifecycle4.components.support.RxFragment;

import unnamed.LoadingView;
import unnamed.ActivityHelper;
import unnamed.LoadingDialog;
import unnamed.Navigator;
import unnamed.StatusBarUtil;

/** @noinspection ALL*/
public abstract class BaseFragment extends RxFragment implements LoadingView {

    /**
     * Uses the runtime class's simple name, so each subclass logs under its own name.
     */
    public final String tag = this.getClass().getSimpleName();
    public boolean showBackButton = true;
    public boolean showTitle = true;
    /**
     * If this is null or empty when the toolbar is built, the title view is hidden.
     */
    public String title = "title";
    public Activity mActivity;

    public Toolbar toolbar;
    public TextView titleView;

    public TextView menuTextView;
    public TextView backTextView;
    public ImageView menuImageView;
    public LoadingDialog loadingDialog;

    public abstract int getLayoutId();

    public abstract void initView();

    public void initData() {
    }

    public abstract void onVisible();   // 当前界面可见时，回调该方法，在这里可以去获取数据

    public abstract void onInvisible();   // 当前界面不可见时，回调该方法，

    /**
     * Cleared in onPause, so each onResume after a pause calls onVisible again unless the fragment
     * is hidden.
     */
    public boolean resumed = false;

    @Nullable
    public BackListener backListener;

    public ActivityHelper activityHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // With attachToRoot false, the container only supplies layout params, and the framework
        // attaches the returned view itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        Log.i(tag, "onCreateView: ");
        activityHelper = new ActivityHelper(requireActivity());

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);
        // The dialog is created before initView, so initView may call showLoading. Before this
        // line, showDialog and dismissDialog do nothing.
        loadingDialog = new LoadingDialog(requireContext(), "");
        initView();
    }

    /**
     * Returns early if the layout has no toolbar_lay, which leaves titleView and the menu views
     * null. setTitle, setMenuImage and setMenuImageVisibility therefore need a layout that has the
     * toolbar.
     */
    public final void initToolbar(View view) {
        toolbar = view.findViewById(R.id.toolbar_lay);
        if (toolbar == null) return;
        titleView = view.findViewById(R.id.toolbar_title);
        ImageView toolbarIcon = view.findViewById(R.id.toolbar_icon);
        menuTextView = view.findViewById(R.id.toolbar_menu_text);
        backTextView = view.findViewById(R.id.toolbar_back_text);
        menuImageView = view.findViewById(R.id.toolbar_menu_img);
        // 开启toolbar
        ((AppCompatActivity) requireActivity()).setSupportActionBar(toolbar);
        if (showBackButton) {
            toolbar.setNavigationIcon(R.mipmap.icon_back);
            // without a back listener the hosting activity is finished
            toolbar.setNavigationOnClickListener(v -> {
                // The listener is read when the button is clicked, so setBackListener also works
                // when called after setup.
                if (getBackListener(BaseFragment.this) == null) {
                    Navigator.getInstance().finishActivity(getActivity());
                } else {
                    getBackListener(BaseFragment.this).onBackClick();
                }
            });
        }
        if (showTitle) {
            titleView.setVisibility(View.VISIBLE);
            // For example, with showTitle true and title "", the view is first made visible and
            // then set to GONE.
            if (TextUtils.isEmpty(title)) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setText(title);
                // 不让自带的前面显示
                toolbar.setTitle("");
                // Turns off the action bar's own title so the text appears only in titleView.
                ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
                if (actionBar != null) {
                    actionBar.setDisplayShowTitleEnabled(false);
                }
            }

        } else {
            titleView.setVisibility(View.GONE);
        }
        // All three start hidden; setMenuImage is what reveals the image.
        menuTextView.setVisibility(View.GONE);
        backTextView.setVisibility(View.GONE);
        menuImageView.setVisibility(View.GONE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before onCreateView, so initData cannot touch any views.
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.i(tag, "onStart , isHidden:" + isHidden() + ",UserVisibleHint:" + getUserVisibleHint());
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(tag, "onResume , isHidden:" + isHidden() + ",UserVisibleHint:" + getUserVisibleHint());
        if (!isHidden() && !resumed) {
            onVisible();
        }
        resumed = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(tag, "onPause , isHidden:" + isHidden() + ",UserVisibleHint:" + getUserVisibleHint());
        resumed = false;
        // Runs whether or not the fragment is hidden, so a fragment that was hidden and then
        // pauses gets onInvisible a second time.
        onInvisible();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(tag, "onStop , isHidden:" + isHidden() + ",UserVisibleHint:" + getUserVisibleHint());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i(tag, "onDestroyView , isHidden:" + isHidden() + ",UserVisibleHint:" + getUserVisibleHint());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i(tag, "onDestroy: ");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i(tag, "onDetach , isHidden:" + isHidden() + ",UserVisibleHint:" + getUserVisibleHint());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hide and show transactions arrive here rather than through onPause and onResume, so this
        // is the visibility path for fragments that are switched with hide and show.
        if (hidden) {
            Log.i(tag, "hidden: " + hidden + " , UserVisibleHint:" + getUserVisibleHint());
            onInvisible();
        } else {
            Log.i(tag, "hidden: " + hidden + " , UserVisibleHint:" + getUserVisibleHint());
            onVisible();

        }
    }

    /**
     * Returns null when no listener is set; the toolbar click handler then finishes the activity.
     */
    public static BackListener getBackListener(BaseFragment baseFragment) {
        return baseFragment.backListener;
    }

    public void setBackListener(BackListener backListener) {
        this.backListener = backListener;
    }

    public void setMenuImage(@DrawableRes int iconId, View.OnClickListener clickListener) {
        menuImageView.setVisibility(View.VISIBLE);
        menuImageView.setImageResource(iconId);
        menuImageView.setOnClickListener(clickListener);
    }

    public void setMenuImageVisibility(int visibility) {
            menuImageView.setVisibility(visibility);
    }

    public interface BackListener {
        void onBackClick();
    }

    @Override
    public void showLoading(String title) {
        showDialog(title);
    }

    @Override
    public void hideLoading() {
        dismissDialog();
    }

    @Override
    public LoadingView bindTo(ViewGroup target, int index) {
        // Ignores target and index and returns this fragment unchanged.
        return this;
    }

    @Override
    public void onError(Throwable t) {

    }

    @Override
    public void onComplete() {

    }
    public void setTitle(String title){
        titleView.setText(title);
    };


    public void showDialog(String mes) {
        // Skips the call when the dialog already shows, so repeated showLoading calls don't stack;
        // setClosable(false) is applied again on each new show.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.setClosable(false);
            loadingDialog.show();
        }
    }

    public void dismissDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void hideBackButton() {
        // Only changes the flag, so it takes effect only if called before onViewCreated builds the
        // toolbar.
        showBackButton = false;
    }

    public void setStatusBarPadding(){
        if (toolbar == null) return;
        // Reads the status bar height through the application instance rather than the fragment's
        // context.
        Context context = BaseApplication.instance;
        int statusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        toolbar.setPadding(toolbar.getPaddingLeft(),statusBarHeight,toolbar.getPaddingRight(),toolbar.getPaddingBottom());
        // The new height is the status bar height plus 50dp in pixels, truncated. For example, a
        // 72px status bar at density 2.75 gives 72 + 137.5 = 209.5, which becomes 209.
        toolbar.getLayoutParams().height = (int) (statusBarHeight + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics()));
    }
}
