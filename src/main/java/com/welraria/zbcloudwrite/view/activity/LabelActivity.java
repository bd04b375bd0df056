/*
 * Lets the user add labels to one page of a record and shows them. onCreate reads the record id
 * and page from the intent and loads all label names and the page's labels from LabelManager. It
 * then shows both lists through LabelAdapter in a wrapping flexbox layout. labelNameAdd opens a
 * name dialog, rejects names already in the list, and otherwise creates the label and reloads both
 * lists in place. Any pen write event closes the screen.
 */
package com.welraria.zbcloudwrite.view.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.welraria.zbcloudwrite.MyApp;
import com.welraria.zbcloudwrite.R;
import com.welraria.zbcloudwrite.business.LabelManager;
import com.welraria.zbcloudwrite.model.LabelModel;
import com.welraria.zbcloudwrite.pen.ZBPenEventObject;
import com.welraria.zbcloudwrite.view.adapter.LabelAdapter;
import com.welraria.zbcloudwrite.view.dialog.DialogPenRename;
import com.welraria.zbcloudwrite.view.dialog.Dialog_LabelName;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class LabelActivity extends AActivityBase {
    private RecyclerView recycleview;
    private LabelAdapter adapter;
    private ImageView iv_clear;
    public List<LabelModel> currentPageLabels;
    public List<String> allLabelList;
    public String recordId;
    public int currentPage;

    public LabelActivity() {
        super(MyApp.getInstance().getString(R.string.add_label));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        initView();
        // The record id comes from the "bookRecordId" extra, and the page falls back to 0 when the
        // "page" extra is absent.
        recordId = getIntent().getStringExtra("bookRecordId");
        currentPage = getIntent().getIntExtra("page", 0);

        allLabelList = LabelManager.getLabelNameList();
        // After the real label names, a fixed extra entry is appended as the last item, so the
        // list handed to the adapter is one longer than the stored label count.
        allLabelList.add("@$%^&*%#@$%^&%@$%^&*%#$#@*%#$#@%@$%^&*%#$#@%@$%^&*%#$#@%#@%");

        currentPageLabels = LabelManager.getLabelList(recordId,currentPage);

        // Items flow left to right and wrap onto new rows, packed from the start, so labels of
        // different widths share rows.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(LabelActivity.this);
        layoutManager.setFlexWrap(FlexWrap.WRAP);//设置是否换行
        layoutManager.setFlexDirection(FlexDirection.ROW);//设置主轴排列方式
        layoutManager.setAlignItems(AlignItems.STRETCH);//设置项目对齐方式
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        recycleview.setLayoutManager(layoutManager);

        adapter = new LabelAdapter(allLabelList,currentPageLabels,LabelActivity.this);
        recycleview.setAdapter(adapter);
        adapter.notifyDataSetChanged();


    }

    private Dialog_LabelName dialog_labelName;
    /**
     * The dialog is created lazily and reused after a cancel. It is recreated after a confirm,
     * because doConfirm nulls it.
     */
    public void labelNameAdd() {
        if (dialog_labelName == null) {
            dialog_labelName = new Dialog_LabelName(this, R.style.dialog_style);
        }
        dialog_labelName.show();
        // The listener is attached after show(), and attached again on each call, replacing the
        // previous one.
        dialog_labelName.setClicklistener(new DialogPenRename.ClickListenerInterface() {
            @Override
            public void doConfirm(String message) {
                // The name is read from the dialog's trim field, not from the message argument.
                String trim = dialog_labelName.trim;
                // This is an exact, case-sensitive match against every entry, including the
                // appended fixed entry. For example, if "Work" exists, entering "Work" shows the
                // toast, while "work" is created.
                List<String> comparisonResult = allLabelList.stream()
                        .filter( a -> a.equals(trim))
                        .collect( Collectors.toList() );
                if(comparisonResult!=null && comparisonResult.size()>0){
                    Toast.makeText(getActivity(),getString(R.string.tag_already_exists),Toast.LENGTH_SHORT).show();
                }else{
                    // The label is stored first, then the same list objects given to the adapter
                    // are cleared and refilled, rather than replaced, before notifying it.
                    LabelManager.createLabel(recordId,currentPage, trim);

                    allLabelList.clear();
                    allLabelList.addAll(LabelManager.getLabelNameList());
                    allLabelList.add("@$%^&*%#@$%^&%@$%^&*%#$#@*%#$#@%@$%^&*%#$#@%@$%^&*%#$#@%#@%");

                    currentPageLabels.clear();
                    currentPageLabels.addAll(LabelManager.getLabelList(recordId,currentPage));
                    adapter.notifyDataSetChanged();
                }


                // The dialog is dismissed on both the duplicate and the created path.
                dialog_labelName.dismiss();
                dialog_labelName = null;

            }

            @Override
            public void doCancel() {
                dialog_labelName.dismiss();
            }
        });
    }

    private void initView() {
        recycleview = (RecyclerView) findViewById(R.id.recycleview);
    }


    /**
     * This returns a new list with duplicates removed, and the LinkedHashSet keeps
     * first-occurrence order. For example, ["a","b","a"] becomes ["a","b"].
     */
    public List<String> repeat(List<String> listA) {
        // 把list A先放到set中，Set中不会出现相同的值，因此可以去重。
        Set<String> setB = new LinkedHashSet<>(listA);
        //把集合set转换成集合list。
        List<String> listB = new ArrayList<>(setB);

        return listB;
    }

    @Override
    public void doPenEvent(ZBPenEventObject object) {
        super.doPenEvent(object);
        // Only onPointWrite closes the screen. Other events get just the base handling.
        switch (object.getPenEventEnum()) {
            case onPointWrite:
                finish();
                break;
            default:
                break;
        }
    }
}
