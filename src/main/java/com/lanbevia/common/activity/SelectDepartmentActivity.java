/*
 * Lets the user pick departments from a tree-shaped list and hands the choice back through the
 * TmpRefer store under "selectDeptInfos", not through the result intent. onCreate binds the views
 * and an adapter to the empty orgList, then calls init. init reads the mode extra and loads the
 * departments, and pareparDis turns each DepartInfo into a ContactInfoNew row with its depth,
 * visibility, fold state and checked state. The toolbar toggles change rows in orgList and ask the
 * adapter to redraw, so orgList is the state shared by the adapter, the toggles and the OK
 * handler.
 */
package com.lanbevia.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanbevia.common.adapter.SelectDepartmentAdapter;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.entity.DepartInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.TmpRefer;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择部门
 */
public class SelectDepartmentActivity extends BaseActivity {

    /**
     * Flipped by the select-all control; the first tap makes it true and checks every row.
     */
    private boolean isSelectAll = false;
    /**
     * Passed to the adapter on every tap of the related control; it starts true, so the first tap
     * turns it off.
     */
    private boolean isRelatedChild = true;

    private Button backButton;
    private Button okButton;
    private ImageView fordallView;
    private ImageView relatedView;
    private ImageView selectallView;

    private TextView foldTextView;
    private TextView relatedTextView;
    private TextView selectallTextView;

    private List<DepartInfo> departInfoList;
    private ListView listView;
    private SelectDepartmentAdapter adapter;
    /**
     * Handed to the adapter by reference; rows are appended and changed in place, so the adapter
     * sees every change after notifyDataSetChanged.
     */
    private List<ContactInfoNew> orgList;

    /**
     * Starts false, so the first tap of the fold control expands every row.
     */
    private boolean isFoldAll = false;
    /**
     * Any value other than "multi" hides the select-all and related controls; the value is also
     * forwarded to the adapter.
     */
    private String selectType = "multi";
    /**
     * Earlier selection read from TmpRefer; it decides which rows start checked and is refilled by
     * the OK handler.
     */
    private List<WorkFlowFieldInfo> selectDeptInfos;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.selectdepartmentlayout);

        backButton = (Button) findViewById(R.id.selectdept_back);
        okButton = (Button) findViewById(R.id.selectdept_ok);
        fordallView = (ImageView) findViewById(R.id.selectdept_foldall);
        relatedView = (ImageView) findViewById(R.id.selectdept_related);
        selectallView = (ImageView) findViewById(R.id.selectdept_selectall);

        foldTextView = (TextView) findViewById(R.id.selectdept_foldall_text);
        relatedTextView = (TextView) findViewById(R.id.selectdept_related_text);
        selectallTextView = (TextView) findViewById(R.id.selectdept_selectall_text);

        listView = (ListView) findViewById(R.id.selectdept_listview);

        orgList = new ArrayList<ContactInfoNew>();

        adapter = new SelectDepartmentAdapter(this, orgList);
        listView.setAdapter(adapter);

        // init must run after orgList and the adapter exist, because pareparDis appends to one and
        // refreshes the other.
        init();
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        // getExtras() must return a bundle here; an absent or empty "selectType" keeps the "multi"
        // default.
        String types = this.getIntent().getExtras().getString("selectType");
        if (types != null && !types.equals(""))
        {
            selectType = types;
        }
        if (selectType.equals("multi"))
        {
            selectallView.setVisibility(View.VISIBLE);
            relatedView.setVisibility(View.VISIBLE);
            selectallTextView.setVisibility(View.VISIBLE);
            relatedTextView.setVisibility(View.VISIBLE);
        }
        else
        {
            selectallView.setVisibility(View.INVISIBLE);
            relatedView.setVisibility(View.INVISIBLE);
            selectallTextView.setVisibility(View.INVISIBLE);
            relatedTextView.setVisibility(View.INVISIBLE);
        }

        // Read before pareparDis runs, because the starting check marks come from this list.
        selectDeptInfos = (List<WorkFlowFieldInfo>) TmpRefer.getValue("selectDeptInfos");

        if (departInfoList == null || departInfoList.isEmpty())
        {
            // Departments are only queried when none are loaded yet; 100 is passed through to the
            // query as given.
            departInfoList = ContactDBService.getAllDeparts(this, 100);
            if (departInfoList == null || departInfoList.size() == 0)
            {
                this.showToast("没有任何部门信息");
                finish();
                // Returning here skips wiring the buttons, since the activity is already
                // finishing.
                return;
            }
        }
        pareparDis(orgList, departInfoList, this);

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectDepartmentActivity.this.finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A list that came from TmpRefer is cleared and refilled in place, so the earlier
                // entries are replaced, not merged.
                if (selectDeptInfos != null)
                    selectDeptInfos.clear();
                    else
                        selectDeptInfos = new ArrayList<WorkFlowFieldInfo>();
                for (ContactInfoNew contact : orgList)
                {
                    if (contact.isChecked())
                    {
                        WorkFlowFieldInfo staffCont = new WorkFlowFieldInfo();
                        // Each chosen department becomes a field whose name is the department id
                        // and whose value is its display name; pareparDis reads the name back as
                        // the id when the screen opens again.
                        staffCont.setAppFieldName(contact.getID());
                        staffCont.setAppFieldValue(contact.getDisplayName());
                        selectDeptInfos.add(staffCont);
                    }
                }
                Intent intent = new Intent();
                TmpRefer.putValue("selectDeptInfos", selectDeptInfos);
                // Only the result code goes back to the caller, which has to read the selection
                // from TmpRefer.
                SelectDepartmentActivity.this.setResult(RESULT_OK);
                SelectDepartmentActivity.this.finish();
            }
        });

        fordallView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isFoldAll = !isFoldAll;
                foldAllOrNo(isFoldAll);
            }
        });

        relatedView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isRelatedChild = !isRelatedChild;
                if (isRelatedChild)
                {
                    // The icon and label show the action the next tap performs, so while children
                    // are related the "cancel" variant is shown.
                    relatedView.setImageResource(R.drawable.related_no);
                    relatedTextView.setText(getString(R.string.relatedcancle));
                }
                else
                {
                    relatedView.setImageResource(R.drawable.related_yes);
                    relatedTextView.setText(getString(R.string.related));
                }
                adapter.setRelatedChild(isRelatedChild);
            }
        });

        selectallView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isSelectAll = !isSelectAll;
                selectAllOrNo(isSelectAll);
            }
        });
    }

    /**
     * Builds one row per department, in the order given. The depth is the layer string length
     * divided by 5, so a 10-character layer gives level 2. The first row is shown and expanded,
     * level-2 rows are shown, and other rows keep the ContactInfoNew defaults. A row is marked
     * collected when the next row has a longer layer. For example, a 5-character layer followed by
     * a 10-character one gives true, and two 10-character layers in a row give false. Because each
     * row is compared only with the next one, children must directly follow their parent, and the
     * last row is always false.
     */
    private void pareparDis(List<ContactInfoNew> orglists, List<DepartInfo> departInfoList, Context context) {
        boolean first = true;
        // Keys are the department ids from the earlier selection; only membership is tested, so
        // each key is also stored as its value.
        HashMap<String, String> selectMap = new HashMap<String, String>();
        if (selectDeptInfos != null && selectDeptInfos.size() > 0)
        {
            for (WorkFlowFieldInfo departInfo : selectDeptInfos)
            {
                selectMap.put(departInfo.getAppFieldName(), departInfo.getAppFieldName());
            }
        }
        for (int i = 0; i < departInfoList.size(); i++)
        {
            ContactInfoNew org = new ContactInfoNew();
            org.setLeverStr(departInfoList.get(i).getLayer());
            String departName = departInfoList.get(i).getDeptName();
            org.setDisplayName(departName);
            org.setID(departInfoList.get(i).getDeptId());
            int currentDepartLever = departInfoList.get(i).getLayer().length() / 5;
            org.setLever(currentDepartLever);
            if (first)
            {
                org.setIsShowing(1);
                org.setFold(false);
            }
            else if (currentDepartLever == 2)
            {
                org.setIsShowing(1);
            }
            if (selectMap.containsKey(departInfoList.get(i).getDeptId()))
            {
                org.setChecked(true);
            }
            if (i == departInfoList.size() - 1)
            {
                org.setCollected(false);
            }
            else
            {
                if (departInfoList.get(i).getLayer().length() >= departInfoList.get(i + 1).getLayer().length())
                {
                    org.setCollected(false);
                }
                else
                {
                    org.setCollected(true);
                }
            }
            first = false;
            orglists.add(org);
        }
        // The mode is set after the rows are built, so the adapter's single or multiple handling
        // covers the whole list.
        adapter.setSigleOrMulti(selectType);
        adapter.notifyDataSetChanged();
    }

    /**
     * The icon and label switch to the opposite action, then every row's check state is
     * overwritten, which discards earlier picks made one by one.
     */
    private void selectAllOrNo(boolean isAll) {
        if (isAll)
        {
            selectallView.setImageResource(R.drawable.selectall_no);
            selectallTextView.setText(getString(R.string.selectallcancle));
        }
        else
        {
            selectallView.setImageResource(R.drawable.selectall_yes);
            selectallTextView.setText(getString(R.string.selectall));
        }
        if (orgList != null && orgList.size() > 0)
        {
            for (ContactInfoNew org : orgList)
            {
                if (isAll)
                {
                    org.setChecked(true);
                }
                else
                {
                    org.setChecked(false);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * When isAll is true, every row is expanded and shown. Otherwise the tree collapses to its
     * top: the first row stays expanded, level-2 rows stay visible but folded, and all deeper rows
     * are hidden and folded. Nothing changes in the rows when orgList is empty.
     */
    private void foldAllOrNo(boolean isAll) {
        if (isAll)
        {
            fordallView.setImageResource(R.drawable.fold_yes);
            foldTextView.setText(getString(R.string.foldall));
        }
        else
        {
            fordallView.setImageResource(R.drawable.fold_no);
            foldTextView.setText(getString(R.string.foldallcancle));
        }
        if (this.orgList != null && this.orgList.size() > 0)
        {
            boolean first = true;
            for (ContactInfoNew org : this.orgList)
            {
                if (isAll)
                {
                    org.setFold(false);
                    org.setIsShowing(1);
                }
                else
                {
                    if (first)
                    {
                        org.setFold(false);
                        org.setIsShowing(1);
                    }
                    else
                    {
                        if (org.getLever() == 2)
                        {
                            org.setFold(true);
                            org.setIsShowing(1);
                        }
                        else
                        {
                            org.setIsShowing(0);
                            org.setFold(true);
                        }
                    }
                }
                // Only the first row of the list gets the root treatment.
                first = false;
            }
            adapter.notifyDataSetChanged();
        }
    }
}
