/*
 * Runs the handwriting screen for one record. It shows a view pager with one DrawPaintFragment per
 * book page, plus toolbars for sharing, labels, collections, stroke playback, recognition, adding
 * images, the eraser and audio recording. Pen events reach doPenEvent and are drawn on the
 * fragment matching the page number the stroke carries. Page changes refresh the label and collect
 * icons and, while recording, report the new page to ZBPenManager. Managers and other screens get
 * 1-based page numbers, while the view pager and drawPaintFragmentsList are 0-based, so most calls
 * add or subtract one. A non-null dialogShareStyle or dialogCheckCollect means that dialog is
 * open, and the next trigger closes it instead of opening another.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.os.EnvironmentCompat;
import androidx.fragment.app.Fragment;
import androidx.loader.content.CursorLoader;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.welraria.audio2.AudioTask;
import com.welraria.bitmap.ZBBitmapUtil;
import com.welraria.common.ZBDensityUtil;
import com.welraria.common.ZBNetUtil;
import com.welraria.control.ZBClickLimitUtil;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookMarkManager;
import com.welraria.zbcloudwrite.business.CollectionManager;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.business.StrokeManager;
import com.welraria.zbcloudwrite.business.UserManager;
import com.welraria.zbcloudwrite.model.AudioModel;
import com.welraria.zbcloudwrite.model.BookMarkModel;
import com.welraria.zbcloudwrite.model.IllustrationModel;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.model.ShareModel;
import com.welraria.zbcloudwrite.model.StrokeModel;
import com.welraria.zbcloudwrite.pen.PageStrokeUtil;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.util.PaintingViewPager;
import com.welraria.zbcloudwrite.util.WXShareUtil;
import com.welraria.zbcloudwrite.util.ZBMediaPlayerUtil;
import com.welraria.zbcloudwrite.view.adapter.FragmentAdapter;
import com.welraria.zbcloudwrite.view.dialog.CheckListDialog;
import com.welraria.zbcloudwrite.view.dialog.DialogAudio;
import com.welraria.zbcloudwrite.view.dialog.DialogCheckCollect;
import com.welraria.zbcloudwrite.view.dialog.DialogEraser;
import com.welraria.zbcloudwrite.view.dialog.DialogShare;
import com.welraria.zbcloudwrite.view.dialog.DialogShareStyle;
import com.welraria.zbcloudwrite.view.dialog.TipDialog;
import com.welraria.zbcloudwrite.view.dialog.UpdateCollectNameDialog;
import com.welraria.zbcloudwrite.view.fragment.DrawPaintFragment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.stream.Collectors;

public class PaintingActivity extends AActivityBase implements View.OnClickListener {

    /**
     * Request code used by permiss(); onRequestPermissionsResult only logs results that carry this
     * code. The microphone request uses 2 instead, and activity results use 2 for the gallery and
     * 3 for the camera.
     */
    private static int REQUEST_PERMISSION_CODE = 1;
    //系统存储权限
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private TextView tv_recordTime;
    /**
     * rl_record is visible while recording and rl_action otherwise; startAudio, finishAudio,
     * cancelAudio and the auto-stop switch the two together.
     */
    private LinearLayout rl_record;
    private LinearLayout rl_action;
    private ImageView iv_play_back;
    public PaintingViewPager viewpager;
    private ImageView iv_share;
    private ImageView iv_tag;
    private ImageView iv_shoucang;
    private ImageView iv_attribute;
    private ImageView iv_play;
    private ImageView iv_color;
    /**
     * Eight level dots that setPointImg lights from the recorder's amplitude.
     */
    private ImageView point1;
    private ImageView point2;
    private ImageView point3;
    private ImageView point4;
    private ImageView point5;
    private ImageView point6;
    private ImageView point7;
    private ImageView point8;
    private ImageView add_image;
    private ImageView iv_discern;
    private ImageView iv_shibie;
    private LinearLayout ll_need_up;
    private ImageView iv_more;
    private ImageView add_image_two;

    private FragmentAdapter fragmentAdapter;

    /**
     * File path of the pending camera photo, set only below Android Q; onActivityResult decodes
     * from it for request code 3.
     */
    private String mCameraImagePath;
    /**
     * Output URI handed to the camera; on Android Q and above onActivityResult resolves it back to
     * a file path.
     */
    private Uri mCameraUri;
    private CheckListDialog checkActraDialog;
    private DialogEraser dialogEraser;
    private DialogShare dialogShare;
    private DrawPaintFragment drawPaintFragment;
    /**
     * Every page fragment created by setRecord, in page order; lookups take a page number minus
     * one as the index.
     */
    private ArrayList<DrawPaintFragment> drawPaintFragmentsList = new ArrayList<>();
    private RelativeLayout rl_eraser;
    private ImageView eraser_size1;
    private ImageView eraser_size2;
    private ImageView eraser_size3;
    private TextView eraser_clear_all;
    /**
     * Fragment of the page that was current when the eraser was opened or clear-all was tapped;
     * the clear-all confirmation acts on this page.
     */
    public DrawPaintFragment drawPaintFragmentEraser;
    private RelativeLayout rl_card_bg;
    private LinearLayout ll_close;
    /**
     * Non-null while the end-recording confirmation is showing; finishAudio treats a second call
     * in that state as confirmed.
     */
    private TipDialog tipDialog = null;
    private TipDialog eraserDialog;
    public List<DrawPaintFragment> clearEraser = new ArrayList<>();
    private ImageView iv_eraser;
    private ImageView iv_eraser_;
    /**
     * Toggle for the eraser buttons; ll_close and pen writing also reset it to false.
     */
    private boolean isOpenEraser = false;

    public RecordModel getCurrentRecordModel() {
        return currentRecordModel;
    }

    /**
     * Record whose pages are shown; null until setRecord receives a non-null record.
     */
    private RecordModel currentRecordModel = null;

    /**
     * Returns the 1-based page shown, or 1 before the pager is bound; index 0 gives page 1.
     */
    public int currentPageNum() {
        return viewpager == null ? 1 : viewpager.getCurrentItem() + 1;
    }

    /**
     * Takes a 1-based page and jumps there without the scroll animation; page 3 selects item 2.
     */
    public void currentPageNum(int pageNum) {
        if (viewpager == null) {
            return;
        }
        viewpager.setCurrentItem(pageNum - 1, false);
    }

    /**
     * Registers this instance with ZBPenManager as the current painting screen at construction
     * time; the back paths pass null to it before leaving.
     */
    public PaintingActivity() {
        super("");
        ZBPenManager.setCurrentPaintingActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The page fragments are built again from the database below, not restored: they have no
        // no-argument constructor for the system to recreate them with.
        super.onCreate(null);
        setContentView(R.layout.activity_painting);
        LogUtils.e("执行书写界面");
        Log.e("shuchu", "书写界面创建");
        initView();
        setRecord(ZBPenManager.getCurrentRecord());
    }

    /**
     * A null record is ignored. Pages are rebuilt only when no record is shown yet or the id
     * comparison finds a different one, so repeated calls with the same record keep the current
     * pager state.
     */
    public void setRecord(RecordModel recordModel) {
        if (recordModel == null) {
            return;
        }
        if (currentRecordModel == null || currentRecordModel.getRecordId() != recordModel.getRecordId()) {
            currentRecordModel = recordModel;
            TextView tv_title = findViewById(R.id.tv_title);
            tv_title.setText(currentRecordModel.getTitle());

            List<Fragment> list = new ArrayList<Fragment>();
            // Builds one fragment per book page with its 1-based number; a book of 4 pages gives
            // fragments for pages 1 to 4 at list indexes 0 to 3.
            for (int i = 1; i <= currentRecordModel.getBookModel().getPageCount(); i++) {
                DrawPaintFragment drawPaintFragment = new DrawPaintFragment(this, i);
                list.add(drawPaintFragment);
                drawPaintFragmentsList.add(drawPaintFragment);
            }

            // The same fragment instances go to the adapter and to drawPaintFragmentsList, so
            // drawing on a list entry changes what the pager shows.
            fragmentAdapter = new FragmentAdapter(getSupportFragmentManager(), list);

            viewpager.setAdapter(fragmentAdapter);
            // Page-change handling: only onPageSelected does work, the other two callbacks are
            // empty.
            viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Label and collect icons are per page, so they are recomputed for the newly
                    // selected page.
                    checkIsLabel();
                    checkIsCollect();
                    // Drops any zoom from the previous page before the new one is viewed.
                    viewpager.resetScale();
                    // Sticker focus is cleared on all pages, not just the old one, so no page
                    // keeps a selected sticker after a swipe.
                    for (DrawPaintFragment fragment : drawPaintFragmentsList) {
                        if (fragment.sticker_layout != null) {
                            fragment.sticker_layout.clearAllFocus();
                        }
                        // While the eraser panel is open, the eraser overlay is shown on every
                        // page so erasing continues on the new page.
                        if (rl_eraser.getVisibility() == View.VISIBLE) {
                            if (fragment.eraser_layout != null) {
                                fragment.eraser_layout.setVisibility(View.VISIBLE);
                            }
                        }


                    }
                    // During a recording, ZBPenManager is told the new 1-based page so the audio
                    // task tracks which page is being written.
                    if (AudioTask.getIsWorking()) {
                        LogUtils.e(position + 1);
                        ZBPenManager.changeAudioTaskPage(position + 1);
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Opens on the page ZBPenManager reports as current; page 5 selects item 4. The
            // listener is already attached, so the icon refresh also runs when this changes the
            // item.
            viewpager.setCurrentItem(ZBPenManager.getCurrentPageNum() - 1);
        }
    }

    //判断是否获取麦克风权限
    public boolean requsestRecordPermission() {

        // 检查权限（NEED_PERMISSION）是否被授权 PackageManager.PERMISSION_GRANTED表示同意授权
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            //用于判断某个权限是否已经被授予
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.RECORD_AUDIO)) {
                // Shown when the system asks for a rationale; no request is made in this branch,
                // so the user must grant the microphone elsewhere.
                Toast.makeText(this, getString(R.string.open_tape) + "！", Toast.LENGTH_SHORT).show();

            } else {
                //申请录音权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 2);
            }
            // Returns false whenever the grant is missing, including after starting a request, so
            // startAudio stops and the user taps record again once granted.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Dismisses the share dialog on finishing only when MyApp reports the app is not in the
     * foreground; otherwise the dialog is left as is.
     */
    @Override
    public void finish() {
        super.finish();
        if (dialogShareStyle != null) {
            if (!MyApp.isAppForeground()) {
                dialogShareStyle.dismiss();
                dialogShareStyle = null;
            }
        }
    }

    /**
     * Dispatches every toolbar click. Most branches go ahead only when
     * ZBClickLimitUtil.isFastClick() returns true, which is how repeated taps are filtered.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_share:
                //判断分享之前是否有笔画之后在进行分享功能
                share();
                break;
            case R.id.iv_tag:
                if (ZBClickLimitUtil.isFastClick()) {
                    labelManagement();
                }
                break;
            case R.id.iv_shoucang:
                if (ZBClickLimitUtil.isFastClick()) {
                    collectionManagement();
                }
                break;
            case R.id.iv_attribute:
                if (ZBClickLimitUtil.isFastClick()) {
                    // Attributes cannot be opened while AudioTask reports a recording in progress;
                    // a toast is shown instead.
                    if (AudioTask.getIsWorking()) {
                        ToastUtils.showShort(R.string.audioworking);
                    } else {
                        startActivity(AttributeActivity.class);
                    }
                }
                break;
            case R.id.iv_play:
                if (ZBClickLimitUtil.isFastClick()) {
                    // Playback needs at least one stroke whose E value is 0 on the current page;
                    // with none, a toast is shown and nothing opens.
                    List<StrokeModel> list = PageStrokeUtil.getPageStrokes(getCurrentRecordModel().getRecordId(), viewpager.getCurrentItem() + 1).stream()
                            .filter(model -> model.getE() == 0).collect(Collectors.toList());
                    if (list == null || list.size() <= 0) {
                        Toast.makeText(this, getString(R.string.no_stroke_play), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // StrokePlayActivity gets the record id and the 1-based page number in a
                    // bundle.
                    Intent intent = new Intent(this, StrokePlayActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("recordId", currentRecordModel.getRecordId());
                    bundle.putInt("pageNum", viewpager.getCurrentItem() + 1);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
                break;
            case R.id.iv_record:
                if (ZBClickLimitUtil.isFastClick()) {
                    startAudio();
                }
                break;
            case R.id.iv_finishRecord:
                if (ZBClickLimitUtil.isFastClick()) {
                    finishAudio();
                }
                break;
            case R.id.iv_cancelRecord:
                if (ZBClickLimitUtil.isFastClick()) {
                    cancelAudio();
                }
                break;
            case R.id.add_image:
            case R.id.add_image_two:
                // The chooser dialog is created once and reused; its listener is set again on
                // every tap.
                if (checkActraDialog == null) {
                    checkActraDialog = new CheckListDialog(PaintingActivity.this, R.style.Actrastyle, true);
                }
                // Permissions are requested before the chooser opens. The chooser itself checks
                // the CAMERA grant before the camera and, below Android 13 (where the read grant can
                // still be given), the read grant before the gallery.
                permiss();
                checkActraDialog.show();
                checkActraDialog.setClicklistener(new CheckListDialog.ClickListenerInterface() {
                    @Override
                    public void doConfirm(int q) {
                        // Choice 1 is the camera, choice 2 the gallery; any other value does
                        // nothing, and doCancel only closes the dialog.
                        if (q == 1) {
                            if (ActivityCompat.checkSelfPermission(PaintingActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                checkActraDialog.dismiss();
                                Toast.makeText(PaintingActivity.this, "请手动打开相机权限", Toast.LENGTH_SHORT).show();
                                return;
                            }

                            try {
                                File file = null;
                                Uri uri = null;
                                // On Android Q and above the photo goes to a new MediaStore row;
                                // below that it goes to a file in the app's picture folder, and
                                // its path is kept in mCameraImagePath.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    uri = createImageUri();
                                } else {
                                    try {
                                        file = createImageFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (file != null) {
                                        mCameraImagePath = file.getAbsolutePath();
                                        uri = Uri.fromFile(file);
                                    }
                                }
                                // 跳转到系统照相机
                                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                // Stored even when null; onActivityResult reads it back for
                                // request code 3 on Android Q and above.
                                mCameraUri = uri;
                                // If no URI could be made (for example a null file from
                                // createImageFile), the camera is not started but the chooser
                                // still closes.
                                if (uri != null) {
                                    cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                                    cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    startActivityForResult(cameraIntent, 3);

                                }
                                checkActraDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (q == 2) {

                            // The read grant is checked only below Android 13; from Android 13 the
                            // gallery opens without it.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                                    && ActivityCompat.checkSelfPermission(PaintingActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                                checkActraDialog.dismiss();
                                Toast.makeText(PaintingActivity.this, "请手动打开读取权限", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // ACTION_PICK with an image type returns the chosen item's URI in
                            // onActivityResult under request code 2.
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");// 相片类型
                            startActivityForResult(intent, 2);
                            checkActraDialog.dismiss();
                        }
                    }

                    @Override
                    public void doCancel() {
                        checkActraDialog.dismiss();
                    }
                });
                break;
            case R.id.iv_discern:
                List<StrokeModel> list2 = PageStrokeUtil.getPageStrokes(getCurrentRecordModel().getRecordId(), viewpager.getCurrentItem() + 1).stream()
                        .filter(model -> model.getE() == 0).collect(Collectors.toList());
                if (list2 == null || list2.size() <= 0) {
                    ToastUtils.showShort(R.string.no_stroke);
                    return;
                }
                // Recognition is skipped with a toast when the page has no stroke with E equal to
                // 0; otherwise DiscernActivity gets the record id and the pager's item index.
                Intent intent5 = new Intent(this, DiscernActivity.class);
                intent5.putExtra("recordId", getCurrentRecordModel().getRecordId());
                intent5.putExtra("pageNum", viewpager.getCurrentItem());
                startActivity(intent5);
                break;
            case R.id.iv_more:
                // isup true means the extra toolbar row is hidden; each tap flips the row's
                // visibility and the arrow icon.
                if (isup) {
                    iv_more.setImageResource(R.mipmap.more_down);
                    isup = false;
                    ll_need_up.setVisibility(View.VISIBLE);
                } else {
                    iv_more.setImageResource(R.mipmap.more_up);
                    isup = true;
                    ll_need_up.setVisibility(View.GONE);
                }
                break;
            // The three sizes are 20, 25 and 30 dp, converted to pixels and applied to every
            // page's eraser overlay; the chosen button gets the highlighted background and the
            // other two the plain one.
            case R.id.eraser_size1:
                for (DrawPaintFragment fragment : drawPaintFragmentsList) {
                    if (fragment.eraser_layout != null) {
                        fragment.eraser_layout.setSize(ZBDensityUtil.dip2px(MyApp.getInstance(), 20));
                    }
                }
                eraser_size1.setBackgroundResource(R.drawable.bg_eraser_);
                eraser_size2.setBackgroundResource(R.drawable.bg_eraser);
                eraser_size3.setBackgroundResource(R.drawable.bg_eraser);
                break;
            case R.id.eraser_size2:
                for (DrawPaintFragment fragment : drawPaintFragmentsList) {
                    if (fragment.eraser_layout != null) {
                        fragment.eraser_layout.setSize(ZBDensityUtil.dip2px(MyApp.getInstance(), 25));
                    }
                }
                eraser_size1.setBackgroundResource(R.drawable.bg_eraser);
                eraser_size2.setBackgroundResource(R.drawable.bg_eraser_);
                eraser_size3.setBackgroundResource(R.drawable.bg_eraser);
                break;
            case R.id.eraser_size3:
                for (DrawPaintFragment fragment : drawPaintFragmentsList) {
                    if (fragment.eraser_layout != null) {
                        fragment.eraser_layout.setSize(ZBDensityUtil.dip2px(MyApp.getInstance(), 30));
                    }
                }
                eraser_size1.setBackgroundResource(R.drawable.bg_eraser);
                eraser_size2.setBackgroundResource(R.drawable.bg_eraser);
                eraser_size3.setBackgroundResource(R.drawable.bg_eraser_);
                break;
            case R.id.eraser_clear_all:
                if (ZBClickLimitUtil.isFastClick()) {
                    // The target page is fixed now, before the confirmation shows, so the clear
                    // acts on the page that was current at the tap.
                    drawPaintFragmentEraser = drawPaintFragmentsList.get(currentPageNum() - 1);
                    if (eraserDialog == null) {
                        eraserDialog = new TipDialog(PaintingActivity.this, R.style.dialog_style, "提示", "确定要清楚所有笔迹吗？");
                    }
                    eraserDialog.show();
                    eraserDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                        @Override
                        public void doConfirm() {
                            eraserDialog.dismiss();
                            // Only strokes with E equal to 0 are cleared; each one is deleted
                            // through StrokeManager.
                            List<StrokeModel> strokeModelList = PageStrokeUtil.getPageStrokes(getCurrentRecordModel().getRecordId(), viewpager.getCurrentItem() + 1);
                            List<StrokeModel> collect1 = strokeModelList.stream().filter(x -> x.getE() == 0).collect(Collectors.toList());
                            List<StrokeModel> collect = collect1.stream().filter(x -> x.getE() == 0).collect(Collectors.toList());
                            // Scale from canvas pixels to page units: canvas width divided by page
                            // width, then divided by 0.8 and multiplied by 0.3. The recording
                            // branch divides pixel sizes by it to get page coordinates.
                            float widthScale = (float) (drawPaintFragmentEraser.canvasframe.getWidth() / getCurrentRecordModel().getBookModel().getPageWidth() / 0.8 * 0.3);
                            if (collect != null && collect.size() > 0) {
                                for (StrokeModel b : collect) {
                                    if (b.getE() == 1) continue;
                                    StrokeManager.deleteStroke(b);
                                }

                                // While recording, the whole eraser overlay, from the origin to
                                // its width and height in page units, is sent to AudioTask as one
                                // deleted area.
                                if (AudioTask.getIsWorking()) {
                                    int startX1 = ((int) (0 / widthScale));
                                    int startY1 = ((int) (0 / widthScale));
                                    int endX1 = ((int) (drawPaintFragmentEraser.eraser_layout.getWidth() / widthScale));
                                    int endY1 = ((int) (drawPaintFragmentEraser.eraser_layout.getHeight() / widthScale));
                                    AudioTask.DeleteStroke(startX1, startY1, endX1, endY1);
                                }
                                List<StrokeModel> collect2 = collect.stream().filter(model -> model.getE() == 0).collect(Collectors.toList());

                                // After the deletions the canvas gets the filtered list and the
                                // cached strokes for this page are reset, so later reads come
                                // fresh from storage.
                                drawPaintFragmentEraser.canvasframe.drawStrokes(collect2);
                                PageStrokeUtil.resetPageStrokes(getCurrentRecordModel().getRecordId(), viewpager.getCurrentItem() + 1);
                            }
                        }

                        @Override
                        public void doCancel() {
                            eraserDialog.dismiss();
                        }
                    });


                }
                break;
            case R.id.iv_eraser:
            case R.id.iv_eraser_:
                // Opening shows the overlay only on the current page plus the size panel; closing
                // hides the overlay on every page and removes its child views, and both icons
                // switch together.
                if (!isOpenEraser) {
                    isOpenEraser = true;
                    drawPaintFragmentEraser = drawPaintFragmentsList.get(currentPageNum() - 1);
                    drawPaintFragmentEraser.eraser_layout.setVisibility(View.VISIBLE);
                    rl_eraser.setVisibility(View.VISIBLE);
                    iv_eraser.setImageResource(R.mipmap.icon_eraser_y);
                    iv_eraser_.setImageResource(R.mipmap.icon_eraser_y);
                } else {
                    isOpenEraser = false;
                    rl_eraser.setVisibility(View.GONE);
                    for (DrawPaintFragment fragment : drawPaintFragmentsList) {
                        if (fragment.eraser_layout != null) {
                            fragment.eraser_layout.setVisibility(View.GONE);
                            fragment.eraser_layout.removeAllViews();
                        }
                    }
                    iv_eraser.setImageResource(R.mipmap.icon_eraser);
                    iv_eraser_.setImageResource(R.mipmap.icon_eraser);
                }
                break;
            // Closing the panel does the same cleanup as toggling the eraser off.
            case R.id.ll_close:
                isOpenEraser = false;
                rl_eraser.setVisibility(View.GONE);
                for (DrawPaintFragment fragment : drawPaintFragmentsList) {
                    if (fragment.eraser_layout != null) {
                        fragment.eraser_layout.setVisibility(View.GONE);
                        fragment.eraser_layout.removeAllViews();
                    }
                }
                iv_eraser.setImageResource(R.mipmap.icon_eraser);
                iv_eraser_.setImageResource(R.mipmap.icon_eraser);
                break;
            default:
                break;
        }
    }

    /**
     * Shares the current page as an animated note. The button toggles: if the style dialog is open
     * it is closed, otherwise a snapshot is taken and the dialog opens. Upload and share run only
     * after the user confirms inside the dialog.
     */
    public void share() {
        // Read before the click limit, so the page is fixed at the tap.
        DrawPaintFragment drawPaintFragment = drawPaintFragmentsList.get(currentPageNum() - 1);
        //判断分享之前是否有笔画之后在进行分享功能
        if (!ZBClickLimitUtil.isFastClick()) {
            return;
        }

        String format = new SimpleDateFormat("YYYY/MM/dd").format(System.currentTimeMillis());
        String titleStr = "[" + UserManager.currentUserInfo.getNickName() + "]的动态笔记";
        // Strokes are captured here, at tap time, and reused by the upload later.
        List<StrokeModel> pageStrokes = PageStrokeUtil.getPageStrokes(getCurrentRecordModel().getRecordId(), viewpager.getCurrentItem() + 1).stream()
                .filter(model -> model.getE() == 0).collect(Collectors.toList());
        if (pageStrokes == null || pageStrokes.size() <= 0) {
            Toast.makeText(this, getString(R.string.no_stroke_share), Toast.LENGTH_SHORT).show();
            return;
        }

        // A null dialogShareStyle means no share dialog is open.
        if (dialogShareStyle == null) {
            // The drawing cache gives a bitmap of the page card as currently drawn.
            drawPaintFragment.rl_cardView.setDrawingCacheEnabled(true);
            drawPaintFragment.rl_cardView.buildDrawingCache();

            // Copied into a new bitmap before the cache is disabled, because disabling the cache
            // can release the cached bitmap.
            Bitmap bitmap = Bitmap.createBitmap(drawPaintFragment.rl_cardView.getDrawingCache());
            drawPaintFragment.rl_cardView.setDrawingCacheEnabled(false);

            dialogShareStyle = new DialogShareStyle(this, R.style.dialog_style, titleStr, bitmap, getCurrentRecordModel().getRecordId(), viewpager.getCurrentItem() + 1,
                    getCurrentRecordModel().getBookModel().getPageWidth(), getCurrentRecordModel().getBookModel().getPageHeight(), getCurrentRecordModel().getBookId());
            dialogShareStyle.show();
            // Only type 0 starts a share. scene 0 and any other scene run the same upload and
            // differ only in the last argument passed to VideoShare, 0 or 1.
            dialogShareStyle.setClickListener((type, scene, et_title, bgm) -> {
                if (type != 0) {
                    return;
                }
                if (scene == 0) {
                    if (ZBNetUtil.isNetWork(this)) {
                        // The upload runs on a plain thread because RecordManager.strokeShareNew
                        // is called off the UI thread here; the result is posted back with
                        // runOnUiThread.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ShareModel shareModel = RecordManager.strokeShareNew(getCurrentRecordModel().getBookId(), et_title, bgm, pageStrokes, PageStrokeUtil.getPageImageNoStroke(currentRecordModel.getRecordId(), viewpager.getCurrentItem() + 1));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A null share model means the upload gave nothing to
                                        // share, so the dialog is just closed.
                                        if (shareModel == null) {
                                            if (dialogShareStyle != null) {
                                                dialogShareStyle.dismiss();
                                            }
                                            return;
                                        }
                                        WXShareUtil.getInstance().VideoShare(et_title, "您的好友邀您查看他的书写内容 O(∩_∩)O~", "https://share.example/strokeshare.html?id=" + shareModel.getShareId(),
                                                R.mipmap.share_audio, 0);
                                    }
                                });
                            }
                        }).start();
                    } else {
                        Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (ZBNetUtil.isNetWork(this)) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                ShareModel shareModel = RecordManager.strokeShareNew(getCurrentRecordModel().getBookId(), et_title, bgm, pageStrokes, PageStrokeUtil.getPageImageNoStroke(currentRecordModel.getRecordId(), viewpager.getCurrentItem() + 1));
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (shareModel == null) {
                                            if (dialogShareStyle != null) {
                                                dialogShareStyle.dismiss();
                                            }
                                            return;
                                        }
                                        // Same share as the scene 0 branch, with 1 as the last
                                        // argument.
                                        WXShareUtil.getInstance().VideoShare(et_title, "您的好友邀您查看他的书写内容 O(∩_∩)O~", "https://share.example/strokeshare.html?id=" + shareModel.getShareId(),
                                                R.mipmap.share_audio, 1);
                                    }
                                });
                            }
                        }).start();
                    } else {
                        Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // Cancelling the dialog stops its media and clears the field, so the next tap builds a
            // new dialog.
            dialogShareStyle.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialogInterface) {
                    dialogShareStyle.closeMedia();
                    dialogShareStyle = null;
                }
            });
        } else {
            // Second tap while the dialog is open closes it instead of opening another.
            dialogShareStyle.dismiss();
            dialogShareStyle = null;
        }
    }

    private DialogAudio dialogAudio;
    /**
     * Milliseconds of recording counted by the timer, which adds 10 per tick; it restarts at 0 for
     * each recording.
     */
    int audioTime = 0;
    /**
     * A cancelled Timer cannot schedule again, so startAudio replaces it with a new one before
     * each recording.
     */
    Timer audioTimer = new Timer();

    /**
     * Stops media playback, checks the microphone grant and asks ZBPenManager to begin the audio
     * task. Only if AudioTask then reports working does it swap the toolbars and start the 10 ms
     * clock that updates the time text, the level dots and the five-minute cutoff.
     */
    public void startAudio() {
        if (ZBMediaPlayerUtil.isPlaying()) {
            ZBMediaPlayerUtil.stop();
        }
        // Without the grant nothing is started; the permission request or rationale toast has
        // already been triggered.
        if (!requsestRecordPermission()) {
            return;
        }
        ZBPenManager.beginAudioTask();

        if (AudioTask.getIsWorking()) {
            rl_action.setVisibility(View.GONE);
            rl_record.setVisibility(View.VISIBLE);
            MediaRecorder mediaRecorder = AudioTask.getMediaRecorder();
            audioTime = 0;
            // Cancels any clock left from an earlier recording before a new Timer is made.
            audioTimer.cancel();
            audioTimer = new Timer();
            audioTimer.schedule(new TimerTask() {
                @Override
                public void run() {

                    // Splits the counter into minutes, seconds and hundredths: 65430 gives 1, 5
                    // and 43, shown as 01:05:43.
                    int t = audioTime / 1000 / 60;
                    int s = audioTime / 1000 % 60;
                    int ms = audioTime % 1000 / 10;

                    StringBuilder timeBulider = new StringBuilder();
                    if (t < 10) {
                        timeBulider.append("0" + t + ":");
                    } else {
                        timeBulider.append(t + ":");
                    }

                    if (s < 10) {
                        timeBulider.append("0" + s + ":");
                    } else {
                        timeBulider.append(s + ":");
                    }

                    if (ms < 10) {
                        timeBulider.append("0" + ms);
                    } else {
                        timeBulider.append("" + ms);
                    }

                    // Advanced on the timer thread before the UI post, so the UI code below sees a
                    // value at least 10 higher than the one formatted.
                    audioTime += 10;

                    // View updates and recorder calls run on the UI thread; the try block logs any
                    // failure so one bad tick does not stop the clock.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                tv_recordTime.setText(timeBulider.toString());
                                // The amplitude is read only when the counter is a multiple of
                                // 200, so about once every 20 ticks rather than every 10 ms.
                                if (mediaRecorder != null && audioTime % 200 == 0) {
                                    int maxAmplitude = mediaRecorder.getMaxAmplitude();
                                    setPointImg(maxAmplitude);
                                }
                                // Auto-stop once the counter passes 300000, that is five minutes
                                // of 10 ms ticks. isFinish makes sure only one save starts, and
                                // the clock is cancelled first.
                                if(audioTime > 1000 * 60 * 5 && !isFinish){
                                    isFinish = true;
                                    audioTimer.cancel();
                                    if (ZBNetUtil.isNetWork(PaintingActivity.this)) {
                                        // A recording whose shown time is still zero is not saved.
                                        if(tv_recordTime.getText().toString().trim().equals("00:00:00")){
                                            return;
                                        }
                                        new Thread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Saving runs off the UI thread; isFinish is cleared
                                                // once finishAudioTask returns, whatever the result.
                                                AudioModel audioModel = ZBPenManager.finishAudioTask();
                                                isFinish = false;
                                                String toastString = audioModel != null ? MyApp.getInstance().getString(R.string.baocun_success) : MyApp.getInstance().getString(R.string.baocun_fail);
                                                // The result goes to whichever activity
                                                // AActivityBase reports on top, since this screen
                                                // may no longer be in front when the save ends.
                                                AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        rl_action.setVisibility(View.VISIBLE);
                                                        rl_record.setVisibility(View.GONE);
                                                        Toast.makeText(AActivityBase.getTopActivity(), toastString, Toast.LENGTH_SHORT).show();
                                                    }
                                                });
                                            }
                                        }).start();
                                    } else {
                                        isFinish = false;
                                        Toast.makeText(PaintingActivity.this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }, 0, 10);
        }
    }
    /**
     * Set while the auto-stop save is in progress, so later ticks do not start a second save.
     */
    boolean isFinish = false;

    /**
     * Works in two steps. With no dialog showing it asks for confirmation, and confirming hides
     * the recording bar, stops the clock and opens DialogAudio when there is a network. If called
     * again while the confirmation is still up, as from a second back press, it closes it and
     * saves directly.
     */
    public void finishAudio() {
        if (tipDialog == null) {
            LogUtils.e("等于空");
            tipDialog = new TipDialog(this, R.style.DialogStyle, this.getString(R.string.warm_prompt), this.getString(R.string.end_tape) + "?");
            tipDialog.show();
            tipDialog.setClicklistener(new TipDialog.ClickListenerInterface() {
                @Override
                public void doConfirm() {
                    tipDialog.dismiss();
                    rl_action.setVisibility(View.VISIBLE);
                    rl_record.setVisibility(View.GONE);
                    // The clock is stopped before DialogAudio opens so the time text stays at the
                    // final value.
                    audioTimer.cancel();
                    tipDialog = null;
                    // Without a network DialogAudio is not opened; only a toast appears.
                    if (ZBNetUtil.isNetWork(PaintingActivity.this)) {
                        dialogAudio = new DialogAudio(PaintingActivity.this, R.style.dialog_style);
                        dialogAudio.show();
                    } else {
                        Toast.makeText(PaintingActivity.this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void doCancel() {
                    tipDialog.dismiss();
                    tipDialog = null;
                }
            });
        } else {
            // Direct end: same cleanup as confirming, but the save runs here on a background
            // thread instead of through DialogAudio.
            LogUtils.e("不等于空");
            tipDialog.dismiss();
            rl_action.setVisibility(View.VISIBLE);
            rl_record.setVisibility(View.GONE);
            audioTimer.cancel();
            tipDialog = null;
            if (ZBNetUtil.isNetWork(PaintingActivity.this)) {
                // Nothing is saved when the shown time is still zero; the toolbars are already
                // restored.
                if(tv_recordTime.getText().toString().trim().equals("00:00:00")){
                    return;
                }
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        AudioModel audioModel = ZBPenManager.finishAudioTask();
                        String toastString = audioModel != null ? MyApp.getInstance().getString(R.string.baocun_success) : MyApp.getInstance().getString(R.string.baocun_fail);
                        AActivityBase.getTopActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(AActivityBase.getTopActivity(), toastString, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                }).start();
            } else {
                Toast.makeText(this, getString(R.string.check_network), Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Stops the clock, restores the action bar, then discards the recording through ZBPenManager;
     * nothing is saved.
     */
    public void cancelAudio() {
        audioTimer.cancel();
        rl_action.setVisibility(View.VISIBLE);
        rl_record.setVisibility(View.GONE);
        ZBPenManager.cancelAudioTask();
    }

    /**
     * LabelActivity gets the record id and 1-based page; onResume refreshes the label icon after
     * returning from it.
     */
    public void labelManagement() {
        Intent intent = new Intent(this, LabelActivity.class);
        intent.putExtra("bookRecordId", currentRecordModel.getRecordId());
        intent.putExtra("page", viewpager.getCurrentItem() + 1);
        startActivity(intent);
    }

    private DialogCheckCollect dialogCheckCollect;
    private UpdateCollectNameDialog dialogCollectName;
    /**
     * Bookmarks loaded when the picker opens; the picker's selection index points into this same
     * list.
     */
    private List<BookMarkModel> bookMarkAll;

    /**
     * Toggles the collect state of the current page. If the picker is open it only closes it. A
     * page already in a collection is removed at once. Otherwise the user picks a bookmark or
     * creates a new one, and the page is added under it.
     */
    public void collectionManagement() {
        if (dialogCheckCollect != null) {
            dialogCheckCollect.dismiss();
            dialogCheckCollect = null;
            return;
        }
        if (CollectionManager.isCollection(currentRecordModel.getRecordId(), viewpager.getCurrentItem() + 1)) {
            // The icon is reset only when the delete reports success; a failed delete leaves it
            // unchanged.
            if (CollectionManager.delCollection(currentRecordModel.getRecordId(), viewpager.getCurrentItem() + 1)) {
                iv_shoucang.setImageResource(R.mipmap.collect);
                Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
            }
        } else {
            bookMarkAll = BookMarkManager.getBookMarkAll();
            if (dialogCheckCollect == null) {
                dialogCheckCollect = new DialogCheckCollect(bookMarkAll, PaintingActivity.this, R.style.DialogStyle);
            }
            dialogCheckCollect.show();
            dialogCheckCollect.setClicklistener(new DialogCheckCollect.ClickListenerInterface() {
                @Override
                public void doConfirm(int q) {
                    dialogCheckCollect.dismiss();
                    dialogCheckCollect = null;
                    // -1 is the picker's choice for a new bookmark; any other value is an index
                    // into bookMarkAll.
                    if (q == -1) {//新建书签
                        if (dialogCollectName == null) {
                            dialogCollectName = new UpdateCollectNameDialog(PaintingActivity.this, R.style.DialogStyle, 0, 8, "");
                        }
                        // The dialog may be reused, so its text is cleared before showing.
                        dialogCollectName.setEt_name("");
                        dialogCollectName.show();
                        dialogCollectName.setClicklistener(new UpdateCollectNameDialog.ClickListenerInterface() {
                            @Override
                            public void doConfirm(String name) {
                                dialogCollectName.dismiss();
                                dialogCollectName = null;
                                BookMarkModel model = BookMarkManager.addMark(name);
                                // The page is filed only when the new bookmark comes back with a
                                // name.
                                if (model.getMarkName() != null) {
                                    if (CollectionManager.createCollection(currentRecordModel.getRecordId(), model.getBookMarkId(), viewpager.getCurrentItem() + 1)) {
                                        iv_shoucang.setImageResource(R.mipmap.collect_yes);
                                    }
                                }
                            }

                            @Override
                            public void doCancel() {
                                dialogCollectName.dismiss();
                                dialogCollectName = null;
                            }
                        });
                    } else {
                        // The icon turns to collected only when createCollection reports success.
                        if (CollectionManager.createCollection(currentRecordModel.getRecordId(), bookMarkAll.get(q).getBookMarkId(), viewpager.getCurrentItem() + 1)) {
                            iv_shoucang.setImageResource(R.mipmap.collect_yes);
                        }
                    }

                }

                @Override
                public void doCancel() {
                    dialogCheckCollect.dismiss();
                    dialogCheckCollect = null;
                }
            });
        }
    }

    /**
     * Looks up every view and wires clicks; all toolbar buttons share onClick, while back and
     * rl_all get their own listeners.
     */
    private void initView() {
        tv_recordTime = findViewById(R.id.tv_recordTime);
        ImageView finsihRecord = findViewById(R.id.iv_finishRecord);
        ImageView iv_cancelRecord = findViewById(R.id.iv_cancelRecord);
        finsihRecord.setOnClickListener(this);
        iv_cancelRecord.setOnClickListener(this);
        rl_record = findViewById(R.id.rl_record);
        rl_action = findViewById(R.id.rl_action);
        ImageView iv_record = findViewById(R.id.iv_record);
        iv_record.setOnClickListener(this);
        viewpager = findViewById(R.id.viewpager);
        viewpager.setOnClickListener(this);


        iv_share = findViewById(R.id.iv_share);
        iv_share.setOnClickListener(this);
        iv_tag = findViewById(R.id.iv_tag);
        iv_tag.setOnClickListener(this);
        iv_shoucang = findViewById(R.id.iv_shoucang);
        iv_shoucang.setOnClickListener(this);
        iv_attribute = findViewById(R.id.iv_attribute);
        iv_attribute.setOnClickListener(this);
        iv_play = findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);
        point1 = findViewById(R.id.point1);
        point2 = findViewById(R.id.point2);
        point3 = findViewById(R.id.point3);
        point4 = findViewById(R.id.point4);
        point5 = findViewById(R.id.point5);
        point6 = findViewById(R.id.point6);
        point7 = findViewById(R.id.point7);
        point8 = findViewById(R.id.point8);
        ImageView iv_back = findViewById(R.id.iv_back);
        iv_eraser = findViewById(R.id.iv_eraser);
        iv_eraser_ = findViewById(R.id.iv_eraser_);

        iv_eraser.setOnClickListener(this);
        iv_eraser_.setOnClickListener(this);

        // Back during a recording goes through finishAudio instead of leaving; otherwise the
        // screen unregisters from ZBPenManager and finishes.
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AudioTask.getIsWorking()) {
                    finishAudio();
                    return;
                }
                ZBPenManager.setCurrentPaintingActivity(null);
                PaintingActivity.this.finish();
            }
        });
        RelativeLayout rl_all = findViewById(R.id.rl_all);
        // An empty listener makes rl_all clickable, so taps on it are consumed there rather than
        // going to the views behind.
        rl_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        ll_need_up = findViewById(R.id.ll_need_up);
        ll_need_up.setOnClickListener(this);
        iv_more = findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        add_image = findViewById(R.id.add_image);
        add_image.setOnClickListener(this);
        add_image_two = findViewById(R.id.add_image_two);
        add_image_two.setOnClickListener(this);
        iv_discern = findViewById(R.id.iv_discern);
        iv_discern.setOnClickListener(this);


        rl_eraser = findViewById(R.id.rl_eraser);
        rl_eraser.setOnClickListener(this);
        rl_card_bg = findViewById(R.id.rl_card_bg);
        rl_card_bg.setOnClickListener(this);
        // mutate() gives this view its own drawable state, so the alpha of 50 out of 255 does not
        // change other users of the same drawable.
        rl_card_bg.getBackground().mutate().setAlpha(50);
        eraser_size1 = findViewById(R.id.eraser_size1);
        eraser_size1.setOnClickListener(this);
        eraser_size2 = findViewById(R.id.eraser_size2);
        eraser_size2.setOnClickListener(this);
        eraser_size3 = findViewById(R.id.eraser_size3);
        eraser_size3.setOnClickListener(this);
        eraser_clear_all = findViewById(R.id.eraser_clear_all);
        eraser_clear_all.setOnClickListener(this);
        ll_close = findViewById(R.id.ll_close);
        ll_close.setOnClickListener(this);



    }

    /**
     * True while the extra toolbar row is hidden, matching the up-arrow icon.
     */
    private boolean isup = true;

    /**
     * Same rule as the back button: during a recording the first press goes to finishAudio,
     * otherwise the screen unregisters from ZBPenManager before leaving.
     */
    @Override
    public void onBackPressed() {
        if (AudioTask.getIsWorking()) {
            finishAudio();
            return;
        }
        ZBPenManager.setCurrentPaintingActivity(null);
        super.onBackPressed();
    }

    /**
     * Lights one dot per full 500 of amplitude: 2600 gives 5, so dots 1 to 5 are coloured and 6 to
     * 8 grey; below 500 none are lit, and 4000 or more lights all eight.
     */
    private void setPointImg(int max) {
        ImageView[] imgArr = new ImageView[8];
        imgArr[0] = point1;
        imgArr[1] = point2;
        imgArr[2] = point3;
        imgArr[3] = point4;
        imgArr[4] = point5;
        imgArr[5] = point6;
        imgArr[6] = point7;
        imgArr[7] = point8;
        int maxT = max / 500;
        for (int i = 0; i < 8; i++) {
            if (i < maxT) {
                imgArr[i].setImageResource(R.drawable.shape_record_maincolor);
            } else {
                imgArr[i].setImageResource(R.drawable.shape_record_gray);
            }
        }
    }

    /**
     * Sets the star icon from CollectionManager for the current 1-based page.
     */
    private void checkIsCollect() {
        if (CollectionManager.isCollection(currentRecordModel.getRecordId(), viewpager.getCurrentItem() + 1)) {
            iv_shoucang.setImageResource(R.mipmap.collect_yes);
        } else {
            iv_shoucang.setImageResource(R.mipmap.collect);
        }

    }

    /**
     * Sets the label icon from LabelManager's labels for the current 1-based page; returns early
     * while no record or record id is set.
     */
    private void checkIsLabel() {
        if (currentRecordModel == null) {
            return;
        }
        if (currentRecordModel.getRecordId() == null) {
            return;
        }
        List<LabelModel> list = LabelManager.getLabelList(currentRecordModel.getRecordId(), viewpager.getCurrentItem() + 1);
        if (list != null && list.size() > 0) {
            iv_tag.setImageResource(R.mipmap.label_yes);
        } else {
            iv_tag.setImageResource(R.mipmap.label);
        }
    }

    /**
     * Refreshes the label icon, since LabelActivity may have changed labels, and closes the share
     * dialog with its media if MyApp reports the app is not in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkIsLabel();
        if (dialogShareStyle != null) {
            if (!MyApp.isAppForeground()) {
                dialogShareStyle.closeMedia();
                dialogShareStyle.dismiss();
                dialogShareStyle = null;
            }
        }
    }

    /**
     * Handles pen events after the base class. A written point closes the eraser mode, is drawn on
     * the page the stroke names, and dismisses the collect picker and share dialog. A changed
     * stroke is drawn on its page.
     */
    @Override
    public void doPenEvent(ZBPenEventObject penEventObject) {
        super.doPenEvent(penEventObject);
        switch (penEventObject.getPenEventEnum()) {
            case onPointWrite:
                viewpager.resetScale();
                // Writing with the pen ends eraser mode: all overlays are hidden and emptied and
                // both eraser icons reset.
                if (rl_eraser.getVisibility() == View.VISIBLE) {
                    for (DrawPaintFragment fragment : drawPaintFragmentsList) {
                        if (fragment.eraser_layout != null) {
                            fragment.eraser_layout.setVisibility(View.GONE);
                            fragment.eraser_layout.removeAllViews();
                        }
                    }
                    rl_eraser.setVisibility(View.GONE);
                    isOpenEraser = false;
                    iv_eraser.setImageResource(R.mipmap.icon_eraser);
                    iv_eraser_.setImageResource(R.mipmap.icon_eraser);
                }

                // The first event parameter is the stroke; its N value is the 1-based page, so
                // page 3 draws on list index 2 whether or not that page is on screen.
                StrokeModel pointModel = (StrokeModel) penEventObject.getEventParams()[0];
                DrawPaintFragment drawPaintFragment = drawPaintFragmentsList.get(pointModel.getN() - 1);
                if (drawPaintFragment != null) {
                    drawPaintFragment.getCanvasframe().drawPoint(pointModel);
                }

                // Pen writing closes the collect picker and the share dialog, so they do not show
                // stale page content.
                if (dialogCheckCollect != null) {
                    dialogCheckCollect.dismiss();
                    dialogCheckCollect = null;
                }

                if (dialogShareStyle != null) {
                    dialogShareStyle.dismiss();
                    dialogShareStyle = null;
                }
                break;
            // A changed stroke is drawn whole on its page, then drawPoint is called with null on
            // the same canvas.
            case onPageStrokeChanged:
                StrokeModel model = (StrokeModel) penEventObject.getEventParams()[0];
                DrawPaintFragment drawPaintFragment2 = drawPaintFragmentsList.get(model.getN() - 1);
                if (drawPaintFragment2 != null) {
                    drawPaintFragment2.getCanvasframe().drawStroke(model);
                    drawPaintFragment2.getCanvasframe().drawPoint(null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Non-null while the share style dialog is open; share(), doPenEvent and the lifecycle methods
     * all read and clear it.
     */
    private DialogShareStyle dialogShareStyle;

    /**
     * Takes the picture from the camera (request 3, result OK only) or the gallery (request 2,
     * non-null data). It rotates the bitmap by the angle ZBBitmapUtil reports, adds it as an
     * illustration on the page now shown, and gives it to that page's fragment.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bitmap tmpBitmap = null;
        if (requestCode == 3) {
            LogUtils.e("" + resultCode + data);
            if (resultCode == Activity.RESULT_OK) {
                // On Android Q and above the camera wrote to a MediaStore URI, which is turned
                // into a file path first; below that the saved file path is used directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    tmpBitmap = BitmapFactory.decodeFile(getRealPathFromURI(mCameraUri));
                    int degree = ZBBitmapUtil.getBitmapRotate(getRealPathFromURI(mCameraUri));
                    LogUtils.e("bitmapRotateaaaaa:" + degree);
                    if (degree != 0) {
                        Bitmap newBitmap = ZBBitmapUtil.rotateBitmap(degree, tmpBitmap);
                        // Once the rotated copy exists the original is recycled to free its pixels
                        // early.
                        tmpBitmap.recycle();
                        tmpBitmap = newBitmap;
                    }
                } else {//Android Q 版本以下适配
                    tmpBitmap = BitmapFactory.decodeFile(mCameraImagePath);
                    int degree = ZBBitmapUtil.getBitmapRotate(mCameraImagePath);
                    LogUtils.e("bitmapRotatebbbbb:" + degree);
                    if (degree != 0) {
                        Bitmap newBitmap = ZBBitmapUtil.rotateBitmap(degree, tmpBitmap);
                        tmpBitmap.recycle();
                        tmpBitmap = newBitmap;
                    }
                }

                // The illustration is stored against the current 1-based page with the book's page
                // size, and its model is passed to the fragment at the matching 0-based index.
                IllustrationModel illuModel = PageStrokeUtil.addIllustration(currentRecordModel.getRecordId(), viewpager.getCurrentItem() + 1, tmpBitmap, currentRecordModel.getBookModel().getPageWidth(), currentRecordModel.getBookModel().getPageHeight());
                DrawPaintFragment drawPaintFragment = drawPaintFragmentsList.get(viewpager.getCurrentItem());
                drawPaintFragment.addIllustration(illuModel);
            }
        } else if (requestCode == 2 && null != data) {
            try {
                tmpBitmap = BitmapFactory.decodeFile(getRealPathFromURI(data.getData()));
                int degree = ZBBitmapUtil.getBitmapRotate(getRealPathFromURI(data.getData()));
                if (degree != 0) {
                    Bitmap newBitmap = ZBBitmapUtil.rotateBitmap(degree, tmpBitmap);
                    tmpBitmap.recycle();
                    tmpBitmap = newBitmap;
                }
                IllustrationModel illuModel = PageStrokeUtil.addIllustration(currentRecordModel.getRecordId(), viewpager.getCurrentItem() + 1, tmpBitmap, currentRecordModel.getBookModel().getPageWidth(), currentRecordModel.getBookModel().getPageHeight());
                DrawPaintFragment drawPaintFragment = drawPaintFragmentsList.get(viewpager.getCurrentItem());
                drawPaintFragment.addIllustration(illuModel);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Only results for REQUEST_PERMISSION_CODE are logged, one line per permission; no other
     * action follows a grant or denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION_CODE) {
            for (int i = 0; i < permissions.length; i++) {
                Log.i("MainActivity", "申请的权限为：" + permissions[i] + ",申请结果：" + grantResults[i]);
            }
        }
    }

    /* ------------------------------------------------- Android 6 设置权限---------------------------------------------------------------------------------*/
    public void permiss() {
        //判断当前Activity是否已经获得了该权限
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            // Above LOLLIPOP: if write storage is missing, write, read and camera are requested
            // together; if write is granted but the camera is not, only the camera is requested.
            // Nothing is requested when both are granted.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                //申请权限，字符串数组内是一个或多个要申请的权限，在onRequestPermissionsResult可以得知申请结果
                ActivityCompat.requestPermissions(this, new String[]{
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA,
                        },
                        REQUEST_PERMISSION_CODE);
            } else {
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{
                                    Manifest.permission.CAMERA,},
                            REQUEST_PERMISSION_CODE);
                }
            }
        }
    }

    /**
     * 自己创建图片保存的URI路径
     *
     * @return Uri
     */
    private Uri createImageUri() {
        // Inserts an empty image row for the camera to write into, in external storage when it is
        // mounted and internal storage otherwise; the returned content URI becomes the camera
        // output.
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        } else {
            return getContentResolver().insert(MediaStore.Images.Media.INTERNAL_CONTENT_URI, new ContentValues());
        }
    }

    /**
     * 创建图片；
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        // App-specific pictures folder, created when missing; the file name is the current time as
        // eight date digits, an underscore and six time digits, with no extension.
        File storageDir = this.getExternalFilesDir(Environment.DIRECTORY_PICTURES);

        if (!storageDir.exists()) {
            storageDir.mkdir();
        }

        // 创建一个图片文件
        File imageFile = new File(storageDir, timeStamp);
        // Returns null when the file's storage is not mounted; the caller then has no URI and does
        // not open the camera.
        String state = EnvironmentCompat.getStorageState(imageFile);
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            return null;
        }
        return imageFile;
    }

    /**
     * 根据uri 获取照片路径
     *
     * @param contentUri
     * @return
     */
    private String getRealPathFromURI(Uri contentUri) {
        // Looks up the DATA column for the URI; loadInBackground runs the query on the calling
        // thread, and the first row's value is returned as the path.
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader(this, contentUri, proj, null, null, null);
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String result = cursor.getString(column_index);
        cursor.close();
        return result;
    }

    /**
     * Closes the share dialog and its media when MyApp reports the app has gone to the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (dialogShareStyle != null) {
            if (!MyApp.isAppForeground()) {
                dialogShareStyle.closeMedia();
                dialogShareStyle.dismiss();
                dialogShareStyle = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("执行书写界面结束");
        // Cancels the recording clock so its ticks stop posting updates to this destroyed screen;
        // the share dialog is closed only when the app is not in the foreground.
        audioTimer.cancel();
        if (dialogShareStyle != null) {
            if (!MyApp.isAppForeground()) {
                dialogShareStyle.closeMedia();
                dialogShareStyle.dismiss();
                dialogShareStyle = null;
            }
        }
    }
}
