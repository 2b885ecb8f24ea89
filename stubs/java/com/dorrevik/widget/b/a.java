/*
 * Stand-in for the Dorrevik channel SDK's order list in the member center: an adapter that loads
 * 10 orders a page from the SDK's store, with d as the page callback and a footer for "more".
 */
package com.dorrevik.widget.b;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorrevik.CallbackListener;
import com.dorrevik.Dorrevik;

import java.util.ArrayList;
import java.util.List;

public class a extends BaseAdapter {
	public final Footer footer;
	final CallbackListener listener;
	final List<Object> items = new ArrayList<>();
	int page;
	private final Dorrevik store;
	private boolean lastPage;

	public a(Context context, Dorrevik store, CallbackListener listener) {
		this.store = store;
		this.listener = listener;
		footer = new Footer(context);
		footer.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				load();
			}
		});
	}

	public void load() {
		footer.setText("…");
		store.loadOrders(page, new d(this));
	}

	void refreshState() {
		footer.setVisibility(lastPage ? View.GONE : View.VISIBLE);
	}

	void showError(int code, String message) {
		if (listener != null) {
			listener.onError(new Error(message + " (" + code + ")"));
		}
	}

	void onLastPage() {
		lastPage = true;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
		view.setText(String.valueOf(items.get(position)));
		return view;
	}

	public static class Footer extends TextView {
		Footer(Context context) {
			super(context);
		}

		void hideLoading() {
			setText("");
		}

		void showMore() {
			setText("更多");
		}
	}
}
