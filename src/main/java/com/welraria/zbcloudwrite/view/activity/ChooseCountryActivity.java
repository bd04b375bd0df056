/*
 * Builds a dialing-code picker. It reads a JSON array of country and code pairs from the app
 * assets and keeps only the entries whose country matches an ISO region code known to Locale. Each
 * kept entry is shown in a list with a display name, in the order of Locale.getISOCountries()
 * rather than the asset order. Tapping a row writes that row's dialing code into
 * tv_choose_countries of whichever of LoginandRegisterActivity, ForgetPwdActivity or
 * BindWXActivity AActivityBase.findActivity finds, then closes this screen.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.blankj.utilcode.util.LogUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.welraria.control.ZBBarHelper;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.model.NewCountryModel;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.adapter.ChooseCountryAdapter;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ChooseCountryActivity extends AppCompatActivity {

    private TextView tvBarTitle;
    private TextView tvRight;

    private ImageView ivBack;
    private RecyclerView recyclerView;
    private List<NewCountryModel> adapterList = new ArrayList<>();
    private String countryData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so it takes effect ahead of any layout inflation or string
        // lookup in this screen.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        setContentView(R.layout.activity_choose_country);
        initView();
        ZBBarHelper.setStatusBar(this, -1);
        tvBarTitle.setText(R.string.choose_country);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Lines are joined without separators, so the whole asset becomes one string for parsing.
        // On any read error the stack trace is printed and countryData keeps its previous value.
        try (InputStream is = getResources().getAssets().open("CountryData.json");
             InputStreamReader r = new InputStreamReader(is);
             BufferedReader br = new BufferedReader(r)) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
            }
            countryData = builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each JSON element is mapped onto OldModel through its country and countryCode
        // properties.
        List<OldModel> oldModelList = JSONArray.parseArray(countryData, OldModel.class);
        LogUtils.e(oldModelList.size());
        LogUtils.e(countryData);
        //获取所有的国家代码
        String[] countries = Locale.getISOCountries();
        adapterList.clear();
        for (String country : countries) {
            // A Locale with an empty language and only a region names the country in the default
            // locale's language. For example, region "FR" gives "France" under an English default.
            Locale locale = new Locale("", country);
            System.out.println("Country Name = " + locale.getDisplayCountry());
            System.out.println("Country Code = " + locale.getCountry());
            // Linear search of the asset list for each ISO code. ISO codes missing from the asset
            // are skipped, and so are asset entries whose country is not an ISO code.
            OldModel model = oldModelList.stream().filter(oldModel -> oldModel.getCountry().equals(locale.getCountry())).findAny().orElse(null);
            if (model != null) {
                NewCountryModel newModel = new NewCountryModel();
                newModel.setCountryCode(model.getCountryCode());
                // These three dialing codes get fixed Chinese-language names whatever the app
                // language. Every other code uses the Locale display name.
                if (model.getCountryCode().equals("+886")) {
                    newModel.setDisplayCountry("中国台湾");
                } else if (model.getCountryCode().equals("+853")) {
                    newModel.setDisplayCountry("中国澳门特别行政区");
                } else if (model.getCountryCode().equals("+852")) {
                    newModel.setDisplayCountry("中国香港特别行政区");
                } else {
                    newModel.setDisplayCountry(locale.getDisplayCountry());
                }
                adapterList.add(newModel);
            }
        }
        ChooseCountryAdapter adapter = new ChooseCountryAdapter(adapterList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NewCountryModel item = (NewCountryModel) adapter.getItem(position);
                // The three screens are checked independently, so every one that is found receives
                // the code. If none is found, the tap changes nothing and the picker stays open.
                LoginandRegisterActivity activity = (LoginandRegisterActivity) AActivityBase.findActivity(LoginandRegisterActivity.class);
                if (activity != null) {
                    activity.tv_choose_countries.setText(item.getCountryCode());
                    finish();
                }
                ForgetPwdActivity activity1 = (ForgetPwdActivity) AActivityBase.findActivity(ForgetPwdActivity.class);
                if (activity1 != null) {
                    activity1.tv_choose_countries.setText(item.getCountryCode());
                    finish();
                }
                BindWXActivity activity2 = (BindWXActivity) AActivityBase.findActivity(BindWXActivity.class);
                if (activity2 != null) {
                    activity2.tv_choose_countries.setText(item.getCountryCode());
                    finish();
                }
            }
        });
    }

    private void initView() {
        tvBarTitle = findViewById(R.id.tv_bar_title);
        tvRight = findViewById(R.id.tv_right);
        ivBack = findViewById(R.id.iv_back);
        recyclerView = findViewById(R.id.recycler_view);
    }

    /**
     * One asset entry: country is the region code compared with Locale.getCountry(), and
     * countryCode is the dialing string such as "+852" that is shown and handed back.
     */
    static class OldModel {
        String country;
        String countryCode;

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }
    }
}
