/*
 * Counts down once per second on its own thread, reporting each new value to the callback and
 * calling finish at zero or on interrupt. start sets the running flag before the thread begins,
 * and stopCount clears it so the loop exits after its current pass. For example, time 3 reports 2,
 * 1, 0, then finish. Time defaults to 60, and callbacks run on this thread.
 */
package com.rendaTro;

public class CountDownThread extends Thread {
    volatile boolean isrunning = false;
    int time = 60;

    CountDownInter countDownInter;

    public interface CountDownInter {
        void time(int time);

        void finish();
    }

    public CountDownThread(int time, CountDownInter countDownInter) {
        super();
        this.countDownInter = countDownInter;
        this.time = time;
    }

    public CountDownThread(CountDownInter countDownInter) {
        super();
        this.countDownInter = countDownInter;
    }

    @Override
    public void run() {
        super.run();
        while (isrunning) {
            try {
                Thread.sleep(1000);
                time --;
                countDownInter.time(time);
                if (time <= 0) {
                    countDownInter.finish();
                    stopCount();
                }
            } catch (InterruptedException e) {
                countDownInter.finish();
                stopCount();
            }
        }
    }

    public void stopCount() {
        isrunning = false;
    }

    @Override
    public synchronized void start() {
        isrunning = true;
        super.start();
    }
}
