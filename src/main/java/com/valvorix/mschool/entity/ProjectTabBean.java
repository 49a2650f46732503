package com.valvorix.mschool.entity;

import java.io.Serializable;

/**
 * 导航栏专题    
 */
public class ProjectTabBean implements Serializable{
	
	/**
	 * Private, with no accessors, so code outside this class reaches it only through reflection.
	 */
	private String specialCode;
	
}
