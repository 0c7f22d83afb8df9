/*
 * Holds display data for one attachment: a name, a size kept as text and a Bitmap image, with
 * plain accessors and a toString that prints all three.
 */
package com.lanbevia.common.entity;

import android.graphics.Bitmap;

public class AttachmentInfo {
	private String fiieName;
	/**
	 * The size is stored as a String, so its unit and formatting are whatever the caller set;
	 * nothing here parses it.
	 */
	private String fileSize;
	private Bitmap fileImage;
	public String getFiieName() {
		return fiieName;
	}
	public void setFiieName(String fiieName) {
		this.fiieName = fiieName;
	}
	public String getFileSize() {
		return fileSize;
	}
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	public Bitmap getFileImage() {
		return fileImage;
	}
	public void setFileImage(Bitmap fileImage) {
		this.fileImage = fileImage;
	}
	@Override
	public String toString() {
		return "AttachmentInfo [fiieName=" + fiieName + ", fileSize="
				+ fileSize + ", fileImage=" + fileImage + "]";
	}
	
	

	
}
