/*
 * Lets the user pick message or workflow recipients from the company contacts, using two tabs that
 * share one ListView. One tab is a flat contact list with a search header and a letter side bar;
 * the other is a department tree built by pareparDis. init loads contacts and departments and
 * starts two AsyncTasks: initListCheckStatus pre-checks earlier picks and orders the flat list,
 * and preparGroupData builds the tree. Each task reports through handler with message 1 or 2, and
 * the flags contactsBtClick and OrganizationBtClick decide whether a result is shown. Check marks
 * live on ContactInfoNew objects shared between the tabs, and saving writes the checked ones to
 * TmpRefer.
 */
package com.lanbevia.common.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanbevia.common.adapter.ContactsSelectOrgListAdapter;
import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.entity.DepartInfo;
import com.lanbevia.common.entity.WorkFlowFieldInfo;
import com.lanbevia.common.interfaces.C6InfoManger;
import com.lanbevia.common.services.GetLocallocalContacsService;
import com.lanbevia.common.util.BaseActivity;
import com.lanbevia.common.util.Configure;
import com.lanbevia.common.util.ContactsManager;
import com.lanbevia.common.util.TmpRefer;
import com.lanbevia.common.view.LetterView;
import com.jinher.commonlib.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SelectCallReceiverActivity extends BaseActivity {

    private ContactDBService contactDBService;

    private Button cancelbt;
    private Button savebt;
    private EditText searchText;
    /** 字母提示蒙层 */
    private RelativeLayout overlay;
    private BaseAdapter adapter;
    /**
     * Main-department contacts ordered checked first, then collected, then the rest; initListData
     * builds it, and search, save and cancel all read from it.
     */
    private LinkedList<ContactInfoNew> combinedContactlist;
    /**
     * Filtered view of combinedContactlist that ListAdapter holds; it is refilled in place rather
     * than replaced, so the adapter keeps seeing the current contents.
     */
    private ArrayList<ContactInfoNew> matchContactlist;
    /**
     * In single-select mode, the entries that initListCheckStatus matched for an earlier pick.
     */
    public LinkedList<ContactInfoNew> sigleSelectNews;

    /**
     * This activity's own list of company contacts; init fills it with addAll and the receiver
     * with the copy constructor, so clearing it leaves ContactsManager's list alone.
     */
    public LinkedList<ContactInfoNew> contactList;

    private String senderId;
    private Handler handler;
    /**
     * Set only when message 1 is handled while the contacts tab is active; it gates the options
     * menu and the organization tab button.
     */
    private boolean getContactsDone;

    /**
     * Contacts keyed by ID, "__" and main-department flag, e.g. "123__1" for a main entry and
     * "123__0" for a part-time one, so one ID can check both entries.
     */
    private HashMap<String, ContactInfoNew> hashMap;
    private LinkedList<ContactInfoNew> receiverObjList;
    private LinkedList<WorkFlowFieldInfo> receiverObjListFromWork;

    private RelativeLayout searchRelativeLayout;
    // 蒙层回弹检测
    private OverlayThread overlayThread;
    /**
     * Maps a letter to its list position for the side bar; positions are one more than the adapter
     * index because the search header sits at position 0.
     */
    private HashMap<String, Integer> alphaIndexer;
    private ListView selectReceiverlv;
    private LetterView letterListView;
    /**
     * Number of checked rows pinned at the top of the flat list; together with collectNum it marks
     * where getLetter starts drawing letter headers. ListAdapter.getCount recounts both.
     */
    private int selectedNum = 0;
    private int collectNum = 0;
    private Menu menu;
    private boolean fromMatch = false;

    private String fromType="";
    /**
     * Which tab is active; the handler and the options menu read these to drop results meant for
     * the other tab.
     */
    private boolean contactsBtClick = true;
    private boolean OrganizationBtClick = false;

    private Button contactsBt;
    private Button OrganizationBt;
    private ListView personListView;
    private ProgressBar bar;
    private List<DepartInfo> departInfoList;
    private List<ContactInfoNew> displayList;

    private ContactsSelectOrgListAdapter orgAdapter;

    private Bundle bundle;

    /**
     * "multi" shows checkboxes; any other non-empty selectType from the extras shows radio buttons
     * and allows a single pick.
     */
    private String selectType = "multi";

    /**
     * Entries that appear more than once in the department list under the same tag and ID, so
     * checking one copy checks all of them.
     */
    private HashMap<String, LinkedList<ContactInfoNew>> multioInfos;

    private LinkedList<ContactInfoNew> selectList = new LinkedList<ContactInfoNew>();

    private LinkedList<ContactInfoNew> unselectList = new LinkedList<ContactInfoNew>();

    private LinkedList<ContactInfoNew> hasCollectList = new LinkedList<ContactInfoNew>();

    /**
     * Number of checked contacts when the flat list was built; cancel uses it to restore the first
     * preSelectNum entries.
     */
    private int preSelectNum;

    /** 列表显示的Title */
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.select_callreceiver_layout);

        personListView = (ListView) findViewById(R.id.select_callreceiver_layout_listView);
        letterListView = (LetterView) findViewById(R.id.select_callreceiver_layout_listView2);
        cancelbt = (Button) findViewById(R.id.select_callreceiver_layout_cancel);
        savebt = (Button) findViewById(R.id.select_callreceiver_layout_save);
        searchRelativeLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.select_callreceiver_search_text_layout, null);
        searchText = (EditText) searchRelativeLayout.findViewById(R.id.select_callreceiver_layout_searchet);
        searchText.addTextChangedListener(watcher);
        // The header takes ListView position 0, which is why rememberAlpha stores each position as
        // the index plus one.
        personListView.addHeaderView(searchRelativeLayout);

        contactsBt = (Button) findViewById(R.id.contacts_layout_lianxiren);
        OrganizationBt = (Button) findViewById(R.id.contacts_layout_zuzhijiegou);

        title = (TextView) findViewById(R.id.select_callreceiver_layout_title);
        bar = (ProgressBar) findViewById(R.id.progress);

        // 设置SideBar的监听方法
        letterListView.setOnTouchingLetterChangedListener(new LetterListViewListener());

        alphaIndexer = new HashMap<String, Integer>();

        overlayThread = new OverlayThread();

        // The letter popup is a separate window added through WindowManager; onDestroy removes it.
        initOverlay();

        selectReceiverlv = (ListView) findViewById(R.id.select_callreceiver_layout_listView);

        init();
    }

    @Override
    public void init() {
        // Extras are optional; without them senderId stays null, fromType stays "" and selectType
        // stays "multi".
        bundle = getIntent().getExtras();
        if (bundle != null) {
            senderId = bundle.getString("senderId");

            if (bundle.getString("fromType") != null) {
                fromType = bundle.getString("fromType");
            }
            String types = bundle.getString("selectType");
            if (types != null && !types.equals("")) {
                selectType = types;
            }
        }

        // Save and search stay inert until handler message 1 arrives.
        savebt.setClickable(false);
        searchText.setClickable(false);

        // On the first call contactList is null, so the loading title and spinner are shown.
        if (contactList == null) {
            contactList = new LinkedList<ContactInfoNew>();
            bar.setVisibility(View.VISIBLE);
            title.setText("联系人加载中...");
        } else
            title.setText("人员选择");

        // Copies the entries into this activity's list instead of keeping ContactsManager's list
        // object.
        LinkedList<ContactInfoNew> contactsTmp = ContactsManager.getInstance().getCompanyContacts(this);
        if (contactsTmp != null) {
            contactList.clear();
            contactList.addAll(contactsTmp);
        }

        if (departInfoList == null || departInfoList.isEmpty()) {
            // Departments are loaded once and reused if init runs again.
            departInfoList = ContactDBService.getAllDeparts(this, 100);
        }

        // With contacts already available, the screen opens on the organization tab with both tab
        // buttons locked, and both background tasks start; the handler assigned below receives
        // their results.
        if (contactList != null && !contactList.isEmpty()) {
            bar.setVisibility(View.VISIBLE);
            OrganizationBt.setClickable(false);
            contactsBt.setClickable(false);
            ContactSelectActivity.restartContacts(contactList);
            changeOrgView();
            initListCheckStatus();
            preparGroupData();
        } else {
            // The returned list is not used here; the receiver registered below rebuilds both
            // views when GETCOMPANYCONTACTS_HASDONE is broadcast.
            ContactsManager.getInstance().getCompanyContacts(SelectCallReceiverActivity.this);
        }

        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message 1 from dealMessage means the flat list is ready. If the organization tab
                // is active, only the title and spinner change, and getContactsDone stays false.
                if (msg.what == 1) {
                    title.setText("人员选择");
                    bar.setVisibility(View.GONE);
                    if (!contactsBtClick) {
                        return;
                    }
                    setAdapter(matchContactlist);
                    savebt.setClickable(true);
                    adapter.notifyDataSetChanged();
                    searchText.setClickable(true);
                    savebt.setClickable(true);
                    getContactsDone = true;
                }

                if (msg.what == 2) {
                    // Message 2 from preparGroupData. orgAdapter and multioInfos are built from
                    // displayList the first time only; later messages just rebind them.
                    if (orgAdapter == null) {
                        orgAdapter = new ContactsSelectOrgListAdapter(SelectCallReceiverActivity.this, displayList);
                        multioInfos = getPartTimeUsers(displayList);
                        orgAdapter.setMultiInfos(multioInfos);
                    }

                    title.setText("人员选择");
                    bar.setVisibility(View.GONE);

                    Configure.PrintLn("从这个地方过了吗");
                    savebt.setClickable(true);
                    OrganizationBt.setClickable(false);
                    contactsBt.setClickable(true);

                    // The buttons are updated even on the contacts tab, but the list switches to
                    // the tree only while the organization tab is active.
                    if (!OrganizationBtClick)
                        return;

                    personListView.setAdapter(orgAdapter);
                    orgAdapter.setMultiSelectOrNo(selectType);
                    orgAdapter.notifyDataSetChanged();
                }
                super.handleMessage(msg);
            }
        };

        // When loading finishes, reloads from ContactsManager and repeats the steps init takes
        // with a filled list, including switching to the organization tab.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                LinkedList<ContactInfoNew> contactsList = ContactsManager.getInstance().getCompanyContacts(
                        SelectCallReceiverActivity.this);
                if (contactsList != null) {
                    contactList = new LinkedList<ContactInfoNew>(contactsList);
                }
                ContactSelectActivity.restartContacts(contactList);
                changeOrgView();
                initListCheckStatus();
                preparGroupData();
            }
        };

        IntentFilter filter = new IntentFilter(GetLocallocalContacsService.GETCOMPANYCONTACTS_HASDONE);
        // Registered here and unregistered in onDestroy.
        registerReceiver(receiver, filter);
        receiverObjList = new LinkedList<ContactInfoNew>();
        receiverObjListFromWork = new LinkedList<WorkFlowFieldInfo>();
        cancelbt.setText(getString(R.string.cancle));
        savebt.setText(getString(R.string.ok));
        cancelbt.setOnClickListener(new CancelClickListener());
        contactsBt.setOnClickListener(new ContactsButtonClickListener());
        OrganizationBt.setOnClickListener(new OrgButtonClickListener());
        savebt.setOnClickListener(new SaveClickListener());
    }

    /**
     * Clears every check, then re-checks from one source: the workflow receivers, or the reply-all
     * IDs, or the sender. It then re-checks the earlier selection from TmpRefer. Each ID checks
     * both its "__1" and its "__0" entry. Main-department entries then go through initListData,
     * and onPostExecute hands the result to dealMessage.
     */
    private void initListCheckStatus() {
        new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Earlier selection left in TmpRefer by the caller; null or empty means there is
                // none.
                LinkedList<ContactInfoNew> value = (LinkedList<ContactInfoNew>) TmpRefer.getValue("receiveObjectList");
                //遍历当前联系人list，过滤出已选择的联系人
                selectedNum = 0;
                // Both counts restart here because initListData only adds to them.
                collectNum = 0;


                LinkedList<ContactInfoNew> noPart_timerList = new LinkedList<ContactInfoNew>();

                if (contactList != null && !contactList.isEmpty()) {
                    hashMap = new HashMap<String, ContactInfoNew>();

                    // Clearing every check first means only the sources below decide what starts
                    // checked.
                    for (ContactInfoNew contactInfoNew : contactList) {
                        if (contactInfoNew.isChecked())
                            contactInfoNew.setChecked(false);

                        hashMap.put(contactInfoNew.getID() + "__" + contactInfoNew.getMainDep(), contactInfoNew);

                        // Only main-department entries (flag 1) go into the flat list; part-time
                        // entries are reached only through hashMap.
                        if (contactInfoNew.getMainDep() == 1)
                            noPart_timerList.add(contactInfoNew);
                    }
                }

                if (fromType.equals("workFlow")) {
                    List<WorkFlowFieldInfo> fromWorkFolwList = (List<WorkFlowFieldInfo>) TmpRefer.getValue("receiver");
                    if (fromWorkFolwList != null && fromWorkFolwList.size() > 0) {
                        for (WorkFlowFieldInfo fInfo : fromWorkFolwList) {
                            if (hashMap.containsKey(fInfo.getAppFieldName() + "__1")) {
                                hashMap.get(fInfo.getAppFieldName() + "__1").setChecked(true);
                            }

                            if (hashMap.containsKey(fInfo.getAppFieldName() + "__0")) {
                                hashMap.get(fInfo.getAppFieldName() + "__0").setChecked(true);
                            }
                        }

                    }
                }else {
                    // The sender is checked only when there is no reply-all string and no earlier
                    // selection.
                    if (senderId != null) {
                        String replyAllIdsStr = (String) TmpRefer.getValue("replyAllIdsString");
                        if (replyAllIdsStr != null) {
                            // For example, "12,34" checks 12__1, 12__0, 34__1 and 34__0 where
                            // those keys exist.
                            String[] idsStr = replyAllIdsStr.split(",");
                            if (idsStr.length > 0) {
                                for (int i = 0; i < idsStr.length; i++) {
                                    String currentId = idsStr[i];

                                    if (hashMap.containsKey(currentId + "__1")) {
                                        hashMap.get(currentId + "__1").setChecked(true);
                                    }

                                    if (hashMap.containsKey(currentId + "__0")) {
                                        hashMap.get(currentId + "__0").setChecked(true);
                                    }
                                }
                            }

                        }else {
                            //当回复全部模式下回复全部人员为空时进行如下回复人员判断
                            //如果当前选择人员为空进行收信人判断
                            if (value == null || value.isEmpty()) {
                                for (ContactInfoNew contactInfoNew : contactList) {
                                    if (contactInfoNew.getID().equals(senderId)) {
                                        contactInfoNew.setChecked(true);
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                if (value != null && !value.isEmpty()) {
                    for (ContactInfoNew infoNew : value) {
                        // In single mode the list is emptied for every earlier pick, so after the
                        // loop it holds only the entries matched for the last ID in value.
                        if (!selectType.equals("multi")) {
                            if (sigleSelectNews != null)
                                sigleSelectNews.clear();
                            else
                                sigleSelectNews = new LinkedList<ContactInfoNew>();
                        }

                        if (hashMap.containsKey(infoNew.getID() + "__1")) {
                            hashMap.get(infoNew.getID() + "__1").setChecked(true);

                            if (!selectType.equals("multi"))
                                sigleSelectNews.add(hashMap.get(infoNew.getID() + "__1"));

                        }

                        if (hashMap.containsKey(infoNew.getID() + "__0")) {
                            hashMap.get(infoNew.getID() + "__0").setChecked(true);

                            if (!selectType.equals("multi"))
                                sigleSelectNews.add(hashMap.get(infoNew.getID() + "__0"));

                        }
                    }
                }

                // Runs on the background thread and replaces combinedContactlist.
                initListData(noPart_timerList);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Shows the rebuilt list if the contacts tab is open or its list was already filled.
                if (handler != null && (contactsBtClick || matchContactlist != null)) {
                    preparListData();
                }
            }
        }.execute();
    }

    /**
     * Sorts the main entries into checked, collected-but-unchecked and other, and joins them in
     * that order. For example, A checked, B collected, C neither and D checked give [A, D, B, C],
     * selectedNum 2, collectNum 1 and preSelectNum 2.
     */
    private void initListData(LinkedList<ContactInfoNew> noPart_timerList) {
        if (selectList != null)
            selectList.clear();
        else
            selectList = new LinkedList<ContactInfoNew>();

        if (unselectList != null)
            unselectList.clear();
        else
            unselectList = new LinkedList<ContactInfoNew>();

        if (hasCollectList != null)
            hasCollectList.clear();
        else
            hasCollectList = new LinkedList<ContactInfoNew>();

        LinkedList<ContactInfoNew> combined = new LinkedList<ContactInfoNew>();
        if (noPart_timerList != null && noPart_timerList.size() > 0) {
            for (ContactInfoNew contact : noPart_timerList) {
                if (contact.isChecked()) {
                    selectList.add(contact);
                    ++selectedNum;
                } else {
                    if (contact.isCollected()) {
                        ++collectNum;
                        hasCollectList.add(contact);
                    } else {
                        unselectList.add(contact);
                    }
                }
            }

            combined.addAll(selectList);
            combined.addAll(hasCollectList);
            combined.addAll(unselectList);
        }
        combinedContactlist = combined;

        // Cancel relies on the checked entries being first and numbering preSelectNum.
        preSelectNum = selectedNum;
    }

    /**
     * Forwards to dealMessage; the flat list appears when handler processes message 1.
     */
    public void preparListData() {
        dealMessage(handler);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void preparGroupData() {
        AsyncTask<Void, LinkedList<ContactInfoNew>, Void> selectCallOrgTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Display-order values for the current account; when present, contacts are
                // regrouped by them before the tree is built.
                List<Integer> order = ContactDBService.getUserorders(C6InfoManger.getInstance().getAccountId(), SelectCallReceiverActivity.this);

                if (order != null && order.size() > 0) {
                    // The clone is shallow, so contactList keeps its order while the same
                    // ContactInfoNew objects go into the tree, and checks made in one tab show in
                    // the other.
                    LinkedList<ContactInfoNew> newContactlist = (LinkedList<ContactInfoNew>) contactList.clone();
                    LinkedList<ContactInfoNew> orderList = new LinkedList<ContactInfoNew>();
                    int i;

                        // Walking from the end lets remove(i) drop an entry without shifting the
                        // ones still to visit. Order-0 entries come first, in reverse. For
                        // example, orders [5, 0, 3, 0] with order list [3, 5] give the fourth
                        // entry, the second, then the 3 entry, then the 5 entry. Entries with a
                        // nonzero order missing from the list are not copied to orderList.
                        for (i = newContactlist.size() - 1; i > -1; i--) {
                            if (newContactlist.get(i).getUserOrder() == 0) {
                                orderList.add(newContactlist.get(i));
                                newContactlist.remove(i);
                            }
                        }
                        for (i = 0; i < order.size(); i++) {
                            for (int j = newContactlist.size() - 1; j > -1; j--) {
                                if (newContactlist.get(j).getUserOrder() == order.get(i)) {
                                    orderList.add(newContactlist.get(j));
                                    newContactlist.remove(j);
                                }
                            }
                        }

                    displayList = pareparDis(orderList, departInfoList, SelectCallReceiverActivity.this);
                } else {
                    displayList = pareparDis(contactList, departInfoList, SelectCallReceiverActivity.this);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // On the UI thread, after init has assigned handler.
                if (handler != null) {
                    Message msg = new Message();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            }
        };

        // A tree built earlier is reused without a new task. Otherwise, where the SDK allows, the
        // task runs on the thread pool, so it can run alongside initListCheckStatus, which uses
        // execute().
        if (displayList != null && !displayList.isEmpty()) {
            bar.setVisibility(View.GONE);
            personListView.setAdapter(orgAdapter);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            selectCallOrgTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            selectCallOrgTask.execute();
        }
    }

    /**
     * Does nothing until initListCheckStatus has built combinedContactlist; that task calls this
     * again when it finishes.
     */
    private void dealMessage(final Handler handler) {
        if (combinedContactlist == null) {
            return;
        }
        // Once matchContactlist exists it is refilled in place, because ListAdapter keeps a
        // reference to that same list.
        if (matchContactlist == null) {
            matchContactlist = new ArrayList<ContactInfoNew>(combinedContactlist);
        } else {
            matchContactlist.clear();
            matchContactlist.addAll(combinedContactlist);
        }

        // The letter index must match the new contents before the list is shown.
        rememberAlpha();

        Message msg = new Message();
        msg.what = 1;

        // The message is posted, so it is handled after the current UI work; for example, after
        // ContactsButtonClickListener has set contactsBtClick.
        handler.sendMessage(msg);
    }

    /**
     * Groups non-group entries by tag and ID and keeps only keys seen more than once, listing the
     * first copy followed by the later ones. For example, three entries with tag 0 and ID 7 give
     * "0_7" mapped to all three, while an entry seen once gets no key.
     */
    private HashMap<String, LinkedList<ContactInfoNew>> getPartTimeUsers(List<ContactInfoNew> lists) {
        HashMap<String, ContactInfoNew> nuMap = new HashMap<String, ContactInfoNew>();
        HashMap<String, LinkedList<ContactInfoNew>> retInfo = new HashMap<String, LinkedList<ContactInfoNew>>();
        for (ContactInfoNew contactInfoNew : lists) {
            if (!contactInfoNew.isGroup()) {
                String keyId = contactInfoNew.getTag() + "_" + contactInfoNew.getID();
                if (nuMap.get(keyId) == null) {
                    nuMap.put(keyId, contactInfoNew);
                } else {
                    if (retInfo.get(keyId) == null) {
                        LinkedList<ContactInfoNew> infoNews = new LinkedList<ContactInfoNew>();
                        infoNews.add(nuMap.get(keyId));
                        infoNews.add(contactInfoNew);
                        retInfo.put(keyId, infoNews);

                    } else {
                        retInfo.get(keyId).add(contactInfoNew);
                    }
                }
            }
        }

        if (nuMap != null)
            nuMap.clear();
        return retInfo;
    }

    /**
     * Switches the tab visuals and flags to the organization tab, and hides the search header by
     * pulling it up with negative top padding.
     */
    private void changeOrgView() {
        OrganizationBt.setBackgroundResource(R.drawable.tab_bg_select);
        contactsBt.setBackgroundResource(R.drawable.tab_bg_nor);
        bar.setVisibility(View.VISIBLE);

        contactsBtClick = false;
        OrganizationBtClick = true;
        OrganizationBt.setTextColor(getResources().getColor(R.color.tab_content_select));
        contactsBt.setTextColor(getResources().getColor(R.color.tab_content_nor));
        letterListView.setVisibility(View.GONE);

        // Before layout the header height is 0, so the offset is estimated as 90 times densityDpi
        // / 160 in integer division: 480 dpi gives -270, and 240 dpi gives -90 because 240/160 is
        // 1.
        if (searchRelativeLayout.getHeight() == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            dm = getApplicationContext().getResources().getDisplayMetrics();

            searchRelativeLayout.setPadding(0, (dm.densityDpi / 160 * -1) * 90, 0, 0);
        } else {
            searchRelativeLayout.setPadding(0, searchRelativeLayout.getHeight() * -1, 0, 0);
        }

    }

    /**
     * Each letter maps to the first position of its run in matchContactlist, plus one for the
     * header, and "#" starts at 0, the header. For example, names Adam, Amy, Bob give A→1 and B→3.
     * A later run of the same letter overwrites the earlier position, and a "#" run replaces the
     * 0.
     */
    private void rememberAlpha() {
        alphaIndexer.clear();
        alphaIndexer.put("#", 0);
        if (matchContactlist != null) {
            for (int i = 0; i < matchContactlist.size(); i++) {

                String currentStr = getAlpha(matchContactlist.get(i).getPinYin_Name());
                String previewStr = (i - 1) >= 0 ? getAlpha(matchContactlist.get(i - 1).getPinYin_Name()) : " ";

                if (!previewStr.equals(currentStr)) {
                    String name = getAlpha(matchContactlist.get(i).getPinYin_Name());
                    alphaIndexer.put(name, i + 1);
                }
            }
        }
    }

    // 回弹函数
    private class OverlayThread implements Runnable {
        /**
         * Posted with a delay by the side bar listener, and cancelled when a new letter is
         * touched.
         */
        public void run() {
            overlay.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The menu appears only on the contacts tab, once the flat list has loaded.
        return contactsBtClick && getContactsDone;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.menu = menu;
        menu.add(0, Menu.FIRST, 1, getString(R.string.selectall)).setIcon(android.R.drawable.checkbox_on_background);
        menu.add(0, Menu.FIRST + 1, 2, getString(R.string.unselectall)).setIcon(android.R.drawable.checkbox_off_background);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Both items act on matchContactlist, so only entries passing the current search change;
     * duplicates in multioInfos are not touched here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == Menu.FIRST) {
            for (ContactInfoNew contactInfo : matchContactlist) {
                contactInfo.setChecked(true);
            }
            title.setText("人员选择");
            adapter.notifyDataSetChanged();
        }

        if (item.getItemId() == Menu.FIRST + 1) {
            for (ContactInfoNew cin : matchContactlist) {
                cin.setChecked(false);
            }
            title.setText("人员选择");
            adapter.notifyDataSetChanged();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call creates a new ListAdapter, whose constructor also replaces and rebuilds
     * alphaIndexer.
     */
    private void setAdapter(List<ContactInfoNew> contactttList) {
        adapter = new ListAdapter(this, contactttList);
        personListView.setAdapter(adapter);
    }

    private void measureView(RelativeLayout child) {
        child.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        child.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    // 初始化汉语拼音首字母弹出提示框
    private void initOverlay() {
        LayoutInflater inflater = LayoutInflater.from(this);
        overlay = (RelativeLayout) inflater.inflate(R.layout.letterdisplay, null);
        overlay.setVisibility(View.INVISIBLE);
        // The popup window takes neither touches nor focus, so the list underneath stays usable;
        // it starts invisible until a letter is touched.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        windowManager.addView(overlay, lp);
    }

    /**
     * A null or blank string gives "#", the text "@@" is kept, a leading Latin letter is returned
     * upper-cased, and anything else gives "#". For example, "li ming" gives "L" and "3x" gives
     * "#".
     */
    private String getAlpha(String str) {
        String s = "";
        if (str == null) {
            s = "#";
        } else if (str.trim().equals("@@")) {
            s = "@@";
        } else if (str.trim().length() == 0) {
            s = "#";
        } else {
            char c = str.trim().substring(0, 1).charAt(0);
            Pattern pattern = Pattern.compile("^[A-Za-z]+$");
            if (pattern.matcher(c + "").matches()) {
                s = (c + "").toUpperCase();
            } else {
                s = "#";
            }
        }
        return s;
    }

    /**
     * Binds rows of the flat list; the counts of checked and collected entries are cached and
     * recomputed in getCount after setHasGetSelectNum(false).
     */
    private class ListAdapter extends BaseAdapter {
        private TextView alpha = null;
        private TextView name = null;
        private TextView depart = null;
        private RelativeLayout relativeLayout = null;
        private final List<ContactInfoNew> contacttList;
        private LayoutInflater inflater;
        private CheckBox checkBox;
        private RadioButton radioButton;
        private ContactInfoNew info;
        /**
         * False means selectedNum and collectNum must be recounted on the next getCount.
         */
        private boolean hasGetSelectNum = false;

        public boolean isHasGetSelectNum() {
            return hasGetSelectNum;
        }

        public void setHasGetSelectNum(boolean hasGetSelectNum) {
            this.hasGetSelectNum = hasGetSelectNum;
        }

        public ListAdapter(Context context, List<ContactInfoNew> contacttList) {
            inflater = LayoutInflater.from(context);
            this.contacttList = contacttList;

            // Replaces the shared alphaIndexer and refills it from matchContactlist, which is the
            // list both setAdapter callers pass in.
            alphaIndexer = new HashMap<String, Integer>();

            rememberAlpha();
        }

        /**
         * The recount runs once per reset, and its results drive getLetter for every row. For
         * example, two checked rows and one collected row set selectedNum 2 and collectNum 1.
         */
        public int getCount() {
            if (!hasGetSelectNum && (contacttList != null)) {
                selectedNum = 0;
                collectNum = 0;
                for (ContactInfoNew contactInfoNew : contacttList) {
                    if (contactInfoNew.isChecked())
                        selectedNum++;
                    else {
                        if (contactInfoNew.isCollected())
                            ++collectNum;
                    }
                }
                hasGetSelectNum = true;
            }
            return (contacttList == null) ? 0 : contacttList.size();
        }

        public Object getItem(int position) {
            return contacttList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Row widgets are looked up again on every call, and the adapter's view fields are
            // overwritten for each row.
            info = contacttList.get(position);

            if (convertView == null) {
                relativeLayout = (RelativeLayout) inflater.inflate(R.layout.select_callreceiver_item, null);

            } else {
                relativeLayout = (RelativeLayout) convertView;
            }

            alpha = (TextView) relativeLayout.findViewById(R.id.alpha);
            name = (TextView) relativeLayout.findViewById(R.id.select_callreceiver_item_name);
            depart = (TextView) relativeLayout.findViewById(R.id.select_callreceiver_item_depart);
            checkBox = (CheckBox) relativeLayout.findViewById(R.id.select_callreceiver_item_checkbox);
            radioButton = (RadioButton) relativeLayout.findViewById(R.id.select_callreceiver_item_radio);

            // The "on" listener is attached before setChecked below, so restoring the state calls
            // it with this row's position and writes the item's own value back.
            checkBox.setOnCheckedChangeListener(empty);
            checkBox.setTag(position);
            checkBox.setOnCheckedChangeListener(on);

            radioButton.setTag(position);
            // The radio button uses a click listener instead, so only a user tap clears the other
            // rows.
            radioButton.setOnClickListener(onClickListener);

            if (selectType.equals("multi")) {
                checkBox.setVisibility(View.VISIBLE);
                radioButton.setVisibility(View.GONE);
                if (contacttList.get(position).isChecked())
                    checkBox.setChecked(true);
                else
                    checkBox.setChecked(false);
            } else {
                checkBox.setVisibility(View.GONE);
                radioButton.setVisibility(View.VISIBLE);
                if (contacttList.get(position).isChecked())
                    radioButton.setChecked(true);
                else
                    radioButton.setChecked(false);
            }

            name.setText(info.getName());
            depart.setText(info.getDisplayName());
            // A null letter means this row has no letter header.
            String letter = getLetter(position, contacttList);
            if (letter == null) {
                alpha.setVisibility(View.GONE);
            } else {
                alpha.setVisibility(View.VISIBLE);
                alpha.setText(letter);
            }
            return relativeLayout;
        }
    }

    /**
     * Rows in the pinned block of checked and collected entries get no letter, the first row after
     * the block always gets one, and later rows get one only when it differs from the previous
     * row's. For example, with selectedNum 2 and collectNum 1, rows 0 to 2 get none and row 3
     * shows its letter. The previous row's letter comes from getFirstLetter_Name, the current
     * row's from getPinYin_Name.
     */
    private String getLetter(int position, List<ContactInfoNew> list) {
        String currentStr = null;
        ContactInfoNew info = list.get(position);
        currentStr = ContactSelectActivity.getAlpha(info.getPinYin_Name());
        String previewStr = (position - 1) >= 0 ? ContactSelectActivity.getAlpha(list.get(position - 1).getFirstLetter_Name()) : " ";
        if (position < selectedNum + collectNum) {
            currentStr = null;
        } else if (position != selectedNum + collectNum && previewStr.equals(currentStr)) {
            currentStr = null;
        }
        return currentStr;
    }

    public static void releaseStaticList() {
    }

    /**
     * initListData put the checked entries first, so re-checking the first preSelectNum entries
     * and clearing the rest restores the marks from when the list was built; nothing is written to
     * TmpRefer. When preSelectNum is 0, the current marks are left as they are.
     */
    private class CancelClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            if (combinedContactlist != null) {
                if (preSelectNum > 0) {
                    int i = 0;
                    for (@SuppressWarnings("unused")
                    ContactInfoNew contactInfo : combinedContactlist) {
                        if (i < preSelectNum) {
                            combinedContactlist.get(i).setChecked(true);
                        } else {
                            combinedContactlist.get(i).setChecked(false);
                        }
                        i++;
                    }
                }
            }

            SelectCallReceiverActivity.this.finish();
        }
    }

    private class SaveClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Save does nothing until initListCheckStatus has built the list.
            if (combinedContactlist == null) {
                showToast("联系人正在加载中，请稍后再试");
                return;
            }
            // Only main-department entries in combinedContactlist are read. Workflow callers get
            // ID and name pairs; other callers get the contact objects.
            for (ContactInfoNew contactInfoNew : combinedContactlist) {
                if (contactInfoNew.isChecked()) {
                    WorkFlowFieldInfo workFlowFieldInfo = new WorkFlowFieldInfo();
                    workFlowFieldInfo.setAppFieldName(contactInfoNew.getID());
                    workFlowFieldInfo.setAppFieldValue(contactInfoNew.getName());
                    if (fromType.equals("workFlow")) {
                        receiverObjListFromWork.add(workFlowFieldInfo);
                    }else {
                        receiverObjList.add(contactInfoNew);
                    }
                }
            }

            Intent intent = new Intent();
            // Both keys are written on every save, one of them holding an empty list; the caller
            // reads them after RESULT_OK.
            TmpRefer.putValue("conactinfoListfromWork", receiverObjListFromWork);
            TmpRefer.putValue("conactinfoList", receiverObjList);
            Configure.PrintLn("conactinfoListconactinfoList>>>>>>>>" + receiverObjList.size());
            Configure.PrintLn("conactinfoListfromWork>>>>>>>>" + receiverObjListFromWork.size());
            setResult(RESULT_OK);
            intent.putExtra("sendType", "selectcallreceiver");
            SelectCallReceiverActivity.this.finish();
        }
    }

    /**
     * Blocked until the flat list has loaded; before that, the button shows a toast and disables
     * itself. A built orgAdapter is rebound; otherwise the list is cleared and preparGroupData is
     * called.
     */
    private class OrgButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            if (!getContactsDone) {
                showToast("联系人正在加载中，请稍后再试");
                OrganizationBt.setClickable(false);
            } else {
                OrganizationBt.setClickable(true);
                OrganizationBt.setClickable(false);
                contactsBt.setClickable(true);
                changeOrgView();
                if (orgAdapter != null) {
                    bar.setVisibility(View.GONE);
                    personListView.setAdapter(orgAdapter);
                    orgAdapter.notifyDataSetChanged();
                } else {
                    bar.setVisibility(View.GONE);
                    personListView.setAdapter(null);
                    preparGroupData();
                }
            }
        }
    }

    /**
     * Restores the search header with zero padding and shows the letter bar. Without an adapter
     * yet, preparListData posts message 1, which is handled after this method has set
     * contactsBtClick, so the list is shown.
     */
    private class ContactsButtonClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            OrganizationBt.setClickable(true);
            contactsBt.setClickable(false);
            contactsBt.setBackgroundResource(R.drawable.tab_bg_select);
            OrganizationBt.setTextColor(getResources().getColor(R.color.tab_content_nor));
            contactsBt.setTextColor(getResources().getColor(R.color.tab_content_select));
            OrganizationBt.setBackgroundResource(R.drawable.tab_bg_nor);
            searchRelativeLayout.setVisibility(View.VISIBLE);
            searchRelativeLayout.setPadding(0, 0, 0, 0);
            if (adapter != null) {
                bar.setVisibility(View.GONE);
                personListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                bar.setVisibility(View.VISIBLE);
                personListView.setAdapter(null);
                preparListData();
            }
            letterListView.setVisibility(View.VISIBLE);
            contactsBtClick = true;
            OrganizationBtClick = false;
            personListView.requestChildFocus(searchRelativeLayout, personListView);
        }
    }

    private TextWatcher watcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Filtering needs matchContactlist, which dealMessage creates only after
            // combinedContactlist exists.
            if (matchContactlist != null) {
                matchContactlist.clear();
                selectedNum = 0;
                int ii = 0;
                // Name and display name are compared upper-cased, while the first-letter and
                // pinyin fields are compared as stored against the upper-cased input. An empty
                // input matches every entry and restores the full list.
                final String inputStr = s.toString().toUpperCase();
                for (ContactInfoNew contactInfo : combinedContactlist) {
                    if (contactInfo.getName().toUpperCase().contains(inputStr) || contactInfo.getDisplayName().toUpperCase().contains(inputStr) ||
                            contactInfo.getFirstLetter_Name().startsWith(inputStr) || contactInfo.getFirstLetter_Name().contains(inputStr) ||
                            contactInfo.getPinYin_Name().contains(inputStr)) {
                        matchContactlist.add(contactInfo);
                        ++ii;
                        // This count is replaced: setHasGetSelectNum(false) below makes getCount
                        // recount selectedNum and collectNum from the filtered list.
                        if (ii < preSelectNum) {
                            ++selectedNum;
                        }
                    }
                }
                rememberAlpha();
                if (adapter == null) {
                    setAdapter(matchContactlist);
                }

                ((ListAdapter) adapter).setHasGetSelectNum(false);
                adapter.notifyDataSetChanged();
            } else {
                showToast("人员正在加载 ，请稍后再试");
            }
        }
    };

    /**
     * A listener that does nothing; getView sets it before retagging the checkbox.
     */
    private CompoundButton.OnCheckedChangeListener empty = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    /**
     * Applies a checkbox change to the row's entry and to every duplicate of it in multioInfos,
     * keyed "tag_ID".
     */
    private CompoundButton.OnCheckedChangeListener on = new CompoundButton.OnCheckedChangeListener() {
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            int pos = (Integer) buttonView.getTag();
            if (matchContactlist.size() > pos) {
                title.setText("人员选择");
                matchContactlist.get(pos).setChecked(isChecked);
            }

            if (multioInfos != null) {
                LinkedList<ContactInfoNew> multioIf = multioInfos.get(matchContactlist.get(pos).getTag() + "_" + matchContactlist.get(pos).getID());
                if (multioIf != null && multioIf.size() > 0) {
                    for (ContactInfoNew contactInfoNew : multioIf) {
                        contactInfoNew.setChecked(isChecked);
                    }
                }
            }
        }
    };

    /**
     * Single selection: clears every entry in matchContactlist and its duplicates, then checks the
     * tapped row and its duplicates, then redraws.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            for (ContactInfoNew ifoNew : matchContactlist) {
                ifoNew.setChecked(false);

                if (multioInfos != null) {
                    LinkedList<ContactInfoNew> multioIf = multioInfos.get(ifoNew.getTag() + "_" + ifoNew.getID());
                    if (multioIf != null && multioIf.size() > 0) {
                        for (ContactInfoNew contactInfoNew : multioIf) {
                            contactInfoNew.setChecked(false);
                        }
                    }
                }
            }

            int pos = (Integer) v.getTag();
            if (matchContactlist.size() > pos) {
                title.setText("人员选择");
                matchContactlist.get(pos).setChecked(true);
            }

            if (multioInfos != null) {
                LinkedList<ContactInfoNew> multioIf = multioInfos.get(matchContactlist.get(pos).getTag() + "_" + matchContactlist.get(pos).getID());
                if (multioIf != null && multioIf.size() > 0) {
                    for (ContactInfoNew contactInfoNew : multioIf) {
                        contactInfoNew.setChecked(true);
                    }
                }
            }
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * An empty letter means the touch ended, so the popup hides 1.5 s later through overlayThread.
     * A letter shows the popup, cancels any pending hide and scrolls to its alphaIndexer position;
     * letters with no entries do not scroll.
     */
    private class LetterListViewListener implements LetterView.OnTouchingLetterChangedListener {
        public void onTouchingLetterChanged(final String s) {
            if (s.length() == 0) {
                handler.postDelayed(overlayThread, 1500);
            } else {
                TextView textView = (TextView) overlay.findViewById(R.id.letterdisaplay_textview);
                textView.setText(s);
                overlay.setVisibility(View.VISIBLE);
                handler.removeCallbacks(overlayThread);
                // 获取字符在索引中的位置，并自动跳转到相应位置
                if (alphaIndexer.get(s) != null) {
                    int position = alphaIndexer.get(s);
                    personListView.setSelection(position);
                }
            }
        }
    }

    /**
     * Builds the flattened department tree. Each department in departInfoList order gets a header
     * entry, followed by the tag-0 contacts whose third ID equals that department's ID, in
     * contactList order. Contacts without a matching department are left out.
     */
    public static List pareparDis(List<ContactInfoNew> contactList, List<DepartInfo> departInfoList, Context context) {
        List<ContactInfoNew> displayList = new ArrayList<ContactInfoNew>();
        // The LinkedHashMap keeps departments in insertion order, which becomes the display order.
        HashMap<String, LinkedList<ContactInfoNew>> hashList = new LinkedHashMap<String, LinkedList<ContactInfoNew>>(5000, 1.5f);
        boolean first = true;

        for (Iterator iter = departInfoList.iterator(); iter.hasNext();) {

            DepartInfo departInfo = (DepartInfo) iter.next();
            LinkedList<ContactInfoNew> contacts = new LinkedList<ContactInfoNew>();
            hashList.put("0_" + departInfo.getDeptId(), contacts);

            ContactInfoNew contactInfoNew = new ContactInfoNew();
            contactInfoNew.setLeverStr(departInfo.getLayer());
            String departName = departInfo.getDeptName();
            contactInfoNew.setDisplayName(departName);

            // Depth is the layer length divided by 5; for example, a 10-character layer is level
            // 2.
            int currentDepartLever = departInfo.getLayer().length() / 5;

            contactInfoNew.setLever(currentDepartLever);

            // The first department is shown and unfolded, and level-2 departments are shown as
            // well.
            if (first || currentDepartLever == 2)
                contactInfoNew.setIsShowing(1);

            if (first)
                contactInfoNew.setFold(false);

            contacts.add(contactInfoNew);
            first = false;
        }

        for (Iterator iter = contactList.iterator(); iter.hasNext();) {
            ContactInfoNew info = (ContactInfoNew) iter.next();
            if (info.getTag() == 0) {
                LinkedList<ContactInfoNew> contacts = hashList.get(info.getTag() + "_" + info.getThirdId());
                // Every list starts with its department header, so getFirst gives the department
                // entry.
                if (contacts == null || contacts.getFirst() == null) {
                    continue;
                }
                // A contact sits one level under its department; contacts of level-1 departments
                // are shown from the start.
                info.setLever(contacts.getFirst().getLever() + 1);
                info.setLeverStr(contacts.getFirst().getLeverStr());
                if (contacts.getFirst().getLever() == 1)
                    info.setIsShowing(1);
                contacts.add(info);
            }
        }

        Iterator<Map.Entry<String, LinkedList<ContactInfoNew>>> iterator = hashList.entrySet().iterator();

        List<ContactInfoNew> companyContactsList = new LinkedList<ContactInfoNew>();
        while (iterator.hasNext()) {
            Map.Entry<String, LinkedList<ContactInfoNew>> entry = iterator.next();
            // Every key is built as "0_" plus the department ID, so each department's list is
            // appended.
            if (entry.getKey().startsWith("0")) {
                companyContactsList.addAll(entry.getValue());
            }
        }

        displayList.addAll(companyContactsList);

        return displayList;
    }

    private BroadcastReceiver receiver;

    @Override
    protected void onDestroy() {
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Removes the popup window added in initOverlay.
        windowManager.removeView(overlay);

        if (receiver != null) {
            unregisterReceiver(receiver);
        }


        // Clears only this activity's lists; contactList was filled as a new list, so the list
        // held by ContactsManager is not emptied.
        if (contactList != null) {
            contactList.clear();
            contactList = null;
        }

        if (matchContactlist != null) {
            matchContactlist.clear();
            matchContactlist = null;
        }

        if (receiverObjList != null)
            receiverObjList = null;

        if (receiverObjListFromWork != null)
            receiverObjListFromWork = null;

        if (hashMap != null)
            hashMap = null;

        if (hasCollectList != null) {
            hasCollectList.clear();
            hasCollectList = null;
        }

        if (displayList != null) {
            displayList.clear();
            displayList = null;
        }

        super.onDestroy();
    }
}
