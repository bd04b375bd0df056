/*
 * Lists in a vertical RecyclerView only the share records whose share type is 1 or 2. onCreate
 * builds the adapter around the fragment's own list, and onCreateView attaches that adapter to the
 * view. getShareDataList refills the same list in place and notifies the adapter. Because
 * shareAdapter is null until onCreate runs, getShareDataList must not be called before then.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.view.activity.ShareActivity;
import com.welraria.zbcloudwrite.view.adapter.ShareAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * desc   : 声剪分享
 */
public class ShareVoicedFragment extends Fragment {

    /**
     * The adapter keeps this same list object, so its contents are changed in place and the field
     * is never replaced.
     */
    private List<ShareModel> list = new ArrayList<>();
    private RecyclerView recyclerview;

    private ShareAdapter shareAdapter;
    List<ShareModel> shareModelList;
    ShareActivity shareActivity;

    public ShareVoicedFragment() {
    }

    public ShareVoicedFragment(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the framework recreates the fragment through the no-argument constructor,
        // shareActivity is null, so it is taken from the host if that is a ShareActivity;
        // otherwise the adapter gets null.
        if (shareActivity == null && getActivity() instanceof ShareActivity) {
            shareActivity = (ShareActivity) getActivity();
        }
        shareAdapter = new ShareAdapter(list, shareActivity);
        // The empty layout is shown while list has no items, for example before the first
        // getShareDataList call.
        shareAdapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_empty, null));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share_voiced, container, false);

        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setAdapter(shareAdapter);
        return view;
    }

    public void getShareDataList(List<ShareModel> listData) {
        // Old items are cleared first, so each call replaces the shown records rather than adding
        // to them.
        list.clear();
        // Types 1 and 2 both pass; for records of types [0, 1, 2, 3], two remain.
        List<ShareModel> collect = listData.stream().filter(shareModel -> shareModel.getShareType() == 1 || shareModel.getShareType() == 2).collect(Collectors.toList());
        list.addAll(collect);
        shareAdapter.notifyDataSetChanged();
    }
}
