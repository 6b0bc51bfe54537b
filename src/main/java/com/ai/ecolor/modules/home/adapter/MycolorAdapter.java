/*
 * Lists HardCacheData entries in one item layout, draws each by its type code, and lets the user
 * select one entry or reorder them by dragging. The selected flag on each entry is the only
 * selection state: a click clears it on all entries, sets it on the clicked one and rebinds
 * everything, and binding shows the badge from it. attachDragHelper wires an ItemTouchHelper that
 * swaps entries in the shared list while dragging, marks the adapter dirty, and does a single full
 * refresh when the drag ends. An ActionListener, if set, is told of drags, reorders, selections
 * and taps on the add tile.
 */
package com.ai.ecolor.modules.home.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.ecolor.R;
import com.ai.ecolor.protocol.bean.DynamicEffectItemBean;
import com.ai.ecolor.protocol.bean.HardCacheData;
import com.ai.ecolor.protocol.bean.Scenes;
import com.ai.ecolor.protocol.bean.Scolor;
import com.ai.ecolor.widget.CircleImageView;

import java.util.Collections;
import java.util.List;

import unnamed.AudioEffectIds;
import unnamed.ColorItem;
import unnamed.ColorItemHolder;
import unnamed.ResUtils;

public class MycolorAdapter extends RecyclerView.Adapter<MycolorAdapter.ColorHolder> {

    /**
     * Reordered in place by the drag callback; onMove never moves the final position, and type -1
     * entries cannot be dragged.
     */
    public List<HardCacheData> items;
    public ActionListener listener;
    public Context context;
    public String key;

    public MycolorAdapter(Context context, String key, List<HardCacheData> items) {
        this.items = items;
        this.context = context;
        this.key = key;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ColorHolder holder, final int position) {
        try {
            HardCacheData d = this.items.get(position);

            // The badge shows whichever entries carry the selected flag; the click handler keeps
            // that to one entry.
            if (d.selected) {
                holder.badge.setVisibility(View.VISIBLE);
            } else {
                holder.badge.setVisibility(View.GONE);
            }

            final int type = this.items.get(position).type;
            // Type codes pick the drawing: 0 an RGB swatch from a Scolor, 2 a Scenes icon and
            // name, 6 a ColorItem that binds itself, 1 the entry's name with a fixed icon, 5 an
            // effect drawable, -1 the add tile.
            if (type == 0) {
                holder.label.setVisibility(View.GONE);
                Scolor sc = (Scolor) d.object;
                holder.circleIcon.setImageDrawable(new ColorDrawable(Color.rgb(sc.getR(), sc.getG(), sc.getB())));
            } else {
                if (type == 2) {
                    Scenes sc = (Scenes) d.object;
                    // Lower-cased key used as a resource-name suffix, so key "AB" turns icon name
                    // "x" into "x_ab".
                    String suffix = key.toLowerCase();

                    // prefer a resource with the key suffix, fall back to the plain one
                    if (null != sc && null != sc.getIconChooseId()) {
                        int id = ResUtils.getDrawableId(context, sc.getIconChooseId() + "_" + suffix);
                        // A result of 0 means no resource by the suffixed name exists, so the
                        // plain name is used instead.
                        if (id != 0) {
                            holder.circleIcon.setImageResource(id);
                        } else {
                            holder.circleIcon.setImageResource(ResUtils.getDrawableId(context, sc.getIconChooseId()));
                        }
                    }

                    // Same suffix-then-plain lookup as the icon, applied to the name string
                    // resource.
                    int sid = ResUtils.getStringId(context, sc.getNameResid() + "_" + suffix);
                    if (sid != 0) {
                        holder.label.setText(sid);
                    } else {
                        holder.label.setText(ResUtils.getStringId(context, sc.getNameResid()));
                    }

                    holder.label.setVisibility(View.VISIBLE);
                    holder.circleIcon.setBackground(null);
                } else if (type == 6) {
                    // The instanceof check means an entry of type 6 holding some other object
                    // leaves the views as they were.
                    if (d.object instanceof ColorItem) {
                        ColorItem item = (ColorItem) d.object;
                        item.onBindViewHolder(context, holder);

                        holder.label.setText(item.text(context, key));
                        holder.label.setVisibility(View.VISIBLE);
                    }
                } else if (type == 1) {
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(d.name);
                    holder.circleIcon.setImageResource(R.mipmap.icon_mutile_color);
                } else if (type == 5) {
                    DynamicEffectItemBean bean = (DynamicEffectItemBean) d.object;
                    holder.label.setVisibility(View.VISIBLE);
                    holder.label.setText(bean.getNameResid());
                    holder.circleIcon.setImageDrawable(AudioEffectIds.AudioEffectHelper.getEffectDrawable(this.context, bean.getCurrentMode()));
                    holder.circleIcon.setBackground(null);
                } else if (type == -1) {
                    holder.circleIcon.setImageResource(R.drawable.icon_add);
                    holder.label.setVisibility(View.GONE);
                }
            }

            // The listener captures this bind's position and entry; the full refresh after a drag
            // rebinds them.
            holder.itemView.setOnClickListener(v -> {
                if (listener != null && position != -1) {
                    if (type == -1) {
                        listener.onAddClick();
                    } else {
                        // Clearing every flag before setting this one leaves a single selected
                        // entry, and notifyDataSetChanged redraws all badges.
                        clearSelection();

                        d.selected = true;
                        notifyDataSetChanged();

                        listener.onItemSelected(position);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ColorHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_hardware_color, parent, false);
        return new ColorHolder(view);
    }

    /**
     * Only resets flags; callers must notify the adapter themselves for the badges to update.
     */
    public final void clearSelection() {
        for (HardCacheData d : items) {
            d.selected = false;
        }
    }

    /**
     * Set by onMove when the list order changes and cleared once clearView has refreshed the
     * views.
     */
    public boolean dirty = false;

    public void attachDragHelper(RecyclerView rv) {
        new ItemTouchHelper(new ItemTouchHelper.Callback() {

            @Override
            public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                super.clearView(recyclerView, viewHolder);

                // clearView runs when the drag ends; notifyItemMoved only moved views, so a full
                // refresh rebinds the click listeners with their new positions.
                if (dirty) {
                    Log.i("MycolorAdapter", "clearView from  end2");
                    // RecyclerView throws if notified while computing layout, so in that case the
                    // refresh is posted to run afterwards.
                    if (recyclerView.isComputingLayout()) {
                        recyclerView.post(new Runnable() {
                            @Override
                            public void run() {
                                MycolorAdapter.this.notifyDataSetChanged();
                            }
                        });
                    } else {
                        MycolorAdapter.this.notifyDataSetChanged();
                    }
                    dirty = false;
                }

            }

            @Override
            public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
                int pos = viewHolder.getLayoutPosition();
                // Type -1 entries return no flags, so the add tile can never be picked up.
                if (MycolorAdapter.this.items.get(pos).type == -1) {
                    return 0;
                } else {
                    final int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    // Drag in all four directions and no swipe directions, so swiping never
                    // starts.
                    return makeMovementFlags(dragFlags, 0);
                }
            }

            @Override
            public void onChildDrawOver(@NonNull Canvas c, @NonNull RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, float dX, float dY, int actionState, boolean isCurrentlyActive) {

                // Fires on every frame while the item is 30 pixels or more from its start on
                // either axis, not just once per drag.
                if (Math.abs(dX) >= 30 || Math.abs(dY) >= 30) {
                    if (listener != null) {
                        listener.onDragMoved();
                    }
                }
                super.onChildDrawOver(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            }

            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, @NonNull RecyclerView.ViewHolder target) {
                int fromPos = viewHolder.getLayoutPosition();
                int toPos = target.getLayoutPosition();
                Log.i("MycolorAdapter", "onMove: from " + fromPos + " to " + toPos);

                // the last item never takes part in a move
                if (toPos < MycolorAdapter.this.items.size() - 1 && fromPos < MycolorAdapter.this.items.size() - 1) {
                    int loopCount;
                    int i;
                    // Moves by adjacent swaps so the others shift by one: from 1 to 3 swaps (1,2)
                    // then (2,3), and the item at 1 ends at 3 while those at 2 and 3 move down.
                    if (fromPos < toPos) {
                        loopCount = toPos;

                        for (i = fromPos; i < loopCount; ++i) {
                            Collections.swap(MycolorAdapter.this.items, i, i + 1);
                            Log.i("MycolorAdapter", "onMove: ++");
                        }
                    } else {
                        for (i = fromPos; i > toPos; --i) {
                            Collections.swap(MycolorAdapter.this.items, i, i - 1);
                            Log.i("MycolorAdapter", "onMove: --");
                        }
                    }

                    // One move notice covers the whole run of swaps, as the views shift just like
                    // the list.
                    MycolorAdapter.this.notifyItemMoved(fromPos, toPos);
                    if (listener != null) {
                        listener.onOrderChanged();
                    }
                    dirty = true;
                }

                return true;
            }

            @Override
            public void onSelectedChanged(@Nullable RecyclerView.ViewHolder viewHolder, int actionState) {
                Log.d("MycolorAdapter", "onSelectedChanged: " + actionState);

                // State 2 is ItemTouchHelper.ACTION_STATE_DRAG, so only the start of a drag is
                // reported, with the picked-up position.
                if (actionState == 2 && listener != null && viewHolder.getLayoutPosition() > -1) {
                    listener.onDragStarted(viewHolder.getLayoutPosition());
                }

                super.onSelectedChanged(viewHolder, actionState);
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
                // Only logs, since getMovementFlags grants no swipe directions.
                Log.i("MycolorAdapter", "onSwiped: " + direction);
            }
        }).attachToRecyclerView(rv);
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public interface ActionListener {
        void onDragStarted(int position);

        void onDragMoved();

        void onOrderChanged();

        void onAddClick();

        void onItemSelected(int position);
    }

    /**
     * Implements ColorItemHolder so type 6 ColorItem entries can bind into it, with circleIcon
     * serving as the mode icon.
     */
    public class ColorHolder extends RecyclerView.ViewHolder implements ColorItemHolder {

        public final CircleImageView circleIcon;
        public final ImageView badge;
        public final TextView label;

        public ColorHolder(@NonNull View view) {
            super(view);

            circleIcon = (CircleImageView) view.findViewById(R.id.mode_color_my_color_select_icon);
            badge = (ImageView) view.findViewById(R.id.mode_color_my_color_select_bg);
            label = (TextView) view.findViewById(R.id.mode_color_my_color_tv);
        }

        @Override
        public TextView getTextView() {
            return this.label;
        }

        @Override
        public ImageView getModeIcon() {
            return this.circleIcon;
        }

        @Override
        public String getKey() {
            return MycolorAdapter.this.key;
        }
    }

}
