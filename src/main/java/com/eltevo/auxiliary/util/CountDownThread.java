/*
 * Counts down once per second on its own thread, passing each remaining value to
 * CountDownInter.time and calling finish when the count reaches zero or the thread is interrupted.
 */
package com.eltevo.auxiliary.util;

public class CountDownThread extends Thread{
	CountDownInter  countDownInter;
	volatile boolean isrunning = false;
	int time = 60;
	public CountDownThread(int time,CountDownInter downInter){
		this.countDownInter = downInter;
		this.time = time;
	}
	
	public CountDownThread(CountDownInter downInter){
		this.countDownInter = downInter;
		
	}

	@Override
	public void run() {
		super.run();
		while(isrunning){
			try {
				sleep(1000);
				time --;
				countDownInter.time(time);
				if(time <= 0){
					countDownInter.finish();
					stopCount();
				}
			} catch (InterruptedException e) {
				countDownInter.finish();
				stopCount();
			}
			
		}
	}
	
	public void stopCount(){
		isrunning = false;
	}
	
	public interface CountDownInter{
		void time(int seconds);
		void finish();
	}
	/**
	 * The flag must be raised before super.start, because run loops only while it is set.
	 */
	@Override
	public synchronized void start() {
		isrunning = true;
		super.start();
	}
}
