/*
 * Adapts either a List or an array of items to an AdapterView, and subclasses bind each row in
 * convert. The constructor that is used picks the backing kind and records it in DATA_TYPE, which
 * every read and every filter result then branches on. getView wraps the recycled view in an
 * XViewHolder for layoutId and passes it, with the item, to convert. The Filter from getFiler
 * hands the search to an XAdapterFilterListener and swaps the adapter's current data for the
 * result. The data given to the constructor is kept so recoveryOrginalState can restore it.
 */
package com.rallatia.operationModle.auxiliary.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;

import java.util.List;

public abstract class XAdapter<T> extends BaseAdapter {
	private List<T> dataList=null;
	private T dataArray[]=null;
	private Context context;
	private int layoutId=-1;
	private boolean isLoadIng=true;
	
	private static final int DATA_TYPE_LIST=0;
	private static final int DATA_TYPE_ARRAY=1;
	
	private int DATA_TYPE=DATA_TYPE_LIST;
	
	
	
	/**
	 * The list must be non-null, because getCount and getItem use it directly; the same reference
	 * is also kept as the original data.
	 */
	public XAdapter(Context context,int layoutId, List<T> dataList) {
		super();
		this.context=context;
		this.dataList = dataList;
		this.orginalList=dataList;
		this.layoutId=layoutId;
		DATA_TYPE=DATA_TYPE_LIST;
		
	}

	public XAdapter(Context context,int layoutId, T[] dataArray) {
		super();
		this.context=context;
		this.dataArray = dataArray;
		this.orginalArray=dataArray;
		this.layoutId=layoutId;
		DATA_TYPE=DATA_TYPE_ARRAY;
	}

	/**
	 * layoutId stays at -1 here, and that is the value XViewHolder receives in getView.
	 */
	public XAdapter(Context context, List<T> dataList) {
		super();
		this.context=context;
		this.dataList = dataList;
		this.orginalList=dataList;
		DATA_TYPE=DATA_TYPE_LIST;
	}

	public XAdapter(Context context, T[] dataArray) {
		super();
		this.context=context;
		this.dataArray = dataArray;
		this.orginalArray=dataArray;
		DATA_TYPE=DATA_TYPE_ARRAY;
	}

	@Override
	public int getCount() {
		if(DATA_TYPE==DATA_TYPE_LIST){
			return dataList.size();
		}else if(DATA_TYPE==DATA_TYPE_ARRAY){
			return dataArray.length;
		}else
		return 0;
	}

	@Override
	public T getItem(int position) {
		if(DATA_TYPE==DATA_TYPE_LIST){
			return dataList.get(position);
		}else if(DATA_TYPE==DATA_TYPE_ARRAY){
			return dataArray[position];
		}else
		return null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position in the current data, so after filtering it names a different item
		// than before.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		XViewHolder helper=new XViewHolder(context, convertView, parent, layoutId, position);

		convert(helper,getItem(position));

		return helper.getConvertView();
	}

	public abstract void convert(XViewHolder helper,T item);


	private List<T> orginalList=null;
	private T orginalArray[]=null;
	/**
	 * Points the adapter back at the constructor's data, undoing any filter result, then redraws.
	 */
	public void recoveryOrginalState() {

		if(DATA_TYPE==DATA_TYPE_LIST){
			dataList= orginalList;
		}else if(DATA_TYPE==DATA_TYPE_ARRAY){
			dataArray= orginalArray;
		}

		notifyDataSetChanged();
	}

	/**
	 * Creates the DataFilter on the first call and returns the same instance after that.
	 */
	public Filter getFiler(){
		if(xDataFilter == null){
			xDataFilter = new DataFilter();
		}
		return xDataFilter;
	}

	public boolean isLoadIng() {
		return isLoadIng;
	}

	public void setLoadIng(boolean isLoadIng) {
		this.isLoadIng = isLoadIng;
	}

	//结束加载数据
	public void endLoadData(){
		setLoadIng(false);
	}
	//重新开始加载数据
	public void reloadData(){
		setLoadIng(true);
		this.notifyDataSetChanged();
	}

	public interface XAdapterFilterListener{

		Object performFiltering(CharSequence constraint);
	}
	private XAdapterFilterListener _XAdapterFilterListener=null;
	public void setXAdapterFilterListener(XAdapterFilterListener listener){
		_XAdapterFilterListener=listener;
	}


	private XAdapter<T>.DataFilter xDataFilter=null;

	private class DataFilter extends Filter {
		
		@Override
		protected FilterResults performFiltering(CharSequence charSequence){
			FilterResults results = new Filter.FilterResults();
			if(_XAdapterFilterListener!=null)
				results.values = _XAdapterFilterListener.performFiltering(charSequence);
			else
				results.values =null;
			return results;
		}

		@Override
		protected void publishResults(CharSequence charSequence,FilterResults results){
			int count=0;
			if (results.values != null) {
				if (DATA_TYPE_LIST == DATA_TYPE) {
					// The listener's result is adopted as the new current data, so it must be a
					// List<T> in list mode or a T[] in array mode.
					dataList = (List<T>) results.values;
					count = dataList.size();
				} else if (DATA_TYPE_ARRAY == DATA_TYPE) {
					dataArray = (T[]) results.values;
					count = dataArray.length;
				}
				// An empty result invalidates the views instead of only refreshing them.
				if (count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}

	}
}
