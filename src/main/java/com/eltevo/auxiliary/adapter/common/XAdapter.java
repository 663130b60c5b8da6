/*
 * Shows either a List or an array of items in an Android list view; the constructor fixes which
 * one in DATA_TYPE, and every read branches on it. getView gives each row to an XViewHolder and
 * lets the subclass fill it through convert. Filtering runs through a DataFilter created on first
 * use, whose results replace the shown data. The data passed to the constructor stays in the
 * orginal fields, so recoveryOrginalState can bring it back. A loading flag is only stored and
 * toggled here, for callers to read.
 */
package com.eltevo.auxiliary.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.List;

public abstract class XAdapter<T> extends BaseAdapter {
	
	private Context context;
	private List<T> dataList = null;
	private T[] dataArray = null;
	/**
	 * Stays -1 when a constructor without a layout id is used, and getView passes it on unchanged.
	 */
	private int layoutId = -1;
	private boolean isLoadIng = true;//是否需要加载更多

	//0 表示数据源是Liist
	private static final int DATA_TYPE_LIST = 0;
	//1 表示数据源是Array
	private static final int DATA_TYPE_ARRAY = 1;
	//当前数据源
	private int DATA_TYPE  = 0;
	//用于数据过滤，先记录原始数据
	private List<T> orginalList  = null;
	/**
	 * The orginal fields hold the same reference the constructor received, not a copy, so changes
	 * made through the caller's list or array also show after recovery.
	 */
	private T[] orginalArray = null;
	
	//数据过滤的数据传递回调
	public interface XAdapterFilterListener{
		/**
		 * 根据给定的过滤条件，返回过滤数据。
		 */
		Object performFiltering(CharSequence constraint);
	}
	/**
	 * While this is null, filtering publishes nothing and the shown data stays as it is.
	 */
	private XAdapterFilterListener _XAdapterFilterListener = null;
	
	public XAdapter(Context context, int layoutId, List<T> list) {
		super();
		this.context = context; 
		this.dataList = list;
		this.orginalList = list;
		this.layoutId = layoutId;
		this.DATA_TYPE = 0;
	}
	public XAdapter(Context context, int layoutId, T[] array) {
		super();
		this.context = context; 
		this.dataArray = array;
		this.orginalArray = array;
		this.layoutId = layoutId;
		this.DATA_TYPE = 1;
	}
	
	public XAdapter(Context context, List<T> objects) {
		super();
		this.context = context; 
		this.dataList = objects;
		this.orginalList = objects;
		this.DATA_TYPE = 0;
	}
	public XAdapter(Context context, T[] objects) {
		super();
		this.context = context; 
		this.dataArray = objects;
		this.orginalArray = objects;
		this.DATA_TYPE = 1;
	}
	
	@Override
	public int getCount() {
		int itemCount = 0;
		// Only the field that matches DATA_TYPE is set by the constructor, so the other one is
		// null here.
		if (DATA_TYPE == DATA_TYPE_LIST){
			itemCount = dataList.size();
		}else if (DATA_TYPE == DATA_TYPE_ARRAY) {
			itemCount = dataArray.length;
		}
		return itemCount;
	}

	@Override
	public T getItem(int position) {
		T item = null;
		if (DATA_TYPE == DATA_TYPE_LIST){
			item = dataList.get(position);
		}else if (DATA_TYPE == DATA_TYPE_ARRAY) {
			item = dataArray[position];
		}
		return item;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new XViewHolder is built on every call from the recycled convertView, and the view it
		// returns is the row shown.
		XViewHolder viewHolder = new XViewHolder(context, convertView, parent, layoutId, position);
		T item = getItem(position);
		convert(viewHolder, item);
		return viewHolder.getConvertView();
	}

	/**
	 * item视图控件添加事件监听
	 */
	public abstract void convert(XViewHolder dataHolder, T data);
	
	/**
	 * 列表数据源恢复到原始状态，供数据被过滤或其它操作后使用
	 */
	public void recoveryOrginalState(){
		if (DATA_TYPE == DATA_TYPE_LIST){
			dataList = orginalList;
		}else if (DATA_TYPE == DATA_TYPE_ARRAY) {
			dataArray = orginalArray;
		}
		notifyDataSetChanged();
	}
	
	/**
	 * 用户计算数据过滤的中间数据存放工具
	 */
	private DataFilter xDataFilter = null;
	
	/**
	 * 获得当前数据默认的过滤对象
	 */
	public Filter getFiler() {
		if (xDataFilter == null){
			// Created on the first request and reused afterwards.
			xDataFilter = new DataFilter();
		}
		return xDataFilter;
	}
	
	private class DataFilter extends Filter{

		@Override
		protected FilterResults performFiltering(CharSequence charSequence) {
			
			FilterResults filterResults = new FilterResults();
			// Filter runs this off the UI thread, so the listener's work runs there too. Its
			// return must be a List<T> in list mode or a T[] in array mode to match the casts in
			// publishResults.
			if (_XAdapterFilterListener != null){
				Object filterData = _XAdapterFilterListener.performFiltering(charSequence);
				filterResults.values = filterData;
			}else {
				filterResults.values = null;
			}
			return filterResults;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			
			int dataCount = 0;
			Object dataObject = results.values;
			if (dataObject != null){
				//数据发布
				if (DATA_TYPE == DATA_TYPE_LIST){
					dataList = ((List<T>) dataObject);
					dataCount = dataList.size();
				}else if (DATA_TYPE == DATA_TYPE_ARRAY) {
					dataArray = ((T[]) dataObject);
					dataCount = dataArray.length;
				}
				//视图更新
				if (dataCount > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
		
	}
	
	public boolean isLoadIng() {
		return isLoadIng;
	}
	public void setLoadIng(boolean isLoadIng) {
		this.isLoadIng = isLoadIng;
	}
	/*
	 * 结束加载数据
	 */
	public void endLoadData(){
		setLoadIng(false);
	}
	/*
	 * 重新加载数据
	 */
	public void reloadData(){
		setLoadIng(true);
		// Sets the flag back to true and refreshes the views.
		notifyDataSetChanged();
	}

	public void setXAdapterFilterListener(
			XAdapterFilterListener _XAdapterFilterListener) {
		this._XAdapterFilterListener = _XAdapterFilterListener;
	}
	
}
