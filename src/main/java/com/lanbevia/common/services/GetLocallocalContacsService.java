/*
 * Loads the contact list from the contact database on a background AsyncTask and hands it to
 * ContactsManager. A start intent whose "fromLocationService" extra is true fills the company
 * contacts and broadcasts GETCOMPANYCONTACTS_HASDONE. Any other start fills the general contact
 * list and broadcasts GETCONTACTS_HASDONE. Both paths run the same database query, and a new task
 * is built for a path only when the previous one is absent or not running. onDestroy cancels both
 * tasks.
 */
package com.lanbevia.common.services;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;

import com.lanbevia.common.db.ContactDBService;
import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.util.ContactsManager;

import java.util.LinkedList;

/**
 * @Package com.lanbevia.common.services
 * @Description: 获取本地通讯录
 */

public class GetLocallocalContacsService extends Service {

    /**
     * Kept across starts: an intent that has no extras reuses the choice made by the previous
     * start.
     */
    private boolean formLocation = false;
    private Bundle bundle;
    private AsyncTask<Void, LinkedList<ContactInfoNew>, Void> getLocalContactsTask;
    private AsyncTask<Void, LinkedList<ContactInfoNew>, Void> getCompanyContactsTask;
    public static String GETCONTACTS_HASDONE = "com.jh.GETCONTACTS_HASDONE";
    public static String GETCOMPANYCONTACTS_HASDONE = "com.jh.GETCOMPANYCONTACTS_HASDONE";

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        System.out.println("GetLocallocalContacsService 获取本地联系人。service  onCreate");
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            try {
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    formLocation = bundle.getBoolean("fromLocationService");

                }
            } catch (Exception e) {

                e.printStackTrace();
                // If reading the extras fails, the start is abandoned before any task runs and
                // super.onStart is not reached.
                return;

            }
        }
        if (formLocation) {
            // A fresh AsyncTask is built each time because an AsyncTask instance can execute only
            // once; a start that arrives while one is running is ignored.
            if (getCompanyContactsTask == null || getCompanyContactsTask.getStatus() != AsyncTask.Status.RUNNING) {
                difineCompanyTask();
                getCompanyContactsTask.execute();
            }
        } else {
            if (getLocalContactsTask == null || getLocalContactsTask.getStatus() != AsyncTask.Status.RUNNING) {
                difineAllTask();
                getLocalContactsTask.execute();
            }
        }

        super.onStart(intent, startId);
    }

    private void difineAllTask() {
        getLocalContactsTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {
            private LinkedList<ContactInfoNew> contactList;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                contactList = ContactDBService.getAllContacts(GetLocallocalContacsService.this);
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Runs on the main thread after the query and stores the list before the
                // broadcast, so receivers of GETCONTACTS_HASDONE can read it at once.
                ContactsManager.getInstance().setContactList(contactList);

                Intent intent = new Intent();
                intent.setAction(GETCONTACTS_HASDONE);
                sendBroadcast(intent);
                System.out.println("获取所有发送广播开始：" + System.currentTimeMillis());

            }
        };
    }

    private void difineCompanyTask() {
        getCompanyContactsTask = new AsyncTask<Void, LinkedList<ContactInfoNew>, Void>() {
            private LinkedList<ContactInfoNew> companyList;

            @Override
            protected Void doInBackground(Void... params) {
                companyList = ContactDBService.getAllContacts(GetLocallocalContacsService.this);
                System.out.println(companyList.size());
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                // Same query as the general task; only the ContactsManager slot and the broadcast
                // action differ.
                ContactsManager.getInstance().setCompanyContacts(companyList);
                Intent intent = new Intent();
                intent.setAction(GETCOMPANYCONTACTS_HASDONE);
                sendBroadcast(intent);
                System.out.println("获取公司人员发送广播开始：" + System.currentTimeMillis());
                super.onPostExecute(result);
            }

        };
    }

    @Override
    public void onDestroy() {
        if (getLocalContactsTask != null) {
            // Cancelling with interruption means a task still running skips onPostExecute, so no
            // list is stored and no broadcast is sent after the service ends.
            getLocalContactsTask.cancel(true);
            getLocalContactsTask = null;
        }
        if (getCompanyContactsTask != null) {
            getCompanyContactsTask.cancel(true);
            getCompanyContactsTask = null;
        }
        super.onDestroy();
    }

}
