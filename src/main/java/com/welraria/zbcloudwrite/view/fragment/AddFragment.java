/*
 * Hosts a single add button that opens AddRecordActivity. The stored app language is applied
 * before the layout is inflated, and the click listener is attached once the activity exists.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.AddRecordActivity;

public class AddFragment extends Fragment {
    private ImageView add_book;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reapplies the saved language before inflating, so the layout's strings resolve in that
        // language.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        View view = inflater.inflate(R.layout.fragment_add, container, false);
        add_book = (ImageView) view.findViewById(R.id.add_book);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        add_book.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The unbraced if guards only the startActivity line, so the activity opens only
                // when isFastClick returns true.
                if (ZBClickLimitUtil.isFastClick())
                startActivity(new Intent(getActivity(), AddRecordActivity.class));
            }
        });
    }
}
