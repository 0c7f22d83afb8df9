/*
 * Extends MessagesInfo with one raw byte array, contactInfo, which is stored and returned as the
 * same reference without copying.
 */
package com.lanbevia.common.entity;

import java.io.Serializable;

public class ReturnContactInfosNew extends MessagesInfo implements Serializable {

	private byte[] contactInfo;

	public byte[] getContactInfo() {
		return contactInfo;
	}

	public void setContactInfo(byte[] contactInfo) {
		this.contactInfo = contactInfo;
	}

	

}
