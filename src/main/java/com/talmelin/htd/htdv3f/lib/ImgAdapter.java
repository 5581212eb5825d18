/*
 * Feeds the home grid from a list of LessObj: the count, the items and the ids come straight from
 * the list, and each tile view shows the item's bitmap and title. The adapter keeps the same list
 * object it is given, so later changes to that list appear only once the grid redraws its tiles.
 */
package com.talmelin.htd.htdv3f.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelin.htd.htdv3f.R;
import com.talmelin.htd.htdv3f.dto.LessObj;

import java.util.ArrayList;

/**
 * Grid adapter for the home screen: each tile shows a lesson's thumbnail and title.
 */
public class ImgAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LessObj> items;

    public ImgAdapter(Context context, ArrayList<LessObj> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the lesson's own id, not its position, so an id stays with its lesson if the list
        // order changes.
        return items.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A recycled tile is reused as it is; image and title are both set on every call, so
        // nothing from its previous lesson remains.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.img_item, parent, false);
        }
        LessObj lo = items.get(position);
        ((ImageView) view.findViewById(R.id.item_image)).setImageBitmap(lo.bitmap);
        ((TextView) view.findViewById(R.id.item_title)).setText(lo.title);
        return view;
    }
}
