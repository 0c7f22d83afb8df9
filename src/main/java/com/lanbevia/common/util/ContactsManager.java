/*
 * Singleton holding the full contact list and a company subset behind soft references. Outside
 * code fills them through setContactList and setCompanyContacts. When a list is missing, cleared,
 * empty or flagged for update, the getters start GetLocallocalContacsService and still return
 * whatever they hold, which may be null. Callers must handle null and expect the data to arrive
 * later. The extra fromLocationService is false for the full list and true for the company list.
 */
package com.lanbevia.common.util;

import android.content.Context;
import android.content.Intent;

import com.lanbevia.common.entity.ContactInfoNew;
import com.lanbevia.common.services.GetLocallocalContacsService;

import java.lang.ref.SoftReference;
import java.util.LinkedList;

public class ContactsManager {
	private static ContactsManager manager;
	private SoftReference<LinkedList<ContactInfoNew>> softRe;
	private SoftReference<LinkedList<ContactInfoNew>> softReCompany;

	public static ContactsManager getInstance() {
		if (manager == null) {
			manager = new ContactsManager();
		}
		return manager;
	}

	public void unselectAll(Context context){
		// Does nothing if the list was never set or has been reclaimed.
		LinkedList<ContactInfoNew> contacts=softRe!=null?softRe.get():null;
		if(contacts!=null){
			for(ContactInfoNew cin:contacts){
				cin.setChecked(false);
			}
		}
	}

	/**
	 * 获取全部联系人列表
	 */
	public LinkedList<ContactInfoNew> getContactList(Context context) {
		// An update flag of 1 forces a reload while the cached list is still returned.
		int update = Configure.getUpdateContactPf(context);
		LinkedList<ContactInfoNew> list = null;
		// No list was ever set, so a load starts and null is returned.
		if(softRe == null){
			Intent intent=new Intent(context,GetLocallocalContacsService.class);
			intent.putExtra("fromLocationService", false);
			context.startService(intent);
			return list;
		}
		list = softRe.get();
		// With 5 cached contacts and update 0, the list is returned without starting the service;
		// with update 1, the service starts and the same 5 are returned.
		if (list == null || list.isEmpty()||update==1) {
			Intent intent=new Intent(context,GetLocallocalContacsService.class);
			intent.putExtra("fromLocationService", false);
			context.startService(intent);
		}
		return list;
	}

	/**
	 * 获取公司联系人列表
	 */
	public LinkedList<ContactInfoNew> getCompanyContacts(Context context) {
		LinkedList<ContactInfoNew> list = null;
		if (softRe != null) {
			LinkedList<ContactInfoNew> contactsList = softRe.get();
			if (contactsList != null && !contactsList.isEmpty()) {
				list = new LinkedList<ContactInfoNew>();

				for (ContactInfoNew contactInfoNew : contactsList) {
					// Tag 0 selects company contacts, e.g. tags [0,1,0] yield 2 entries; the
					// filtered list then replaces the cached company list.
					if (contactInfoNew.getTag() == 0) {
						list.add(contactInfoNew);
					}
				}

				setCompanyContacts(list);
				return list;
			}
		}

		// Falls back to the separately cached company list only when the full list is unavailable
		// or empty.
		LinkedList<ContactInfoNew> companyList = softReCompany != null ? softReCompany.get() : null;
		if (companyList == null || companyList.isEmpty()) {
			Intent intent = new Intent(context,
					GetLocallocalContacsService.class);
			intent.putExtra("fromLocationService", true);
			context.startService(intent);
		} else {
			list = companyList;
		}

		return list;
	}

	public void releaseSoft() {
		LinkedList<ContactInfoNew> contacts = softRe != null ? softRe.get() : null;
		if (contacts != null && !contacts.isEmpty()) {
			// Lists are emptied in place while the references remain, so the next getContactList
			// sees an empty list and triggers a reload.
			contacts.clear();
		}

		LinkedList<ContactInfoNew> companyList = softReCompany != null ? softReCompany.get() : null;
		if (companyList != null && !companyList.isEmpty()) {
			companyList.clear();
		}
	}

	public SoftReference<LinkedList<ContactInfoNew>> getSoftRe() {
		return softRe;
	}

	public void setSoftRe(SoftReference<LinkedList<ContactInfoNew>> softRe) {
		this.softRe = softRe;
	}

	public SoftReference<LinkedList<ContactInfoNew>> getSoftReCompany() {
		return softReCompany;
	}

	public void setSoftReCompany(
			SoftReference<LinkedList<ContactInfoNew>> softReCompany) {
		this.softReCompany = softReCompany;
	}
	public void setContactList(LinkedList<ContactInfoNew> contactList) {
		// Only a soft reference is kept, so the list can be reclaimed once callers drop their own
		// references.
		this.softRe=new SoftReference<LinkedList<ContactInfoNew>>(contactList);
	}
	public void setCompanyContacts(LinkedList<ContactInfoNew> contactsCompany) {
		this.softReCompany=new SoftReference<LinkedList<ContactInfoNew>>(contactsCompany);
	}
}
