/*
 * Binds a list of AppDetail entries to app tiles in a RecyclerView, each tile showing an icon and
 * a label. The owner supplies or replaces the backing list through setItems or addItems and must
 * then call a notify method itself, because none of these mutators does so. The click and
 * long-click listeners given to the first constructor are shared by every tile; they receive only
 * the tile view, so they find the item through its RecyclerView position and getItemAt.
 */
package com.raldato.gm.launcher.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.raldato.gm.launcher.R;
import com.raldato.gm.launcher.model.AppDetail;

import java.util.ArrayList;

import viewcomponents.FontTextView;

public class AppsAdapter extends RecyclerView.Adapter<AppsAdapter.SimpleItemViewHolder> {
    private ArrayList<AppDetail> items;
    private RecyclerView mRecyclerView;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private int selectedItem = 0;
    private Context mContext;

    public AppsAdapter(Context context, View.OnClickListener clickListener, View.OnLongClickListener longlistener) {
        this.clickListener = clickListener;
        this.longClickListener = longlistener;
        mContext = context;
        // items is always null at this point, so an empty list is always created and getItemCount
        // works before setItems is called.
        if (items == null) {
            items = new ArrayList<AppDetail>();
        }
    }

    /**
     * Stores the given list reference with no listeners, so tiles created through this constructor
     * ignore clicks and long clicks.
     */
    public AppsAdapter(ArrayList<AppDetail> items, Context context) {
        this.items = items;
        mContext = context;
    }

    public void setItems(ArrayList<AppDetail> items) {
        // Only the reference is swapped; later changes the caller makes to that list show up on
        // the next bind, and a notify call is still needed to redraw.
        this.items = items;
    }

    public void addItems(ArrayList<AppDetail> items) {
        if (this.items == null) {
            this.items = new ArrayList<AppDetail>();
        }
        // If the list came from setItems, this grows the caller's own list as well.
        this.items.addAll(items);
    }

    public AppDetail getItemAt(int position) {
        return this.items.get(position);
    }

    public AppDetail removeItemAt(int position) {
        // Entries after the removed index shift down by one, so positions held elsewhere go stale.
        return this.items.remove(position);
    }

    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public int getItemViewType(int position) {
        // Every position reports type 1, so all tiles share one layout and one holder kind.
        return 1;
    }

    @Override
    public SimpleItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.
                from(viewGroup.getContext()).
                inflate(R.layout.item_view_normal_applist, viewGroup, false);

        // Listeners are attached once per created holder rather than per bind, so a recycled tile
        // keeps them and they must look up the item by its current position.
        if (clickListener != null) {
            itemView.setOnClickListener(clickListener);
        }
        if(longClickListener != null) {
            itemView.setOnLongClickListener(longClickListener);
        }

        itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // Marks the label selected only while its tile holds focus, so the selected state
                // follows focus as it moves between tiles.
                final FontTextView tv = (FontTextView) view.findViewById(R.id.appName);
                if (tv != null) {
                    tv.setSelected(hasFocus);
                }
            }
        });


        return new SimpleItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final SimpleItemViewHolder viewHolder, final int position) {

        final AppDetail oneitem = items.get(position);

        // The bitmap wins over the drawable. A null icon or label clears what a recycled holder
        // showed before.
        if (oneitem.bmp != null) {
            viewHolder.iv.setImageBitmap(oneitem.bmp);
        } else {
            viewHolder.iv.setImageDrawable(oneitem.icon);
        }

        viewHolder.appName.setText(oneitem.label);


    }


    /**
     * Looks up the icon and label views once at creation, so onBindViewHolder avoids repeated
     * findViewById calls.
     */
    public static final class SimpleItemViewHolder extends RecyclerView.ViewHolder {
        ImageView iv;
        FontTextView appName;

        public SimpleItemViewHolder(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.icon);
            appName = (FontTextView) itemView.findViewById(R.id.appName);
        }

    }


}
