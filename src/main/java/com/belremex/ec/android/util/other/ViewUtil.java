/*
 * Shared static helpers for views: sizing a ListView to its full content, widening a view's touch
 * area, setting up groups of buttons, and showing alert dialogs and one reused custom Toast. Every
 * Toast helper funnels into showToast(String, int), which builds the layout through getToastLayout
 * and schedules the shared cancel runnable on mHandler. The Toast, the Handler and that runnable
 * are therefore state shared by every caller. The dialog helpers likewise funnel into the
 * five-argument showMsgDialog, filling in an empty title or the default OK text.
 */
package com.belremex.ec.android.util.other;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belremex.ec.android.util.BitmapUtils;
import com.belremex.ec.android.App;
import com.belremex.ec.android.R;

/**
 * View功能类
 * 
 */
public final class ViewUtil {
	/**
	 * Private constructor: the class holds only static members and is not meant to be
	 * instantiated.
	 */
	private ViewUtil() {
	}
	
	//为了防止Toast显示的时间太长
	private static Handler mHandler = new Handler();
	/**
	 * The single Toast reused by every call; it is created on first show and afterwards only has
	 * its view swapped. mHandler above is built with no Looper argument, so it binds to the thread
	 * that first loads this class, and that thread must have a Looper.
	 */
	private static Toast mToast;
	/**
	 * Cancels the shared Toast if one exists; showToast posts it 3 seconds after each show, and
	 * cancelToast posts it at once.
	 */
	private static Runnable cancelToastRunnable = new Runnable() {
		@Override
		public void run() {
			if (mToast != null) {
				mToast.cancel();
			}
		}
	};
	
	/**
	 * 开通卡
	 * @param context
	 */
	public static void showNoCardDialog(final Context context){
		// Builds a holo-light dialog whose positive button dials the service number read from
		// resources; the negative button has no listener and only closes the dialog.
		AlertDialog.Builder buider = new AlertDialog.Builder(context,AlertDialog.THEME_HOLO_LIGHT);
		final String call = context.getString(R.string.account_personal_service_phone);
		String callText = context.getString(R.string.please_call_400);
		buider.setMessage(callText)
		.setPositiveButton(R.string.call, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// ACTION_CALL places the call directly instead of opening the dialer, so the app
				// needs the CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+call));  
				context.startActivity(intent);  
			}
		}).setNegativeButton(R.string.cancel, null);
		
		AlertDialog dialog = buider.create();
		dialog.show();
	}
	
	/**
	 * 根据listView item的高度计算整个ListView的高度，主要是防止在scrollViw下面。
	 * @param listView
	 */
	public static void calcListViewItemHeight(ListView listView) {  
	    ListAdapter  listAdapter = listView.getAdapter();   
	    // With no adapter the layout params are left untouched.
	    if (listAdapter == null) {  
	        return;  
	    }  
	    int totalHeight = 0;  
	    int len = listAdapter.getCount();
	    for (int i = 0; i < len; i++) {
	        View listItem = listAdapter.getView(i, null, listView);    
	        // measure(0, 0) passes an UNSPECIFIED spec on both axes, so each row reports its
	        // natural height; a fresh row view is built for each position because convertView is
	        // null.
	        listItem.measure(0, 0);    
	        totalHeight += listItem.getMeasuredHeight();    
	    }    
	    // Height is the item heights plus one divider between each pair, e.g. 3 items of 50 px
	    // with a 2 px divider give 150 + 2*2 = 154. An empty adapter gives 0.
	    ViewGroup.LayoutParams params = listView.getLayoutParams();    
	    //listView.getDividerHeight()获取子项间分隔符占用的高度  
	    params.height = totalHeight+ (listView.getDividerHeight() * Math.max(listAdapter.getCount()-1, 0));
	    // Setting the params again requests a relayout, so the ListView takes the summed height
	    // instead of scrolling inside a parent ScrollView.
	    listView.setLayoutParams(params);   
	}
	
	/**
	 * this is for expand the button area
	 * 自动扩展点击区域
	 * @param view
	 * @param size
	 */
	public static void expandTouchArea(final View view, final int size) {
		((View)view.getParent()).post(new Runnable()
	     {
			@Override
			public void run() {
	            // Runs after the parent's pending layout pass, when the hit rect holds the view's
	            // real bounds in the parent's coordinates.
	            Rect delegateArea = new Rect();
	            view.getHitRect(delegateArea);
	            // Grows the rect by size on every side, e.g. a 40x40 button with size 10 gets a
	            // 60x60 touch area.
	            delegateArea.top -= size;
	            delegateArea.bottom += size;
	            delegateArea.left -=size;
	            delegateArea.right +=size;
	            // A parent holds one TouchDelegate, so expanding a second child of the same parent
	            // replaces the first child's expansion.
	            TouchDelegate expandedArea = new TouchDelegate(delegateArea, view);
	            if (View.class.isInstance(view.getParent())) {
	                ((View) view.getParent()).setTouchDelegate(expandedArea);
	            }
	        }
	     });
	}
	
	/**
	 * 普通Toast提示
	 * @param info
	 */
	public static void showToast(String info){
		// A resId of 0 means no icon, since getToastLayout hides the icon for any value not above
		// 0.
		showToast(info, 0);
	}
	
	/**
	 * 普通Toast提示
	 * @param idInfo
	 */
	public static void showToast(int idInfo){
		showToast(idInfo, 0);
	}
	
	/**
	 * 错误Toast提示
	 * @param info
	 */
	public static void showErrorToast(String info){
		showToast(info, R.drawable.icon_block_error);
	}
	
	/**
	 * 提示Toast提示
	 * @param idInfo
	 */
	public static void showInfoToast(int idInfo){
		showToast(idInfo, R.drawable.icon_block_info);
	}
	
	/**
	 * 提示Toast提示
	 * @param info
	 */
	public static void showInfoToast(String info){
		showToast(info, R.drawable.icon_block_info);
	}
	
	/**
	 * 正确Toast提示
	 * @param idInfo
	 */
	public static void showOKToast(int idInfo){
		showToast(idInfo, R.drawable.icon_block_ok);
	}
	
	/**
	 * 正确Toast提示
	 * @param info
	 */
	public static void showOKToast(String info){
		showToast(info, R.drawable.icon_block_ok);
	}
	
	/**
	 * 普通Toast提示
	 * @param idInfo
	 */
	public static void showToast(int idInfo, int resId) {
		// Resolves the string through the App instance, so App must already be initialized.
		showToast(App.getInstance().getString(idInfo), resId);
	}
	
	/**
	 * 普通Toast提示
	 * @param info
	 */
	public static void showToast(String info, int resId) {
		// On later calls only the view is replaced, so every message goes through the one Toast
		// object.
		if (mToast != null) {
			mToast.setView(getToastLayout(info, resId));
		} else {
			mToast = new Toast(App.getInstance().getApplicationContext());
			mToast.setGravity(Gravity.CENTER, 0, 0);
			mToast.setView(getToastLayout(info, resId));
			// LENGTH_LONG is cut short by the 3-second cancel scheduled below.
			mToast.setDuration(Toast.LENGTH_LONG);
		}
		
		// Removing the pending cancel first restarts the countdown, so a message shown 2 seconds
		// after another still gets its full 3 seconds.
		mHandler.removeCallbacks(cancelToastRunnable);
		mHandler.postDelayed(cancelToastRunnable, 3000L); //3s后关闭
		
		mToast.show();
	}
	
	/**
	 * Posting instead of calling the runnable makes the cancel run on mHandler's thread; the
	 * delayed cancel from the last show stays queued.
	 */
	public static void cancelToast() {
		mHandler.post(cancelToastRunnable);
	}
	
	private static View getToastLayout(String str, int resId) {
		// Inflates a new layout with no parent on each call, so every message gets its own view.
		LayoutInflater inflater = (LayoutInflater) App.getInstance().getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.view_custom_toast, null);
		TextView text = (TextView) layout.findViewById(R.id.txt_msg);
		text.setText(str);
		
		ImageView iconImg = (ImageView) layout.findViewById(R.id.iv_icon);
		// Only positive ids show the icon; zero or negative hides it with GONE, so the text takes
		// the freed space.
		if (resId > 0) {
			iconImg.setImageResource(resId);
			iconImg.setVisibility(View.VISIBLE);
		} else {
			iconImg.setVisibility(View.GONE);
		}
		return layout;		
	}
	
	
	/**
	 * 设置按钮背景图
	 * @param Context con
	 * @param int str
	 * @param Boolean ev
	 * @param int sr
	 * @param btn
	 */
	public static void setBtnBackground(Context con, int str, boolean ev, int sr,  Button ... btn){
		// Applies the same background, text and enabled state to every button given; with no
		// buttons nothing happens.
		for (int i = 0; i < btn.length; i++) {
			BitmapUtils.setBackgroundCompat(btn[i], con.getResources().getDrawable(sr));
			btn[i].setText(str);
			btn[i].setEnabled(ev);
		}
	}
	/**
	 * 设置按钮背景图
	 * @param Context con
	 * @param String str
	 * @param Boolean ev
	 * @param int sr
	 * @param btn
	 */
	public static void setBtnBackground(Context con, String str, boolean ev, int sr,  Button ... btn){
		// Same as the int overload, but sets literal text instead of a string resource.
		for (int i = 0; i < btn.length; i++) {
			BitmapUtils.setBackgroundCompat(btn[i], con.getResources().getDrawable(sr));
			btn[i].setText(str);
			btn[i].setEnabled(ev);
		}
	}
	
	/**
	* 为了快速选择按钮而显示Alert
	*/
	public static void showMsgDialog(Activity act, String title,String msg, String okString, DialogInterface.OnClickListener oklistener) {
	  	// A null or finishing activity gets no dialog, so no window is shown for an activity that
	  	// is going away.
	  	if (act != null && !act.isFinishing()) {
	  	 AlertDialog.Builder builder = new AlertDialog.Builder(act, AlertDialog.THEME_HOLO_LIGHT);
	  	 
	  	 // The shorter overloads pass an empty title to get a dialog without a title area.
	  	 if (!NullUtil.isEmpty(title)) {
	  	 	builder.setTitle(title);
	  	 }
	  	 
	  	 builder.setMessage(NullUtil.parse(msg));
	  	 // show() on the builder creates and shows the dialog in one step; with a null listener
	  	 // the button still closes the dialog.
	  	 builder.setPositiveButton(NullUtil.parse(okString), oklistener).show();
	  	}
	}
	
	/**
	* 为了快速选择按钮而显示Alert
	*/
	public static void showMsgDialog(Activity act, String title,String msg, DialogInterface.OnClickListener oklistener) {
	  // Uses the ensure string resource as the button text.
	  showMsgDialog(act, title,msg, act.getString(R.string.ensure), oklistener);
	}
	
	/**
	* 为了快速选择按钮而显示Alert
	*/
	public static void showMsgDialog(Activity act, String msg, DialogInterface.OnClickListener oklistener) {
	  showMsgDialog(act, "",msg, oklistener);
	}
	
	/**
	* 显示Alert,直接关闭
	*/
	public static void showMsgDialog(Activity act, String msg) {
		// With a null listener the button only closes the dialog.
		showMsgDialog(act, "",msg, null);
	}
	
	/**
	* 显示Alert,直接关闭
	*/
	public static void showMsgDialog(Activity act, String msg, String okString) {
		showMsgDialog(act, "",msg, okString, null);
	}
}
