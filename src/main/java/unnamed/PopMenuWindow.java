/*
 * Shows a popup menu as a horizontal list of icon-and-title items, with an arrow pointing at an
 * anchor view. PopMenuBuilder gathers options, and build fills in a default arrow size. The
 * window's content is a vertical LinearLayout holding the arrow and the RecyclerView. show
 * registers layoutListener and posts showAsDropDown. That listener chooses above or below the
 * anchor, reorders the children, moves the popup and registers arrowLayoutListener, which lines
 * the arrow up with the anchor and plays the entry animation.
 */
package unnamed;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.ecolor.R;
import com.ai.ecolor.widget.pop.CommonItemDecoration;

import java.util.ArrayList;
import java.util.List;

public final class PopMenuWindow {
  public final PopupWindow popupWindow;
  public View anchorView;
  public LinearLayout container;
  public ImageView arrowView;
  public RecyclerView recyclerView;
  /**
   * Set only by layoutListener, to BOTTOM (menu below the anchor) or TOP (menu above); it reads 0
   * until that listener first runs.
   */
  public int gravity;
  /**
   * The adapter holds this same list instance, so items added here are the ones the RecyclerView
   * binds.
   */
  public List<PopMenuItem> items = new ArrayList<>();
  public OnItemClickListener itemClickListener;
  public int backgroundColor;

  /**
   * Screen size in pixels, read once at construction, and used both to choose above or below and
   * to keep the popup inside the screen width.
   */
  public final int screenHeight;
  public final int screenWidth;

  public PopMenuWindow(PopMenuBuilder options) {
    DisplayMetrics dm = options.context.getResources().getDisplayMetrics();
    screenHeight = dm.heightPixels;
    screenWidth = dm.widthPixels;
    popupWindow = new PopupWindow(options.context);
    popupWindow.setBackgroundDrawable(null);
    // Clipping stays off until layoutListener enables it, just before moving the popup.
    popupWindow.setClippingEnabled(false);
    // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the popup takes its content's size.
    popupWindow.setWidth(-2);
    popupWindow.setHeight(-2);
    // createContentView also assigns recyclerView, arrowView and container, which addItems, show
    // and both layout listeners use, so it must run here first.
    popupWindow.setContentView(createContentView(options));
    popupWindow.setFocusable(true);
    popupWindow.setOutsideTouchable(options.outsideTouchable);
  }

  public void clearItems(){
    items.clear();
  }

  public void dismiss(){
    popupWindow.dismiss();
  }

  public boolean isShowing(){
    return popupWindow.isShowing();
  }

  public void setOnItemClickListener(OnItemClickListener itemClickListener) {
    this.itemClickListener = itemClickListener;
  }

  public void addItems(List<PopMenuItem> items) {
    this.items.addAll(items);
    recyclerView.getAdapter().notifyDataSetChanged();
  }

  /**
   * Builds a rounded-background horizontal RecyclerView and an arrow ImageView sized imageWidth by
   * imageHeight, both inside a vertical LinearLayout. The arrow comes first, and layoutListener
   * later reorders the two.
   */
  public final View createContentView(PopMenuBuilder options) {
    GradientDrawable contentViewBg = new GradientDrawable();
    backgroundColor = options.backgroundColorRes;
    contentViewBg.setColor(options.context.getResources().getColor(options.backgroundColorRes));
    //设置弹窗的圆角半径
    contentViewBg.setCornerRadius(options.cornerRadius);
    recyclerView = new RecyclerView(options.context);
    LinearLayoutManager layoutManager = new LinearLayoutManager(options.context);
    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(new CommonItemDecoration(options.context,
        LinearLayoutManager.HORIZONTAL));
    // Copies the builder's items into this window's own list, so later changes to the builder's
    // list do not reach the menu.
    items.addAll(options.items);
    MenuItemAdapter adapter = new MenuItemAdapter(options.context, items, options);
    recyclerView.setAdapter(adapter);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      recyclerView.setBackground(contentViewBg);
    } else {
      recyclerView.setBackgroundDrawable(contentViewBg);
    }
    LinearLayout.LayoutParams recyclerViewParams =
        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, 0);
    recyclerViewParams.gravity = Gravity.CENTER;
    // The cast truncates, so a radius of 7.8f gives 7 pixels of padding on every side.
    int padding = (int) options.cornerRadius;
    recyclerView.setPadding(padding, padding, padding, padding);
    recyclerView.setLayoutParams(recyclerViewParams);

    arrowView = new ImageView(options.context);
    LinearLayout.LayoutParams iconsBgParams =
        new LinearLayout.LayoutParams((int)options.imageWidth, (int)options.imageHeight, 0);
    iconsBgParams.gravity = Gravity.CENTER;
    arrowView.setLayoutParams(iconsBgParams);

    container = new LinearLayout(options.context);
    ViewGroup.LayoutParams contentViewParams = new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    container.setLayoutParams(contentViewParams);
    container.setOrientation(LinearLayout.VERTICAL);
    container.addView(arrowView);
    container.addView(recyclerView);
    return container;
  }

  public void show(final View view) {
    // The layout listener is added before the popup appears so that it fires on the popup's first
    // layout. showAsDropDown is posted to the anchor's message queue rather than called directly.
    if (!isShowing()) {
      //保存目标View
      anchorView = view;
      //在触发弹框的视图绘制后需要重新计算位姿
      container.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
      //在离开Anchor后可以触发移除弹窗
      view.addOnAttachStateChangeListener(attachStateListener);
      //绘制弹窗
      view.post(new Runnable() {

        @Override
        public void run() {
          popupWindow.showAsDropDown(view);
        }
      });
    }
  }

  /**
   * Removes itself, so it runs once per show. With a 1920-pixel screen, screenHeight >> 1 is 960.
   * An anchor centered at y 900 therefore gets BOTTOM (menu below, arrow on top), and one centered
   * at y 1000 gets TOP.
   */
  public final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

    @Override
    public void onGlobalLayout() {
      ViewUtils.removeOnGlobalLayoutListener(container, this);
      RectF anchorPosition = ViewUtils.getScreenRect(anchorView);
      if (anchorPosition.centerY() <= (screenHeight >> 1)) {
        gravity = Gravity.BOTTOM;
      } else {
        gravity = Gravity.TOP;
      }

      // For TOP the list is added first and the arrow last, so the arrow always lies between the
      // list and the anchor.
      container.removeAllViews();
      if(gravity == Gravity.TOP){
        container.addView(recyclerView);
        container.addView(arrowView);
      }else {
        container.addView(arrowView);
        container.addView(recyclerView);
      }

      // Uses the container's width and height from the layout that fired this listener.
      PointF position = computePosition();

      arrowView.setImageDrawable(new ArrowDrawable(Color.parseColor("#A0A0A0"), gravity));

      container.getViewTreeObserver().addOnGlobalLayoutListener(arrowLayoutListener);

      //更新位姿
      popupWindow.setClippingEnabled(true);
      popupWindow.update((int) position.x, (int) position.y,
          popupWindow.getWidth(), popupWindow.getHeight());
    }
  };

  /**
   * Returns the popup's top-left corner, horizontally centered on the anchor. For BOTTOM it sits
   * just under the anchor's bottom edge; for TOP it sits a full container height above the
   * anchor's top edge. Any other gravity leaves (0, 0) before clamping.
   */
  public final PointF computePosition() {
    PointF anchorPosition = new PointF();

    RectF rect = ViewUtils.getWindowRect(anchorView);
    PointF anchorCenter = new PointF(rect.centerX(), rect.centerY());

    switch (gravity) {
      case Gravity.BOTTOM:
        anchorPosition.x = anchorCenter.x - container.getWidth() / 2f;
        anchorPosition.y = rect.bottom;
        break;
      case Gravity.TOP:
        anchorPosition.x = anchorCenter.x - container.getWidth() / 2f;
        anchorPosition.y = rect.top - container.getHeight();
        break;
    }

    // The right edge is checked first, then the left. Example: screenWidth 1080, container width
    // 400 and anchor centerX 1000 give x 800. Since 1080 - 800 - 400 = -120 is below space, x
    // becomes 680 - space. An anchor centerX of 100 gives x -100, which is raised to space.
    final float space = ViewUtils.dpToPx(2f);
    if (screenWidth - anchorPosition.x - container.getWidth() < space) {
      anchorPosition.x = screenWidth - container.getWidth() - space;
    } else if (anchorPosition.x < space) {
      anchorPosition.x = space;
    }

    return anchorPosition;
  }

  /**
   * Grows the container from 20% scale and half alpha to full over 300 ms. The pivot is the
   * arrow's horizontal center, and vertically its bottom for TOP or its top otherwise, so the menu
   * grows out of the arrow.
   */
  public final void playShowAnimation(float offsetX, float offsetY) {
    final AnimatorSet animatorSet = new AnimatorSet();
    final ObjectAnimator animatorX = ObjectAnimator.ofFloat(container, "scaleX", 0.2f, 1f);
    final ObjectAnimator animatorY = ObjectAnimator.ofFloat(container, "scaleY", 0.2f, 1f);
    final ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(container, "alpha", 0.5f, 1f);
    //根据显示位置设置缩放动画的支点
    container.setPivotX(offsetX + arrowView.getWidth() / 2);
    if (gravity == Gravity.TOP) {
      container.setPivotY(offsetY + arrowView.getHeight());
    } else {
      container.setPivotY(offsetY);
    }
    animatorSet.setDuration(300);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    //执行显示 缩放 透明度动画
    animatorSet.play(animatorX).with(animatorY).with(animatorAlpha);
    animatorSet.start();
  }

  /**
   * Runs once, after the reordered layout. It slides the arrow within the container to point at
   * the anchor's center, then starts the animation from the arrow's final offsets.
   */
  public final ViewTreeObserver.OnGlobalLayoutListener arrowLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {

    @Override
    public void onGlobalLayout() {
      ViewUtils.removeOnGlobalLayoutListener(container, this);
      float offsetX = 0;
      float offsetY = 0;

      RectF anchorRect = ViewUtils.getScreenRect(anchorView);

      RectF contentViewRect = ViewUtils.getScreenRect(container);

      if (gravity != Gravity.BOTTOM && gravity != Gravity.TOP) {
        offsetY = container.getPaddingTop() + ViewUtils.dpToPx(2f);

        float limitedCenterY = contentViewRect.height() / 2f - arrowView.getHeight() / 2f;

        float expectedOffsetY = limitedCenterY - (contentViewRect.centerY() - anchorRect.centerY());

        if (expectedOffsetY > offsetY) {
          if (arrowView.getHeight() + expectedOffsetY + offsetY > contentViewRect.height()) {
            offsetY = contentViewRect.height() - arrowView.getHeight() - offsetY;
          } else {
            offsetY = expectedOffsetY;
          }
        }

        offsetX = arrowView.getLeft() + (gravity == Gravity.START ? -1 : +1);
      } else {

        float minOffsetX = container.getPaddingLeft() + ViewUtils.dpToPx(2f);

        float limitedCenterX = contentViewRect.width() / 2f - arrowView.getWidth() / 2f;

        // limitedCenterX centers the arrow in the container, and subtracting the
        // container-to-anchor center gap moves it under the anchor. Example: a container 400 wide
        // spanning screen x 680 to 1080, a 24-wide arrow and anchor centerX 1000 give 188 - (880 -
        // 1000) = 308. The arrow then spans 308 to 332 and is centered at screen x 1000.
        float expectedOffsetX = limitedCenterX - (contentViewRect.centerX() - anchorRect.centerX());

        // Either side edge keeps the arrow at least the left padding plus 2dp away.
        if (expectedOffsetX > minOffsetX) {
          offsetX = expectedOffsetX;
          if (arrowView.getWidth() + offsetX + minOffsetX > contentViewRect.width()) {
            offsetX = contentViewRect.width() - arrowView.getWidth() - minOffsetX;
          }
        } else {
          offsetX = minOffsetX;
        }
        // Keeps the arrow's laid-out top, shifted 1 pixel toward the list: up for TOP, down
        // otherwise.
        offsetY = arrowView.getTop() + (gravity == Gravity.TOP ? -1 : +1);
      }
      // setX and setY apply translation, moving the arrow from its centered layout position to
      // these container-relative offsets.
      arrowView.setX(offsetX);
      arrowView.setY(offsetY);

      playShowAnimation(offsetX, offsetY);

    }
  };

  public final View.OnAttachStateChangeListener attachStateListener = new View.OnAttachStateChangeListener() {

    @Override
    public void onViewAttachedToWindow(View view) {
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
      // Closes the popup once the anchor leaves its window.
      dismiss();
    }

  };

  public class MenuItemAdapter extends RecyclerView.Adapter<MenuItemHolder> {
    public Context context;
    public List<PopMenuItem> items;
    public PopMenuBuilder options;

    public MenuItemAdapter(Context context, List<PopMenuItem> items,
        PopMenuBuilder options) {
      this.context = context;
      this.items = items;
      this.options = options;
    }

    @NonNull
    @Override
    public MenuItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      View itemView = LayoutInflater.from(context).inflate(
          R.layout.list_item_popmenu, parent, false);
      return new MenuItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuItemHolder holder, final int position) {
      final PopMenuItem rowEntry = items.get(position);

      holder.iconView.setImageResource(items.get(position).getIconRes());
      holder.titleView.setText(items.get(position).getTitle());
      holder.titleView.setTextColor(options.textColor);

      // INVISIBLE keeps the icon's space for an item without an icon, while GONE removes the space
      // when icons are turned off.
      if (options.showIcons) {
        if (rowEntry.getIconRes() != 0) {
          holder.iconView.setImageResource(rowEntry.getIconRes());
          holder.iconView.setVisibility(View.VISIBLE);
        } else {
          holder.iconView.setVisibility(View.INVISIBLE);
        }
      } else {
        holder.iconView.setVisibility(View.GONE);
      }

      // The handler is attached only if a listener is already set when the row is bound. A click
      // reports the item and its bind-time position, then closes the popup.
      if (itemClickListener != null) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            itemClickListener.onItemClick(items.get(position), position);
            dismiss();
          }
        });
      }
    }

    @Override
    public int getItemCount() {
      return items.size();
    }
  }

  public class MenuItemHolder extends RecyclerView.ViewHolder {
    public final ImageView iconView;
    public final TextView titleView;

    public MenuItemHolder(@NonNull View itemView) {
      super(itemView);
      iconView = (ImageView) itemView.findViewById(R.id.iv_pop_menu);
      titleView = (TextView) itemView.findViewById(R.id.tv_pop_menu);
    }
  }

  /**
   * Collects options in public fields. The defaults are gray text, icons shown, outside touches
   * enabled and a zero corner radius, which gives square corners and no list padding.
   */
  public static final class PopMenuBuilder {
    public int backgroundColorRes = R.color.text_no_choose_color;
    public boolean outsideTouchable = true;
    public Context context;
    public List<PopMenuItem> items = new ArrayList<>();
    public float imageHeight;
    public float imageWidth;
    public int textColor = Color.GRAY;
    public boolean showIcons = true;
    public float cornerRadius;

    public PopMenuBuilder(@NonNull Context context) {
      this.context = context;

    }

    public PopMenuBuilder setCornerRadius(float cornerRadius) {
      this.cornerRadius = cornerRadius;
      return this;
    }

    public PopMenuBuilder setItems(List<PopMenuItem> items) {
      this.items.clear();
      this.items.addAll(items);
      return this;
    }


    public PopMenuWindow build() {
      // A zero size counts as unset, so the arrow defaults to 12dp wide by 5dp high.
      if (imageHeight == 0) {
        imageHeight = ViewUtils.dpToPx(5f);
      }
      if (imageWidth == 0) {
        imageWidth = ViewUtils.dpToPx(12f);
      }
      return new PopMenuWindow(this);
    }

  }

  public interface OnItemClickListener {
    void onItemClick(PopMenuItem item,int position);
  }
}
