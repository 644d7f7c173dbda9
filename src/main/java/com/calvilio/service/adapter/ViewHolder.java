/*
 * Supports list adapter rows by inflating a layout once, tagging the inflated view with its
 * holder, and caching child views by id in a SparseArray so each id is searched for only once. The
 * first static get reuses a recycled row's holder and updates its position. The setters find
 * children through getView and return the holder so calls can be chained. The second static get
 * keeps a separate id-to-view cache directly in any view's tag.
 */
package com.calvilio.service.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.calvilio.service.utils.Utils;

public class ViewHolder {
    SparseArray<View> mViews;
    private View mConvertView;
    private int position;
    private Context context;

    public ViewHolder(Context context, ViewGroup parent, int layoutId, int position) {
        this.position = position;
        this.mViews = new SparseArray();
        this.mConvertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        this.context=context;
        // Tagging the row lets get recover this holder when the adapter passes the row back as
        // convertView.
        this.mConvertView.setTag(this);
    }

    /**
     * With no row to recycle this inflates a new one; otherwise it expects the row's tag to be a
     * holder from the constructor and only updates its position, keeping the layout and cached
     * children.
     */
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId, int position) {
        if(convertView == null) {
            return new ViewHolder(context, parent, layoutId, position);
        } else {
            ViewHolder holder = (ViewHolder)convertView.getTag();
            holder.position = position;
            return holder;
        }
    }

    public <T extends View> T getView(int viewId) {
        View view = this.mViews.get(viewId);
        if(view == null) {
            // Only the first lookup of an id searches the view tree; later calls are served from
            // mViews.
            view = this.mConvertView.findViewById(viewId);
            this.mViews.put(viewId, view);
        }

        // The cast is unchecked, so the type the caller assigns to decides T.
        return (T) view;
    }

    public ViewHolder setText(int viewId, String text) {
        TextView view = (TextView)this.getView(viewId);
        view.setText(text);
        return this;
    }

    public ViewHolder setImage(int viewId, String image, int errorid) {
        ImageView view = (ImageView)this.getView(viewId);
        RequestOptions requestOptions=new RequestOptions();
        // Glide shows this drawable in the ImageView if loading the image string fails.
        requestOptions.error(Utils.getDrawable(errorid));
        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(image)
                .into(view);
        return this;
    }

    public ViewHolder setTestImage(int viewId, int image, int errorid) {
        ImageView view = (ImageView)this.getView(viewId);
        RequestOptions requestOptions=new RequestOptions();
        requestOptions.error(Utils.getDrawable(errorid));
        // The int is passed to Glide as a resource id rather than a URL string.
        Glide.with(context)
                .setDefaultRequestOptions(requestOptions)
                .load(image)
                .into(view);
        return this;
    }

    public View getConvertView() {
        return this.mConvertView;
    }

    public static <T extends View> T get(View view, int id) {
        // The tag itself serves as the cache, so it must be unset or a SparseArray set by an
        // earlier call.
        SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
        if (viewHolder == null) {
            viewHolder = new SparseArray<View>();
            view.setTag(viewHolder);
        }
        View childView = viewHolder.get(id);
        if (childView == null) {
            childView = view.findViewById(id);
            viewHolder.put(id, childView);
        }
        return  (T) childView;
    }
}
