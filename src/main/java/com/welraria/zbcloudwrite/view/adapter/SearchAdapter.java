/*
 * Lists saved search terms, each with a delete icon. Deleting a term removes it from the list this
 * adapter shares with the base adapter, then redraws the list. It then writes the remaining terms
 * back to private storage under searchResult as one comma-joined string.
 */
package com.welraria.zbcloudwrite.view.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;

import java.util.List;

public class SearchAdapter  extends BaseQuickAdapter<String,BaseViewHolder> {
    List<String> data;
    public SearchAdapter(@Nullable List<String> data) {
        super(R.layout.item_search,data);
        this.data= data;
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        TextView tv_label = helper.getView(R.id.tv_label);
        ImageView iv_delete = helper.getView(R.id.iv_delete);
        tv_label.setText(item);
        iv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List.remove(Object) drops only the first equal entry, so if a term appears
                // twice, one copy remains.
                data.remove(item);
                notifyDataSetChanged();
                saveSearchResult();
            }
        });
    }
    /**
     * Example: the terms a, b and c are saved as "a,b,c"; an empty list saves an empty string.
     */
    private void saveSearchResult() {
        String resultStr = "";
        for (String s : data) {
            // A comma is added only between entries, never at the start or the end.
            if (resultStr.length() > 0) {
                resultStr += ",";
            }
            resultStr += s;
        }
        ZBPrivateFileUtil.save(MyApp.getInstance(), "searchResult", resultStr);
    }
}
