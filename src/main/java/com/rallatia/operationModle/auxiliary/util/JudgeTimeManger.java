package com.rallatia.operationModle.auxiliary.util;

import android.app.Activity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class JudgeTimeManger {

	private static volatile JudgeTimeManger judgeTimeManger;

	private JudgeTimeManger() {
	}


	/**
	 * Double-checked locking; the volatile field keeps another thread from seeing a partly built
	 * instance.
	 */
	public static JudgeTimeManger getInstance(){
		if(judgeTimeManger==null){
			synchronized(JudgeTimeManger.class){
				if(judgeTimeManger==null){
					judgeTimeManger=new JudgeTimeManger();
				}
			}
		}
		return  judgeTimeManger;
	}

	/**
	 * Returns true if the given time ("yyyy-MM-dd HH:mm") is not in the future,
	 * or if it cannot be parsed.
	 *
	 * @param activity
	 * @param  below
	 */
	public boolean compareTime(Activity activity, String below) {

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long diff=10;
		try {
			Date bdate =df.parse(below);
			java.util.Date now = new Date(System.currentTimeMillis());
			diff =now.getTime()-bdate.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
			return true;

		}


		// Integer division truncates toward zero, so a time up to 999 ms ahead gives 0 and still
		// counts as not in the future.
		return diff/1000<0?false:true;
	}



}
