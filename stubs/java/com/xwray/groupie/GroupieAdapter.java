/*
 * Stand-in for Groupie (not served): a RecyclerView adapter over a list of items; update() diffs
 * the new list against the shown one, so changed items rebind with their change payload.
 */
package com.xwray.groupie;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike Groupie, which nests Groups and Sections, this adapter holds only a flat list of Items.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class GroupieAdapter extends RecyclerView.Adapter<GroupieViewHolder> {
    private final List<Item> items = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void update(@NonNull Collection<? extends Item> newItems) {
        List<Item> old = new ArrayList<>(items);
        List<Item> fresh = new ArrayList<>(newItems);
        DiffUtil.DiffResult diff = DiffUtil.calculateDiff(new DiffUtil.Callback() {
            @Override
            public int getOldListSize() {
                return old.size();
            }

            @Override
            public int getNewListSize() {
                return fresh.size();
            }

            @Override
            public boolean areItemsTheSame(int o, int n) {
                return fresh.get(n).isSameAs(old.get(o));
            }

            @Override
            public boolean areContentsTheSame(int o, int n) {
                return fresh.get(n).hasSameContentAs(old.get(o));
            }

            @Override
            public Object getChangePayload(int o, int n) {
                return old.get(o).getChangePayload(fresh.get(n));
            }
        });
        items.clear();
        items.addAll(fresh);
        diff.dispatchUpdatesTo(this);
    }

    public void add(@NonNull Item item) {
        items.add(item);
        notifyItemInserted(items.size() - 1);
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    public Item getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    private Item itemForViewType(int viewType) {
        for (Item item : items) if (item.getViewType() == viewType) return item;
        throw new IllegalStateException("No item for view type " + viewType);
    }

    @NonNull
    @Override
    public GroupieViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Item item = itemForViewType(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(item.getLayout(), parent, false);
        return item.createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GroupieViewHolder holder, int position) {
        onBindViewHolder(holder, position, new ArrayList<>());
    }

    @Override
    public void onBindViewHolder(@NonNull GroupieViewHolder holder, int position, @NonNull List<Object> payloads) {
        Item item = items.get(position);
        holder.item = item;
        item.bind(holder, position, payloads);
        if (onItemClickListener != null) holder.itemView.setOnClickListener(v -> onItemClickListener.onItemClick(item, v));
    }

    @Override
    public void onViewRecycled(@NonNull GroupieViewHolder holder) {
        if (holder.item != null) ((Item) holder.item).unbind(holder);
    }
}
