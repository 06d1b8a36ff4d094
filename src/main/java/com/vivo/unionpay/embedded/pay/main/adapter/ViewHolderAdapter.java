/*
 * Generic ListView adapter base: getView reuses a recycled row through the ViewHolder stored in
 * its tag, or inflates layoutId when there is none, then hands the holder, item, position and the
 * adapter-wide state to the subclass's bindView. The holder caches child lookups in a SparseArray,
 * so each id costs one tree search per row, and its setters return the holder for chaining.
 */
package com.vivo.unionpay.embedded.pay.main.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public abstract class ViewHolderAdapter<T> extends BaseAdapter {
    private List<T> items;
    private int     layoutId;
    /**
     * Shared by every row; setState does not redraw, and rows see the new value on their next
     * getView.
     */
    private int     state;

    public ViewHolderAdapter(List<T> items, int layoutId) {
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setState(int state) {
        this.state = state;
    }

    public abstract void bindView(ViewHolder holder, T obj, int position, int state);

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder helper = ViewHolder.get(parent.getContext(), convertView, parent, layoutId, position);
        T item = getItem(position);
        bindView(helper, item, position, state);
        return helper.getItemView();
    }

    public static class ViewHolder {
        private View                itemView;
        private int                 position;
        private Context             context;
        private SparseArray<View> views;

        private ViewHolder(Context context, ViewGroup parent, int layoutId) {
            this.views = new SparseArray<View>();
            this.context = context;

            // Inflated with attachToRoot false so the parent supplies layout params while the list
            // attaches the row itself; the tag lets get recover this holder from a recycled view.
            View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            itemView.setTag(this);
            this.itemView = itemView;
        }

        public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder(context, parent, layoutId);
            } else {
                // A recycled view must have been inflated here, since its tag is cast straight to
                // ViewHolder.
                holder = (ViewHolder) convertView.getTag();
                holder.itemView = convertView;
            }

            holder.position = position;
            return holder;
        }

        public <T extends View> T findViewById(int viewId) {
            // A cache hit skips the view-tree walk; a miss searches once and stores the result.
            View view = views.get(viewId);
            if (view == null) {
                view = itemView.findViewById(viewId);
                views.put(viewId, view);
            }

            return (T) view;
        }

        public View getItemView() {
            return itemView;
        }

        public ViewHolder setText(int viewId, CharSequence text) {
            View view = findViewById(viewId);
            // Ids that aren't TextViews are ignored without error.
            if (view instanceof TextView) {
                ((TextView) view).setText(text);
            }

            return this;
        }

        public ViewHolder setImageUrl(int viewId, String url) {
            View view = findViewById(viewId);
            if (view instanceof ImageView) {
                // Glide loads into the view with the holder's context; non-image ids are ignored.
                Glide.with(context).load(url).into((ImageView) view);
            }

            return this;
        }
    }
}
