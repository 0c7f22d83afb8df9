/*
 * Extends MessagesInfo with the attachment id returned for an upload, kept as a string.
 */
package com.lanbevia.common.entity;

public class UploadResut extends MessagesInfo {
	private String attmentId;

	public String getAttmentId() {
		return attmentId;
	}

	public void setAttmentId(String attmentId) {
		this.attmentId = attmentId;
	}

}
