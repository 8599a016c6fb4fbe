/*
 * Holds one row of BangWaDB's minfo table: pid and tabletype form the pair BangWaDB matches on,
 * and fminfo is the value stored in the minfo column.
 */
package com.welnorex.bangwa.model;

public class MinfoModel{
	private String pid;
	private String tabletype;
	private String fminfo;

	public MinfoModel() {
	}

	public MinfoModel(String pid, String tabletype, String fminfo) {
		this.pid = pid;
		this.tabletype = tabletype;
		this.fminfo = fminfo;
	}

	public String getPid() {
		return pid;
	}

	public void setPid(String pid) {
		this.pid = pid;
	}

	public String getTabletype() {
		return tabletype;
	}

	public void setTabletype(String tabletype) {
		this.tabletype = tabletype;
	}

	public String getFminfo() {
		return fminfo;
	}

	public void setFminfo(String fminfo) {
		this.fminfo = fminfo;
	}




}
