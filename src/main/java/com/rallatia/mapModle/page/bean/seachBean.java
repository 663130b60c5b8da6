/*
 * Mutable holder for bussname, id, fachename, zhongdianname, time and busslineid strings, plus an
 * ArrayList of strings, filled by one of two constructors or by the setters.
 */
package com.rallatia.mapModle.page.bean;

import java.util.ArrayList;

public class seachBean {
	private String bussname;
		private ArrayList<String> list;
		
		private String id;
		private String fachename;
		private String zhongdianname;
		private String time;
		
		
	/**
	 * Sets only bussname, so list and the other strings stay null until their setters run; no
	 * no-argument constructor exists, so new seachBean() does not compile.
	 */
	public seachBean(String bussname) {
			super();
			this.bussname = bussname;
		}
		
		public String getBussname() {
			return bussname;
		}
		public void setBussname(String bussname) {
			this.bussname = bussname;
		}
		public ArrayList<String> getList() {
			return list;
		}
		public void setList(ArrayList<String> list) {
			this.list = list;
		}
		



		/**
		 * busslineid comes before list in the parameters, and its field is declared further down
		 * but is still assigned here.
		 */
		public seachBean(String bussname, String id, String fachename,
				String zhongdianname, String time, String busslineid,
				ArrayList<String> list) {
		
			this.bussname = bussname;
			this.id = id;
			this.fachename = fachename;
			this.zhongdianname = zhongdianname;
			this.time = time;
			this.busslineid = busslineid;
			this.list = list;
		}

		private String busslineid;
		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getFachename() {
			return fachename;
		}

		public void setFachename(String fachename) {
			this.fachename = fachename;
		}

		public String getZhongdianname() {
			return zhongdianname;
		}

		public void setZhongdianname(String zhongdianname) {
			this.zhongdianname = zhongdianname;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}

		public String getBusslineid() {
			return busslineid;
		}

		public void setBusslineid(String busslineid) {
			this.busslineid = busslineid;
		}

		

}
