/*
 * Plain list adapter that shows emoji groups as rows, with a title, a description, the download
 * and picture counts, and an icon. Each call to getView builds a fresh row from the layout and
 * fills it from the group at that position.
 */
package com.torrazo.emojikingdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.EmojiGroupEntity;
import com.torrazo.emojikingdom.util.ImageLoader;

import java.util.List;

public class EmojiGroupAdapter extends BaseAdapter {
    private Context context;
    private List<EmojiGroupEntity> groups;

    public EmojiGroupAdapter(Context context, List<EmojiGroupEntity> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // The groups list must not be null. Its size is read on every call, so changes to the list
        // show up after the adapter is notified.
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with a null parent means the layout_* attributes on the XML root are not
        // applied.
        convertView = inflater.inflate(R.layout.list_item_search_relate, null);
        holder = new ViewHolder();
        holder.title = (TextView) convertView.findViewById(R.id.tvTitle);
        holder.content = (TextView) convertView.findViewById(R.id.tvContent);
        holder.downloadNum = (TextView) convertView.findViewById(R.id.tvDownloadNun);
        holder.picNum = (TextView) convertView.findViewById(R.id.tvPicNun);

        holder.icon = (ImageView) convertView.findViewById(R.id.ivIcon);

        convertView.setTag(holder);

        EmojiGroupEntity group = groups.get(position);
        holder.title.setText(group.getName());
        holder.content.setText(group.getDescription());
        // The counts are concatenated into Strings, because setText(int) would treat the number as
        // a resource id.
        holder.downloadNum.setText(""+group.getDownloadNum());
        holder.picNum.setText(""+group.getImageNum());

        ImageLoader.loadDefaultImage(context, holder.icon, group.getIcon());

        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView content;

        TextView picNum;
        TextView downloadNum;
        ImageView icon;
    }
}
