/*
 * Supplies ListView rows from a shared ArrayList: getCount treats a null list as empty, and
 * getView inflates a row only when no recycled view is offered, storing the subclass's holder as
 * the row's tag. Subclasses choose the layout per position and build the holder, and a recycled
 * row is returned as it came.
 */
package cn.vellavo.app.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.vellavo.app.utils.UIUtils;

import java.util.ArrayList;

/**
 * ListView adapter base: a row is inflated from getItemLayoutId and keeps its holder as the view's tag.
 */
public abstract class MyBaseAdapter extends BaseAdapter {
    protected ArrayList mData;

    public MyBaseAdapter(ArrayList data) {
        mData = data;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView already carries its holder tag, so only new rows are inflated and
        // tagged.
        if (convertView == null) {
            convertView = UIUtils.inflate(getItemLayoutId(position), parent);
            convertView.setTag(createViewHolder(convertView, position));
        }
        return convertView;
    }

    public abstract int getItemLayoutId(int position);

    protected abstract Object createViewHolder(View convertView, int position);
}
