/*
 * Opens a guide popup for queued requests and reacts to app-wide broadcasts. onCreate registers
 * the shared IMReceiver for three actions and starts GrabCount, which ticks each second and
 * restarts after each minute. The receiver adds entries to the ClockBean queue, clears it, or
 * finishes tracked activities and opens DialogActivity. Each tick opens PopupActivity for the
 * first entry once it is over a second old. Binding returns MyBinder for direct access to this
 * instance; onDestroy cancels the timer and unregisters the receiver.
 */
package cn.talreren.qqmf.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.CountDownTimer;
import android.os.IBinder;

import cn.talreren.qqmf.bean.home.ClockBean;
import cn.talreren.qqmf.tenIM.DialogActivity;
import cn.talreren.qqmf.ui.personcenter.PopupActivity;
import cn.talreren.qqmf.util.AppManager;
import cn.talreren.qqmf.constant.Constants;

public class IMService extends Service{

	//先要声明并实例化一个MyBinder
	private MyBinder myBinder = new MyBinder();
	private GrabCount grabCount;

	/* 实现步骤： 1、新建一个内部类MyBinder
	* 				2、在MyBinder中提供一个getService方法，用于返回当前所绑定的Service对象。
	* 				3、在onBind方法中返回步骤1中新建的MyBinder实例
	* 				4、绑定中，使用ServiceConnection类进行连接*/
	public class MyBinder extends Binder {
		public IMService getService(){
			return IMService.this;
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		//当service被绑定时，回调这个函数

		return myBinder;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// 注册相关的广播
		IMReceiver iMReceiver = IMReceiver.getInstance();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.ONFORCEOFFlINE);
		filter.addAction(Constants.DIALOG_GUIDE);
		filter.addAction(Constants.CLOSE_GUIDE);
		this.registerReceiver(iMReceiver,filter);
		// 每秒查看一次待弹出的指导页
		grabCount = new GrabCount(60 * 1000, 1000);
		grabCount.start();

	}


	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		System.out.println("serviceOnstart");
	}


	class GrabCount extends CountDownTimer{

		/**
		 * @param millisInFuture    计时的总时间
		 * @param countDownInterval 计时的间隔
		 */
		public GrabCount(long millisInFuture, long countDownInterval) {

			//millisInFuture表示以毫秒为单位的总时长
			super(millisInFuture, countDownInterval);
		}
		/*
		 * 完成计时后重新开始
		 */
		@Override
		public void onFinish() {
			// The outer field points to this same timer, so this starts a new 60-second round.
			grabCount.start();
		}
		//每隔countDownInterval毫秒这个方法就会被调用一次

		/*
		* 该方法参数表示剩余的时间
		* */
		@Override
		public void onTick(long millisUntilFinished) {
			System.out.println("计时中");

			if (ClockBean.getInstance().size()>0){

				ClockBean clockBean = ClockBean.getInstance().get(0);
				// Entries are stamped with the time their broadcast arrived, so this is negative.
				// An entry stamped 1500 ms ago gives -1500, which passes the check. Each tick
				// handles at most one entry.
				long time = clockBean.getTime()-System.currentTimeMillis();
				if (Math.abs(time) > 1000){//相差超过一秒，就弹出一次指导页
					Intent intent = new Intent(getBaseContext(),PopupActivity.class);
					// Starting an activity from a service context needs a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					IMService.this.startActivity(intent);
					//清除已使用过的
					ClockBean.getInstance().remove(0);
				}
			}
		}  
  
    }  

	@Override
	public void onDestroy() {
		super.onDestroy();
		grabCount.cancel();
		// Unregisters the same singleton registered in onCreate.
		unregisterReceiver(IMReceiver.getInstance());
	}
/*BroadcastReceiver的onReceive中不应执行耗时任务，否则可能导致ANR，
耗时的任务可以交给Service来完成*/
public static class IMReceiver extends BroadcastReceiver {
	private static IMReceiver instance;

	/**
	 * Creates one shared instance so registration and unregistration use the same object.
	 */
	public static IMReceiver getInstance() {
		if (instance == null) {
			instance = new IMReceiver();
		}
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("IMservice  intent.getAction()"+intent.getAction());
		// 强制下线
		if(Constants.ONFORCEOFFlINE.equals(intent.getAction())) {
				Intent activityIntent = new Intent(context, DialogActivity.class);
				activityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TASK);
				AppManager.getAppManager().finishAllActivity();
				context.startActivity(activityIntent);
			}
		//过了时间,关闭引导
		if(Constants.CLOSE_GUIDE.equals(intent.getAction())) {
				ClockBean.getInstance().clear();
		}
		if(Constants.DIALOG_GUIDE.equals(intent.getAction())) {
		String relative = intent.getStringExtra("relative");
		// Queues a guide request stamped with the current time; the relative extra is null if the
		// intent lacks it.
		ClockBean.getInstance().add(new ClockBean(System.currentTimeMillis(), relative));
		System.out.println("发送给这个亲戚代表"+relative+ "==="+ ClockBean.getInstance().size());
		}

	}
}
}
