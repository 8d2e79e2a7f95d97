/*
 * Serializable bean with getter and setter pairs for an image's int id, path, string
 * image-management id, int type and int foreign id; unset ints read as 0.
 */
package com.torrolio.xiaomingcar.vo;

import java.io.Serializable;

/**
 * It declares no serialVersionUID, so Java computes one from the class shape, and editing the
 * fields changes it.
 */
public class ImagePathX implements Serializable {
	
	private int imagePath_id;
	private String path;
	private String imagemanage_id;
	private int image_type;
	private int foreign_id;
	
	
	public int getImagePath_id() {
		return imagePath_id;
	}
	public void setImagePath_id(int imagePath_id) {
		this.imagePath_id = imagePath_id;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	
	
	public String getImagemanage_id() {
		return imagemanage_id;
	}
	public void setImagemanage_id(String imagemanage_id) {
		this.imagemanage_id = imagemanage_id;
	}
	public int getImage_type() {
		return image_type;
	}
	public void setImage_type(int image_type) {
		this.image_type = image_type;
	}
	public int getForeign_id() {
		return foreign_id;
	}
	public void setForeign_id(int foreign_id) {
		this.foreign_id = foreign_id;
	}

	

}
