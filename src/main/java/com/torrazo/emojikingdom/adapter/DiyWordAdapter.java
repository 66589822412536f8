/*
 * Shows each String of the data list as the tvWord text of a list_item_diy_word row; a non-String
 * element fails the cast in convert.
 */
package com.torrazo.emojikingdom.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torrazo.emojikingdom.R;

import java.util.List;

public class DiyWordAdapter extends BaseQuickAdapter {
    public DiyWordAdapter(List data) {
        super(R.layout.list_item_diy_word, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        convertDiyWord(helper, (String) item);
    }

    protected void convertDiyWord(BaseViewHolder helper, String item) {
        helper.setText(R.id.tvWord, item);
    }

}
