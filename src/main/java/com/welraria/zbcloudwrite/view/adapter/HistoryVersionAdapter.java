/*
 * Lists version history entries, each showing the version name, its creation date and its update
 * notes.
 */
package com.welraria.zbcloudwrite.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.VersionUpdateModel;
import com.welraria.zbcloudwrite.util.ZBTimelineUtil;

import java.util.List;

public class HistoryVersionAdapter extends BaseQuickAdapter<VersionUpdateModel, BaseViewHolder> {
    public HistoryVersionAdapter(List<VersionUpdateModel> list) {
        super(R.layout.item_history_version, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, VersionUpdateModel item) {
        helper.setText(R.id.name_tv, item.getVersion());
        // The empty-string prefix turns whatever getTimeYMD returns into text for setText.
        helper.setText(R.id.time_tv, ""+ ZBTimelineUtil.getTimeYMD(item.getCreateTime()));
        helper.setText(R.id.content_tv, item.getUpdateContent());
    }
}
