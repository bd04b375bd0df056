/*
 * Shows the app's version history in a vertical list. The version list is fetched from UserManager
 * on a new background thread, and the layout manager and adapter are installed on the UI thread
 * only after the data has arrived, so the list stays empty until then.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.VersionUpdateModel;
import com.welraria.zbcloudwrite.view.adapter.HistoryVersionAdapter;

import java.util.List;

public class HistoryVersionActivity extends AActivityBase {

        private TextView tv_bar_title;
        private TextView tv_right;
        private ImageView iv_back;
        private RecyclerView recyclerview;
        private List<VersionUpdateModel> versionList;
        public HistoryVersionActivity() {
                // The base class gets the localized version-update title from the application
                // instance, because an activity's own context is not yet attached while its
                // constructor runs.
                super(MyApp.getInstance().getString(R.string.version_updating));
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_history_version);
                initView();
                new Thread(new Runnable() {
                        @Override
                        public void run() {
                                // Runs off the UI thread so a slow getVersionList does not freeze
                                // the screen; the result is stored in versionList before the UI
                                // thread reads it.
                                versionList = UserManager.getVersionList();
                                runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                                // The adapter is built only here, after versionList
                                                // has been assigned, so it receives the fetched
                                                // list.
                                                HistoryVersionAdapter   versionAdapter=new HistoryVersionAdapter(versionList);
                                                recyclerview.setLayoutManager(new LinearLayoutManager(HistoryVersionActivity.this));
                                                recyclerview.setAdapter(versionAdapter);
                                                versionAdapter.notifyDataSetChanged();
                                        }
                                });
                        }
                }).start();

        }


        /**
         * 初始化View
         */
        private void initView() {
                tv_bar_title=findViewById(R.id.tv_bar_title);
                tv_right=findViewById(R.id.tv_right);
                iv_back=findViewById(R.id.iv_back);
                recyclerview=findViewById(R.id.recyclerview);
        }
}
