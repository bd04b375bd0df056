/*
 * Shows only the multi-page shares (share type 3) in a vertical list inside a share screen.
 * onCreate builds the adapter over the fragment's own list, and onCreateView attaches it to the
 * RecyclerView. The host pushes data at any time through getShareDataList, which refills that same
 * list in place. The list object is never replaced, so data pushed before the view exists appears
 * once the view is attached.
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

/***
 *
 * 页面分享---多页分享
 *
 */
public class MultipageFragment extends Fragment {

    private RecyclerView recyclerview;

    ShareActivity shareActivity;

    public MultipageFragment() {

    }

    public MultipageFragment(ShareActivity shareActivity) {
        this.shareActivity = shareActivity;
    }

    /**
     * Handed to the adapter in onCreate and later only cleared and refilled, never reassigned, so
     * the adapter and this fragment work on one list object.
     */
    private List<ShareModel> list = new ArrayList<>();

    private ShareAdapter shareAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate, not onCreateView, so getShareDataList can fill the list before the
        // view exists.
        shareAdapter = new ShareAdapter(list,shareActivity);
        shareAdapter.setEmptyView(View.inflate(getActivity(), R.layout.layout_empty, null));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_share_dynamic_state, container, false);
        recyclerview = (RecyclerView) view.findViewById(R.id.recyclerview);
        recyclerview.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerview.setAdapter(shareAdapter);
        // Refreshes rows for any data that arrived between onCreate and view creation.
        shareAdapter.notifyDataSetChanged();
        return view ;
    }


    //分享的数据
    public void getShareDataList(List<ShareModel> _list){
        MultipageFragment.this.list.clear();
        // Keeps only items whose share type equals 3; for input types 1, 3, 3 the list ends with
        // the two type-3 items, and an empty input leaves it empty.
        List<ShareModel> collect = _list.stream().filter(shareModel -> shareModel.getShareType() == 3)
                .collect(Collectors.toList());
        MultipageFragment.this.list.addAll(collect);
        // Null until onCreate runs; the list is still updated, and the adapter picks it up when it
        // is built.
        if (shareAdapter != null) {
            shareAdapter.notifyDataSetChanged();
        }



    }



}
