/*
 * Base for tab fragments on LoadingBaseFragment: back presses go to the parent by default, and
 * parent messages are ignored unless overridden.
 */
package com.belremex.ec.android.fragment.tabs;

import android.content.Intent;

import com.belremex.ec.android.fragment.LoadingBaseFragment;

public class TabBaseFragment extends LoadingBaseFragment {
	/**
	 * 关于Fragment的返回键处理权交给外部
	 * @return True表示已自行处理返回键，false表示需要依赖于父级组件
	 */
	public boolean onBackPressed() {
		return false;
	}

	/**
	 * 接收父组件发来的事件
	 */
	public void onParentMessageComing(boolean isFinish, int requestCode, Intent data) {
	}
}
