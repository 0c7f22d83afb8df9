/*
 * Lets the user pick positions for the current account and returns the choice through TmpRefer
 * under "selectPositionInfos". onCreate binds an adapter to the empty positionsInfos list, then
 * init fills that same list from the database. init also checks the entries whose id is in the
 * earlier selection and wires the buttons. The OK handler gathers the checked entries back into
 * the selection list.
 */
package com.lanbevia.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanbevia.common.adapter.SelectPositionsAdapter;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.PositionsInfo;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.TmpRefer;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择职务
 */
public class SelectPositionsActivity extends BaseActivity {

    private Button backButton;
    private Button okButton;

    private ListView listView;
    private SelectPositionsAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is filled with addAll and not reassigned.
     */
    private List<PositionsInfo> positionsInfos;

    /**
     * Forwarded to the adapter to switch between single and multiple choice.
     */
    private String selectType = "multi";
    private List<PositionsInfo> selectInfos;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.selectpositionslayout);

        backButton = (Button) findViewById(R.id.selectposition_back);
        okButton = (Button) findViewById(R.id.selectposition_ok);

        listView = (ListView) findViewById(R.id.selectposition_listview);

        positionsInfos = new ArrayList<PositionsInfo>();

        adapter = new SelectPositionsAdapter(this, positionsInfos);
        listView.setAdapter(adapter);

        init();
    }

    /**
     * 初始化
     */
    @Override
    public void init() {
        String types = this.getIntent().getExtras().getString("selectType");
        if (types != null && !types.equals(""))
        {
            selectType = types;
        }

        // Earlier selection, used only to decide which loaded positions start checked.
        selectInfos = (List<PositionsInfo>) TmpRefer.getValue("selectPositionInfos");
        if (positionsInfos == null || positionsInfos.isEmpty())
        {
            // Positions are read for the account id held by C6InfoManger; the list is only empty
            // on first entry, so the load runs once per creation.
            positionsInfos.addAll(ContactDBService.getPositions(C6InfoManger.getInstance().getAccountId(), this));
            if (positionsInfos != null && !positionsInfos.isEmpty())
            {
                HashMap<String, String> selectMap = new HashMap<String, String>();
                if (selectInfos != null && selectInfos.size() > 0)
                {
                    for (PositionsInfo Info : selectInfos)
                    {
                        selectMap.put(Info.getPositionsId(), Info.getPositionsId());
                    }
                }
                // Every loaded entry's check flag is set explicitly, so a flag left on the objects
                // is cleared when its id is not in the earlier selection.
                for (PositionsInfo Info : positionsInfos)
                {
                    if (selectMap.containsKey(Info.getPositionsId()))
                    {
                        Info.setChecked(true);
                    }
                    else
                    {
                        Info.setChecked(false);
                    }
                }
                adapter.setSigleOrMulti(selectType);
                adapter.notifyDataSetChanged();
            }
            else
            {
                this.showToast("没有任何职务信息");
                finish();
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectPositionsActivity.this.finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selection list is cleared and refilled in place, so the caller gets exactly
                // the entries checked now.
                if (selectInfos != null)
                    selectInfos.clear();
                    else
                        selectInfos = new ArrayList<PositionsInfo>();
                for (PositionsInfo positionsInfo : positionsInfos)
                {
                    if (positionsInfo.isChecked())
                    {
                        // The loaded PositionsInfo objects themselves go into the selection, each
                        // with its checked flag set.
                        selectInfos.add(positionsInfo);
                    }
                }
                Intent intent = new Intent();
                TmpRefer.putValue("selectPositionInfos", selectInfos);
                // Only RESULT_OK is set here; the caller reads the chosen positions from TmpRefer.
                SelectPositionsActivity.this.setResult(RESULT_OK);
                SelectPositionsActivity.this.finish();
            }
        });
    }
}
