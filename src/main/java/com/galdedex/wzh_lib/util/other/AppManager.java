/*
 * Keeps one static list of open activities, shared by every AppManager instance. Screens register
 * and unregister themselves, and the list can finish them all at once. Any instance from
 * getInstance acts on that same shared list.
 */
package com.galdedex.wzh_lib.util.other;

import android.app.Activity;

import java.util.LinkedList;
import java.util.List;

/**
 * @description :界面管理
 */

public class AppManager {
	private static List<Activity> activities = new LinkedList<Activity>();
	private static AppManager mInstance ;
	public AppManager(){}
	public static AppManager getInstance(){
		if(mInstance == null){
			 // A fresh instance is returned each time and mInstance stays null; state survives only
			 // because the list is static.
			 return new AppManager();
		}
		return mInstance;		
	}
	
	/**
	 * @description:将Activity添加到list堆栈中
	 * @param activity
	 */
	public void addActivity(Activity activity){
		//如果没有则进行初始化操作
		if(activities == null){
			activities = new LinkedList<Activity>();
		}
		activities.add(activity);
	}
	
	/**
	 * @description:将Activity移除堆栈
	 * @param activity
	 */
	public void removeActivity(Activity activity){
		if(activities != null && activities.size() > 0){
			activities.remove(activity);
		}
	}
	
	/**
	 * @description:将Activity关闭并清除操作
	 * @param activity
	 */
	public void finishActivity(Activity activity) {
		//如果没有则进行初始化操作
		if(activities == null){
			activities = new LinkedList<Activity>();
		}
		// Finishes the activity before removing it, so an unregistered activity is still finished.
		activity.finish();
		activities.remove(activity);
	}
	
	/**
	 * 关闭的并清除所有的Activity
	 */
	public void finishActivities(){
		//如果没有则进行初始化操作
		if(activities == null){
			activities = new LinkedList<Activity>();
		}
		try {
			for(Activity activity : activities){
				if(activity != null){
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			// Clearing in finally empties the list even when a finish call throws.
			activities.clear();
		}
	}
	
	/**
	 * Runs the same steps as finishActivities.
	 */
	public void finishActivitiesAndExit() {
		//如果没有则进行初始化操作
		if(activities == null){
			activities = new LinkedList<Activity>();
		}
		try {
			for(Activity activity : activities){
				if(activity != null){
					activity.finish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			activities.clear();
		}	
	}

}
