/*
 * Shows the logged-in user's nickname, sign and head image above a set of menu rows, each of which
 * opens another activity, and handles logout. onCreateView applies the saved language and binds
 * every view. onActivityCreated then wires the listeners through click() and fills in the profile,
 * and onResume fills it in again. Both of these need the views already bound. The profile is
 * filled only while UserManager.currentUserInfo is non-null, and logout sets it to null.
 * refreshList sets the text directly and loads the head image on a background thread, then hands
 * it back to the main thread.
 */
package com.welraria.zbcloudwrite.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.blankj.utilcode.util.ActivityUtils;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBPrivateFileUtil;
import com.welraria.control.ZBCircleImageView;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BusinessUtil;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.util.InTheLanguageUtil;
import com.welraria.zbcloudwrite.util.LanguageUtil;
import com.welraria.zbcloudwrite.view.activity.AboutActivity;
import com.welraria.zbcloudwrite.view.activity.AudioListActivity;
import com.welraria.zbcloudwrite.view.activity.FilingActivity;
import com.welraria.zbcloudwrite.view.activity.HomeActivity;
import com.welraria.zbcloudwrite.view.activity.LoginandRegisterActivity;
import com.welraria.zbcloudwrite.view.activity.PersonActivity;
import com.welraria.zbcloudwrite.view.activity.SettingActivity;
import com.welraria.zbcloudwrite.view.activity.ShareActivity;
import com.welraria.zbcloudwrite.view.activity.WebActivity;
import com.welraria.zbcloudwrite.view.activity.WebViewActivity;
import com.welraria.zbcloudwrite.view.dialog.CheckListDialog;
import com.welraria.zbcloudwrite.view.dialog.DialogQuit;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;

import java.io.File;

//我的 页面
public class MineFragment extends Fragment {

    private View v_statusbar;
    private ZBCircleImageView iv_head;
    private TextView tv_name, tv_shangcheng, tv_sign, tv_licheng, tv_ditu, tv_yousheng, tv_fenxiang, tv_bangzhu, tv_shezhi, tv_logout,tv_guidang,tv_guanyu;
    private RelativeLayout rl_user;
    private TextView tv_group;

    private DialogQuit dialogQuit;
    private TipDialog tipDialog;

    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int PHOTO_REQUEST_GALLERY = 2;
    private File cameraSavePath;
    private Uri mImageUri;
    private String mPath;
    private File mPhotoFile;
    private CheckListDialog checkListDialog;
    public MineFragment() {
    }

    public static MineFragment newInstance() {
        return new MineFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Applies the stored language to the application context before inflating, so the layout's
        // string resources resolve in that language.
        LanguageUtil.changeAppLanguage(MyApp.getInstance(), InTheLanguageUtil.getLanguage(MyApp.getInstance()));
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_mine, container, false);
        v_statusbar = view.findViewById(R.id.v_statusbar);

        iv_head = view.findViewById(R.id.iv_head);
        tv_name = view.findViewById(R.id.tv_name);
        tv_shangcheng = view.findViewById(R.id.tv_shangcheng);
        tv_sign = view.findViewById(R.id.tv_sign);
        rl_user = view.findViewById(R.id.rl_user);
        tv_licheng = view.findViewById(R.id.tv_licheng);
        tv_ditu = view.findViewById(R.id.tv_ditu);
        tv_yousheng = view.findViewById(R.id.tv_yousheng);
        tv_fenxiang = view.findViewById(R.id.tv_fenxiang);
        tv_bangzhu = view.findViewById(R.id.tv_bangzhu);
        tv_shezhi = view.findViewById(R.id.tv_shezhi);
        tv_guidang=view.findViewById(R.id.tv_guidang);
        tv_guanyu=view.findViewById(R.id.tv_guanyu);
        tv_logout = view.findViewById(R.id.tv_logout);
        tv_group = view.findViewById(R.id.tv_group);

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Listeners are wired before the user check, so the menu rows work even with no logged-in
        // user; only the profile fill is skipped.
        click();

        if (UserManager.currentUserInfo == null) {
            return;
        }

        refreshList();
    }

    @Override
    public void onResume() {
        // Refreshing on every resume means changes made to UserManager.currentUserInfo while
        // another activity was in front show up on return.
        super.onResume();
        if (UserManager.currentUserInfo == null) {
            return;
        }
        refreshList();
    }

    /**
     * Requires a non-null UserManager.currentUserInfo and bound views; both callers check the user
     * first, and this method does not.
     */
    public void refreshList() {
        //填充用户数据
        tv_name.setText(UserManager.currentUserInfo.getNickName());
        tv_sign.setText(UserManager.currentUserInfo.getSign());
        // The image is fetched off the main thread, and each call starts a new thread, so
        // onActivityCreated followed by onResume starts two loads.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The address is the server base from BusinessUtil, then "//user/head/", then the
                // user id, then ".png_original".
                Bitmap bitmap = ZBBitmapUtil.getUrlImageUnCache(BusinessUtil.getServerUrl() + "//user/head/" + UserManager.currentUserInfo.getUserId() + ".png_original");
                // getActivity() returns null once the fragment is detached, which the existing
                // check uses to drop the result.
                FragmentActivity activity = getActivity();
                // 页面已离开时不再更新头像
                if (activity == null) {
                    return;
                }
                // The view may only be changed on the main thread, so the bitmap is posted back
                // through runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        iv_head.setImageBitmap(bitmap);
                    }
                });
            }
        }).start();
    }

    private void click() {
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built once and reused; its listener is set again on every click,
                // replacing the previous one.
                if(tipDialog==null) {
                    tipDialog = new TipDialog(getActivity(),R.style.dialog_style,getString(R.string.warm_prompt), getString(R.string.qveding_logout));
                }
                tipDialog.show();
                tipDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm() {
                        // Overwrites the saved "lastAccount" entry with an empty string before
                        // leaving.
                        ZBPrivateFileUtil.save(MyApp.getInstance(),"lastAccount","");
                        // The login screen is started before HomeActivity is finished, so the task
                        // is never left without an activity.
                        startActivity(new Intent(getContext(), LoginandRegisterActivity.class));
                        ActivityUtils.finishActivity(HomeActivity.class,false);
                        // Clearing the user makes later onResume and onActivityCreated calls skip
                        // refreshList.
                        UserManager.currentUserInfo=null;
                        tipDialog.dismiss();
                    }

                    @Override
                    public void doCancel() {
                        tipDialog.dismiss();
                    }
                });
            }
        });

        tv_fenxiang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity starts only when isFastClick returns true. The rows for tv_guidang,
                // tv_guanyu, tv_shezhi, tv_bangzhu and rl_user launch without this check.
                if (ZBClickLimitUtil.isFastClick())
                    startActivity(new Intent(getActivity(), ShareActivity.class));
            }
        });
        tv_yousheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick())
                    startActivity(new Intent(getActivity(), AudioListActivity.class));
            }
        });
        tv_guidang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(),  FilingActivity.class));
            }
        });
        tv_shangcheng.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ZBClickLimitUtil.isFastClick()) {
                    // WebActivity receives the page title and address as the "title" and "url"
                    // extras.
                    Intent intent = new Intent(getActivity(), WebActivity.class);
                    intent.putExtra("title", getString(R.string.shopping_mall));
                    intent.putExtra("url", "https://app.example/mall.html");
                    startActivity(intent);
                }
            }
        });
        // 帮助
        tv_bangzhu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help row opens WebViewActivity rather than WebActivity, using the same
                // "title" and "url" extra keys.
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("title", getString(R.string.usinghelp));
                intent.putExtra("url", "https://app.example/help.html");

                startActivity(intent);
            }
        });

        tv_guanyu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutActivity.class));
            }
        });
        tv_shezhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), SettingActivity.class));
            }
        });

        rl_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getContext(), PersonActivity.class));
            }
        });

    }
}
