/*
 * Keeps the selection as a path, not a position, over a photo path list shared with the caller.
 * select and clearSelection both go through setSelected, which stores the path, redraws so the
 * check mark moves, and then tells the listener. getView loads each path as a file URI through the
 * image loader. It shows the check only on a row whose path equals the selection.
 */
package com.tencent.gamehelper.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.nfsol.R;

import java.util.List;

/**
 * The strip of recent photos under the chat's input: a tapped photo is selected (a second tap
 * clears it), and the listener is told of the selection.
 */
public class RecentPhotoAdapter extends BaseAdapter {
    /** Told of the selected photo's path (null when none is selected). */
    public interface OnPhotoSelectListener {
        void onPhotoSelected(String path);
    }

    private final Context context;
    private final List<String> photos;
    /**
     * Null means nothing is selected. Because matching is by path, equal paths in the list show
     * the check together.
     */
    private String selected;
    private OnPhotoSelectListener listener;

    public RecentPhotoAdapter(Context context, List<String> photos) {
        this.context = context;
        this.photos = photos;
    }

    public void setOnPhotoSelectListener(OnPhotoSelectListener listener) {
        this.listener = listener;
    }

    public String getSelectedPhoto() {
        return selected;
    }

    public void select(int position) {
        String path = photos.get(position);
        // Tapping the selected photo again gives null and clears it, while tapping another photo
        // replaces the selection. Entries are compared with equals, so they must not be null.
        setSelected(path.equals(selected) ? null : path);
    }

    public void clearSelection() {
        setSelected(null);
    }

    private void setSelected(String path) {
        selected = path;
        // The redraw comes before the listener, so the list already shows the new state when the
        // listener runs.
        notifyDataSetChanged();
        // The listener is optional; without one the selection still updates. clearSelection
        // notifies even when nothing was selected.
        if (listener != null) {
            listener.onPhotoSelected(path);
        }
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.recent_photo_item, parent, false);
        }
        String path = photos.get(position);
        // Entries are plain local paths; the file prefix turns them into a URI that the image
        // loader reads from disk.
        ImageLoader.getInstance().displayImage("file://" + path, (ImageView) convertView.findViewById(R.id.recent_photo));
        // The check follows the stored path, so it stays right when views are recycled.
        convertView.findViewById(R.id.recent_photo_check).setVisibility(path.equals(selected) ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
