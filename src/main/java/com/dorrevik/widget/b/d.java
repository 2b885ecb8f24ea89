/*
 * Handles the outcome of loading one page for the outer list adapter `a`. A failure reports an
 * Error to the listener if one is set. A success either shows the server error or appends the
 * items, advances `page` and refreshes the footer and state.
 */
package com.dorrevik.widget.b;

import com.dorrevik.android.base.b.e;
import com.dorrevik.to.ResTO;

final class d implements e {
	
	final a outer;

	d(a out) {
		outer = out;
	}

	@Override
	public final void onFailure(Throwable e) {
		outer.footer.hideLoading();
		if(outer.listener != null){
			String msg = "";
			if(e != null)
				msg = e.getMessage();
			outer.listener.onError(new Error(msg));
		}
		outer.refreshState();
	}

	@Override
	public final void onSuccess(Object result) {
		handleResult((ResTO) result);
	}
	
	/**
	 * 处理返回结果
	 */
	private void handleResult(ResTO res) {
		if(res.k != null || res.j > 0){//服务器返回错误
			outer.footer.hideLoading();
			outer.showError(res.j, res.k);
			return;
		}
		
		outer.items.addAll(res.b());
		outer.page++;
		// Any page size other than 10 counts as the last page: 7 items calls onLastPage, while
		// exactly 10 shows the footer's "more" control.
		if(res.b().size() != 10){//已经是最后一页
			outer.onLastPage();
		}else{//不是最后一页
			outer.footer.showMore();
		}
		outer.notifyDataSetChanged();
		outer.refreshState();
	}
}
