/*
 * Adapts a list of SearchWord items into rows that show each word's text, with the list position
 * as the row id. The list is stored by reference, not copied, so the owner's edits appear after
 * notifyDataSetChanged.
 */
package com.torrazo.emojikingdom.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torrazo.emojikingdom.R;
import com.torrazo.emojikingdom.entity.SearchWord;

import java.util.List;

/**
 * 搜索历史列表适配器：每行显示一个搜索词，点击由列表的OnItemClickListener处理
 */
public class SearchHistoryAdapter extends BaseAdapter {
    private Context context;
    private List<SearchWord> words;

    public SearchHistoryAdapter(List<SearchWord> words, Context context) {
        this.words = words;
        this.context = context;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused and inflation happens only when none is offered. attachToRoot
        // is false because the list adds the row itself.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_search_history, parent, false);
        }
        TextView tvWord = (TextView) convertView.findViewById(R.id.tvWord);
        tvWord.setText(words.get(position).getWord());
        return convertView;
    }
}
