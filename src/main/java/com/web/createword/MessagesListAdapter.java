/*
 * Fills the conversion list from records stored as maps with "name", "status" and "created" keys.
 * It uses two row layouts: a pending layout for records whose status object equals Integer 0, and
 * a done layout for all others. Each layout keeps its own holder in the row tag, so recycled rows
 * skip the findViewById lookups.
 */
package com.web.createword;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class MessagesListAdapter extends ArrayAdapter<HashMap<String, Object>> {

	Context con;
	ArrayList<HashMap<String, Object>> myData;
	/**
	 * Holders from the latest getView call, meaningful only within that call.
	 */
	ViewHolder viewHolder;
	DoneViewHolder doneViewHolder;

	public MessagesListAdapter(Context context, int textViewResourceId,
			ArrayList<HashMap<String,Object>> records) {
		super(context, textViewResourceId, records);
		Log.v("adpt1", "listviwwq");
		myData = records;
		con = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.v("adpt2", "listviwwq");
		if (getItemViewType(position) == 0) {
			if (convertView == null) {
				convertView = LayoutInflater.from(con).inflate(
						R.layout.mylistitempending, null);
				viewHolder = new ViewHolder();
				viewHolder.done_img = (ImageView) convertView
						.findViewById(R.id.done);
				viewHolder.file_name = (TextView) convertView.findViewById(R.id.txtListItemFileName);
				viewHolder.st = (TextView) convertView.findViewById(R.id.txtListItemStatus);
				viewHolder.txtListItemDate = (TextView) convertView.findViewById(R.id.txtListItemDate);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// Each record must hold "name", "status" and "created", since toString on a missing
			// key throws NullPointerException.
			viewHolder.file_name.setText(myData.get(position).get("name").toString());
			// Status is read through toString, so an Integer or a numeric String both parse, and a
			// non-numeric value throws NumberFormatException. Code 0 maps to Processing, 1 to
			// Failed with the icon hidden, 2 to Completed, and any other code to an empty label.
			int status = Integer.parseInt(myData.get(position).get("status").toString());
			String status_msg = "";
			if(status == 0)
				status_msg = "Processing";
			else if(status == 1)
			{
				status_msg = "Failed";
				viewHolder.done_img.setVisibility(View.INVISIBLE);
			}
			else if(status == 2)
				status_msg = "Completed";
			viewHolder.st.setText(status_msg);
			viewHolder.txtListItemDate.setText(myData.get(position).get("created").toString());
		} else if (getItemViewType(position) == 1) {
			if (convertView == null) {
				convertView = LayoutInflater.from(con).inflate(
						R.layout.mylistitemdone, null);
				doneViewHolder = new DoneViewHolder();
				doneViewHolder.done_img = (ImageView) convertView
						.findViewById(R.id.done);
				doneViewHolder.file_name = (TextView) convertView.findViewById(R.id.txtListItemFileName);
				doneViewHolder.st = (TextView) convertView.findViewById(R.id.txtListItemStatus);
				doneViewHolder.txtListItemDate = (TextView) convertView.findViewById(R.id.txtListItemDate);
				convertView.setTag(doneViewHolder);
			} else {
				doneViewHolder = (DoneViewHolder) convertView.getTag();
			}
			doneViewHolder.file_name.setText(myData.get(position).get("name").toString());
			int status = Integer.parseInt(myData.get(position).get("status").toString());
			String status_msg = "";
			// A recycled row may have had its icon hidden by a failed record.
			doneViewHolder.done_img.setVisibility(View.VISIBLE);
			if(status == 0)
				status_msg = "Processing";
			else if(status == 1)
			{
				status_msg = "Failed";
				doneViewHolder.done_img.setVisibility(View.INVISIBLE);
			}
			else if(status == 2)
				status_msg = "Completed";
			doneViewHolder.st.setText(status_msg);
			doneViewHolder.txtListItemDate.setText(myData.get(position).get("created").toString());
		}
		return convertView;
	}
	
	@Override
	public int getItemViewType(int position) {
		// equals(0) boxes 0 to an Integer, so type 0 is chosen only when the stored status is an
		// Integer 0; a String "0" gives type 1.
		if(myData.get(position).get("status").equals(0)) {
			return 0;
		} else {
			return 1;
		}
	}
	
	@Override
	public int getViewTypeCount() {
		// This must match the two values getItemViewType returns, so the list keeps a separate
		// recycle pool for each layout.
		return 2;
	}

	private class ViewHolder {
		TextView file_name, st, txtListItemDate;
		ImageView done_img;
	}
	private class DoneViewHolder {
		TextView file_name, st, txtListItemDate;
		ImageView done_img;
	}

}
