/*
 * Turns a page address read by the pen into a new record. onCreate registers the activity with
 * ZBPenManager, which calls getPageAddressEvent, and finish clears that registration.
 * checkPageAddress looks the address up among local books. When none matches, it fetches and
 * releases a network book on a worker thread before asking for a name. Once a book is known,
 * DialogAddNotebook collects the record name, RecordManager.createRecord stores it, and the screen
 * returns home. The isDealding flag drops addresses that arrive while one is still being handled.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.LogUtils;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.BookManager;
import com.welraria.zbcloudwrite.business.RecordManager;
import com.welraria.zbcloudwrite.model.BookModel;
import com.welraria.zbcloudwrite.model.RecordModel;
import com.welraria.zbcloudwrite.pen.ZBPenManager;
import com.welraria.zbcloudwrite.view.dialog.DialogAddNotebook;

/**
 * 新建记录
 */

public class AddRecordActivity extends AActivityBase implements ZBPenManager.ZBPenAddBookInterface {

    private static final String zipFileName = "ZBCloudWrite_Data";

    public AddRecordActivity() {
        super(MyApp.getInstance().getString(R.string.add_booknote));
    }

    private DialogAddNotebook dialogAddNotebook;
    private TextView tv_right;
    /**
     * Set while an address is being handled; every exit path of checkPageAddress, and the dialog's
     * cancel, set it back to false so the next address is accepted.
     */
    boolean isDealding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notebook);
        ZBPenManager.setAddRecordActivity(this);
        initView();

    }

    @Override
    public void finish() {
        super.finish();
        // Drops the registration made in onCreate, after the activity has finished.
        ZBPenManager.setAddRecordActivity(null);
    }

    private void initView() {
        tv_right = findViewById(R.id.tv_right);
    }

    @Override
    public void getPageAddressEvent(String pageAddress) {
        checkPageAddress(pageAddress);
    }

    /**
     * 检查笔读取到的点阵地址
     * 1.检查点阵地址是否已收藏该本子
     * a.已收藏：添加到记录列表中
     * b.未收藏：提示收藏
     */
    public void checkPageAddress(final String pageAddress) {

        // An address arriving before the previous one is resolved is ignored, not queued.
        if (isDealding) {
            return;
        }
        isDealding = true;
        Log.e("笔读取到的点阵地址", pageAddress+"");
        // A null result means no local book covers the address, which starts the network path
        // below.
        BookModel bookModel = BookManager.isHasPageAddress(pageAddress);
        if (bookModel == null) {
            if (dialogAddNotebook == null) {
                dialogAddNotebook = new DialogAddNotebook(getActivity(), R.style.dialog_style);
            }
            // The dialog is shown in its llVisibilityGONE state while the lookup runs;
            // llVisibilityVISIBLE is applied only after the book has been released.
            dialogAddNotebook.llVisibilityGONE();
            dialogAddNotebook.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The network lookup and release run on a worker thread. A null path (no book
                    // matches the address) or a failed release shows the notebook-type message.
                    String bookPath = BookManager.getNetBook(pageAddress);
                    if (bookPath != null && BookManager.releaseNetBook(bookPath)) {
                        // Queried again after the release so the record is tied to the book model
                        // now found for this address.
                        BookModel bookModel = BookManager.isHasPageAddress(pageAddress);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogAddNotebook.llVisibilityVISIBLE();
                                dialogAddNotebook.setClicklistener(new DialogAddNotebook.ClickListenerInterface() {
                                    @Override
                                    public void doConfirm(String name) {
                                        dialogAddNotebook.dismiss();
                                        // The record is created against the book id found for the
                                        // pen's address, with the name typed in the dialog; the
                                        // calls after it leave for home and clear the pen
                                        // registration through finish().
                                        RecordManager.createRecord(bookModel.getId(), name);
                                        finishToHomeActivity();
                                        finish();
                                    }

                                    @Override
                                    public void doCancel() {
                                        dialogAddNotebook.dismiss();
                                        isDealding = false;
                                    }
                                });
                                // The flag is released as soon as the listener is set, not when
                                // the user confirms, so later addresses can be processed while the
                                // dialog is open.
                                isDealding = false;
                            }
                        });
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialogAddNotebook.dismiss();
                                Toast.makeText(AddRecordActivity.this, getString(R.string.notebook_type), Toast.LENGTH_SHORT).show();
                                isDealding = false;
                            }
                        });

                    }
                }
            }).start();

        } else {
            // Known address: the naming dialog opens directly and the flag is released right away.
            addBookRecord(bookModel);
            isDealding = false;
        }
    }


    /**
     * 添加本子记录
     */

    public void addBookRecord(final BookModel bookModel) {
        // A direct call without a book shows the same notebook-type message as a failed lookup.
        if (bookModel == null) {
            Toast.makeText(this, getString(R.string.notebook_type), Toast.LENGTH_SHORT).show();
            return;
        }
        if (dialogAddNotebook == null) {
            dialogAddNotebook = new DialogAddNotebook(this, R.style.dialog_style);
        }
        dialogAddNotebook.show();
        dialogAddNotebook.setClicklistener(new DialogAddNotebook.ClickListenerInterface() {
            @Override
            public void doConfirm(String name) {
                dialogAddNotebook.dismiss();
                LogUtils.e("新建本子名", name);
                // The returned record is only logged; the screen moves home whether or not
                // creation returned a model.
                RecordModel recordModel = RecordManager.createRecord(bookModel.getId(), name);
                if (recordModel != null) {
                    Log.e("新创建的本子", recordModel.getTitle() + recordModel.getRecordId());
                }
                finishToHomeActivity();
                finish();
            }

            @Override
            public void doCancel() {
                dialogAddNotebook.dismiss();
                isDealding = false;
            }
        });
    }

}
