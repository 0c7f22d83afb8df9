/*
 * Lets the user pick stations for the current account and returns the choice through TmpRefer
 * under "selectStationInfos". onCreate binds an adapter to the empty stationInfos list, and init
 * fills that list from the database. init marks each station checked when its id is in the earlier
 * selection and wires the back and OK buttons. OK copies the checked stations into the selection
 * list, and the caller reads them from there.
 */
package com.lanbevia.common.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.lanbevia.common.adapter.SelectStationsAdapter;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.StationInfo;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.TmpRefer;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选择岗位
 */
public class SelectStationsActivity extends BaseActivity {

    private Button backButton;
    private Button okButton;

    private ListView listView;
    private SelectStationsAdapter adapter;
    /**
     * Shared by reference with the adapter, so it is filled with addAll and not reassigned.
     */
    private List<StationInfo> stationInfos;

    /**
     * Forwarded to the adapter to choose single or multiple selection.
     */
    private String selectType = "multi";
    private List<StationInfo> selectInfos;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.selectstationslayout);

        backButton = (Button) findViewById(R.id.selectstation_back);
        okButton = (Button) findViewById(R.id.selectstation_ok);

        listView = (ListView) findViewById(R.id.selectstation_listview);

        stationInfos = new ArrayList<StationInfo>();

        adapter = new SelectStationsAdapter(this, stationInfos);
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

        // Earlier selection, used only to set the starting check marks.
        selectInfos = (List<StationInfo>) TmpRefer.getValue("selectStationInfos");
        if (stationInfos == null || stationInfos.isEmpty())
        {
            // Stations are loaded for the account id from C6InfoManger; the list is empty only on
            // first entry, so this runs once per creation.
            stationInfos.addAll(ContactDBService.getStations(C6InfoManger.getInstance().getAccountId(), this));
            if (stationInfos != null && !stationInfos.isEmpty())
            {
                HashMap<String, String> selectMap = new HashMap<String, String>();
                if (selectInfos != null && selectInfos.size() > 0)
                {
                    for (StationInfo Info : selectInfos)
                    {
                        selectMap.put(Info.getStationId(), Info.getStationId());
                    }
                }
                // Each loaded station gets an explicit check state, so an id missing from the
                // earlier selection always starts unchecked.
                for (StationInfo Info : stationInfos)
                {
                    if (selectMap.containsKey(Info.getStationId()))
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
                this.showToast("没有任何岗位信息");
                finish();
            }
        }

        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectStationsActivity.this.finish();
            }
        });
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing and refilling in place means the result holds exactly the stations
                // checked now, not a merge with the earlier ones.
                if (selectInfos != null)
                    selectInfos.clear();
                    else
                        selectInfos = new ArrayList<StationInfo>();
                for (StationInfo stationInfo : stationInfos)
                {
                    if (stationInfo.isChecked())
                    {
                        // The loaded StationInfo objects are stored directly, with their checked
                        // flag set.
                        selectInfos.add(stationInfo);
                    }
                }
                Intent intent = new Intent();
                TmpRefer.putValue("selectStationInfos", selectInfos);
                // The result intent carries no data; the selection travels through TmpRefer.
                SelectStationsActivity.this.setResult(RESULT_OK);
                SelectStationsActivity.this.finish();
            }
        });
    }
}
