/*
 * Stand-in for Groupie (not served): one row of a GroupieAdapter, its layout, binding and
 * identity for diffing.
 */
package com.xwray.groupie;

import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Item<VH extends GroupieViewHolder> {
    private static final AtomicLong ID_COUNTER = new AtomicLong(0);
    private final long id;

    protected Item() {
        this(ID_COUNTER.decrementAndGet());
    }

    protected Item(long id) {
        this.id = id;
    }

    @LayoutRes
    public abstract int getLayout();

    @NonNull
    public abstract VH createViewHolder(@NonNull View itemView);

    public abstract void bind(@NonNull VH viewHolder, int position);

    public void bind(@NonNull VH viewHolder, int position, @NonNull List<Object> payloads) {
        bind(viewHolder, position);
    }

    /**
     * Here unbind only clears the holder's item. In Groupie, unbind goes through the holder, which
     * also drops the click and long-click listeners it was bound with.
     */
    public void unbind(@NonNull VH viewHolder) {
        viewHolder.item = null;
    }

    public long getId() {
        return id;
    }

    public int getViewType() {
        return getLayout();
    }

    public boolean isSameAs(@NonNull Item<?> other) {
        return getViewType() == other.getViewType() && getId() == other.getId();
    }

    public boolean hasSameContentAs(@NonNull Item<?> other) {
        return equals(other);
    }

    public Object getChangePayload(@NonNull Item<?> newItem) {
        return null;
    }
}
