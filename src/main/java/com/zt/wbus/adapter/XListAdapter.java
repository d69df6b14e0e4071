/*
 * Abstract base adapter that holds a list of T for subclasses to draw in getView. setDataList
 * stores the given list itself rather than a copy, and getCount treats null as empty. getItem and
 * getItemId always return null and 0, so data is read through getData or getClickedItem, the
 * latter shifting positions by one.
 */
package com.zt.wbus.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表适配器基类
 */
public abstract class XListAdapter<T> extends BaseAdapter {

	protected Context context;
	private List<T> dataList=new ArrayList<T>();

	protected XListAdapter(Context context) {
		this.context = context;
	}
	public List<T> getDataList() {
		return dataList;
	}

	/**
	 * Keeps the caller's list by reference, so later changes to it show in the adapter; passing
	 * null makes getCount 0 but getData throws.
	 */
	public synchronized void setDataList(List<T> dataList) {
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList==null?0:dataList.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public abstract View getView(int i, View view, ViewGroup viewGroup);

	protected T getData(int index) {// 所有数据中取对应位置数据
		return dataList.get(index);
	}

	/**
	 * 取点击的某项数据
	 * 
	 * @param pos
	 * @return
	 */
	public T getClickedItem(int pos) {
		// Click positions are one ahead of data indexes, as with a header row in front: with three
		// items, positions 1 to 3 map to indexes 0 to 2, while positions 0 and 4 return null.
		if (pos >= getCount() + 1// 大于listview的个数
				|| pos - 1 < 0// 小于0
				||pos-1>=getCount()//大于最大个数
				) {
			return null;
		}
		return dataList.get(pos - 1);

	}

	/**
	 * 整理线路详细索引
	 */
	public void parserLineIndex() {

	}
	
}
