/*
 * Shows a list of ColorItem entries as a five-column grid in which title entries fill a whole row
 * and the other entries can be toggled on and off. getItemViewType splits the list into view type
 * 0 for titles and 1 for choosable entries, and onCreateViewHolder, onBindViewHolder and the span
 * lookup all branch on that same code. The chosen state lives on each ColorItem, so countChosen
 * and collectChosenIndexes read it straight from the shared list rather than from views. A
 * SelectionListener, if one is set, hears about each accepted choice and each refused one.
 */
package com.ai.ecolor.modules.home.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.ecolor.R;

import java.util.List;

import unnamed.ColorItem;
import unnamed.ColorItemHolder;

public class ChooseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public Context context;
    public List<ColorItem> items;
    /**
     * Checked against countChosen() only when an entry is being chosen; unchoosing an entry is
     * never limited.
     */
    public int maxSelected;
    public SelectionListener listener;
    /**
     * Passed to ColorItem.text and handed out through ModeHolder.getKey, so items can pick text or
     * icons for this key.
     */
    public String key;

    public ChooseAdapter(Context context, List<ColorItem> items, int maxSelected, String key) {
        this.context = context;
        this.items = items;
        this.maxSelected = maxSelected;
        this.key = key;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Code 0 marks a title row and 1 a choosable entry; setupRecyclerView's span lookup relies
        // on the same codes.
        if (items.get(position).isTitle()) {
            return 0;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        int type = getItemViewType(position);
        if (type == 0) {
            String title = items.get(position).text(context, key);
            TitleHolder tt = (TitleHolder) holder;
            tt.titleView.setText(title);
            return;
        }

        // Only type 1 reaches here, and onCreateViewHolder builds a ModeHolder for that type, so
        // the cast holds.
        ModeHolder mh = (ModeHolder) holder;
        // Holders are recycled between positions, so visibility is set on every bind.
        mh.textView.setVisibility(View.VISIBLE);

        final ColorItem item = items.get(position);
        mh.textView.setText(item.text(context, key));
        // Hands the holder to the item as a ColorItemHolder, which exposes the text view, mode
        // icon and key.
        item.onBindViewHolder(context, mh);
        mh.selectIcon.setImageResource(item.getChoose() ? R.drawable.icon_selected : R.drawable.icon_selected_no);

        mh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A chosen entry is unchosen at once and the listener is not told.
                if (item.getChoose()) {
                    item.setIsChoose(false);
                    mh.selectIcon.setImageResource(R.drawable.icon_selected_no);
                } else {
                    // A new choice is accepted while the current count is at most maxSelected;
                    // otherwise nothing changes and onLimitReached is sent.
                    if (countChosen() <= maxSelected) {
                        item.setIsChoose(true);
                        mh.selectIcon.setImageResource(R.drawable.icon_selected);
                        if (listener != null) {
                            listener.onItemChosen(position);
                        }
                    } else {
                        if (listener != null) {
                            listener.onLimitReached();
                        }
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_selected_mode_type, parent, false);
            return new TitleHolder(view);
        }

        View view = LayoutInflater.from(context).inflate(R.layout.item_slected_mode, parent, false);
        return new ModeHolder(view);
    }

    public void setupRecyclerView(RecyclerView rv) {
        rv.setAdapter(this);

        // Five columns: each choosable entry takes one cell, while a title takes all five.
        GridLayoutManager glm = new GridLayoutManager(context, 5);
        rv.setLayoutManager(glm);
        // title rows span the whole grid width
        glm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return getItemViewType(position) == 0 ? 5 : 1;
            }
        });
    }

    /**
     * Both lists are emptied first, then each chosen item's hard index is sorted by value: with
     * chosen indexes 5 and 130, lows ends as [5] and highs as [130].
     */
    public void collectChosenIndexes(List<Integer> lows, List<Integer> highs) {
        lows.clear();
        highs.clear();

        for (ColorItem item : items) {
            if (item.getChoose()) {
                // indexes from 128 upwards go to the second list
                int index = item.getHardIndex();
                if (index >= 128) {
                    highs.add(index);
                } else {
                    lows.add(index);
                }
            }
        }
    }

    /**
     * Walks the whole list on each call, so the count always matches the items' current flags,
     * whatever their type.
     */
    public int countChosen() {
        int count = 0;
        for (ColorItem item : items) {
            if (item.getChoose()) {
                count++;
            }
        }
        return count;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public interface SelectionListener {
        void onItemChosen(int position);
        void onLimitReached();
    }

    public class TitleHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;// 子标题

        public TitleHolder(@NonNull View itemView) {
            super(itemView);
            this.titleView = (TextView) itemView.findViewById(R.id.item_choose_type_tv);
        }
    }

    /**
     * Implements ColorItemHolder so each ColorItem can bind its own text and mode icon into the
     * row.
     */
    public class ModeHolder extends RecyclerView.ViewHolder implements ColorItemHolder {

        public final ImageView modeIcon;// 模式图标
        public ImageView selectIcon;// 选中图标
        public TextView textView;// 模式名

        public ModeHolder(@NonNull View itemView) {
            super(itemView);
            this.modeIcon = (ImageView) itemView.findViewById(R.id.mode_color_my_color_select_icon);
            this.selectIcon = (ImageView) itemView.findViewById(R.id.item_choose_selected);
            this.textView = (TextView) itemView.findViewById(R.id.item_tv);
        }

        @Override
        public TextView getTextView() {
            return this.textView;
        }

        @Override
        public ImageView getModeIcon() {
            return this.modeIcon;
        }

        @Override
        public String getKey() {
            return ChooseAdapter.this.key;
        }
    }

}
