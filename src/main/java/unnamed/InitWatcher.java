/*
 * Tracks two asynchronous startup tasks, config loading and location loading, and tells a
 * PluginInitOkListener the outcome once, on the main thread, when both have finished or ten
 * seconds have passed. start2 starts a waiter thread that blocks on the watcher's monitor until
 * InitCallback.finish has counted two completions, then calls onInitFinished; the timer started in
 * the constructor calls the same method as a timeout. Any task error clears initSuccess, and the
 * finished flag lets only the first of the two triggers reach the listener.
 */
package unnamed;

import core.listener.PluginInitOkListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 用于实时监控当前正在进行的初始化内容，可以用于做初始化优化。
 *
 */
public class InitWatcher {

    public WmLogger logger = WmLogger.newLoggerWithTag("InitAsynchronous");

    /**
     * Count of completed tasks; isInitDone treats exactly 2 as done.
     */
    private int initState = 0;

    /**
     * Starts true and is only ever moved to false, by an InitCallback error.
     */
    private boolean initSuccess = true;

    private Timer timer;

    private PluginInitOkListener listener;

    private boolean async = false;

    private long startTime;

    private boolean finished;

    public InitWatcher(PluginInitOkListener listener, boolean async) {
        this.listener = listener;
        this.async = async;
        finished = false;
        startTime = System.currentTimeMillis();
        timer = new Timer();
        // The 10000 ms timeout counts from construction, not from start2, and reports whatever
        // initSuccess holds at that moment.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                onInitFinished();
            }
        }, 10000);
    }

    public void start2() {
        // Resets the start time so the logged duration is measured from here.
        startTime = System.currentTimeMillis();
        Thread thread = new Thread() {
            @Override
            public void run() {
                synchronized (InitWatcher.this) {
                    while (!isInitDone()) {
                        try {
                            // The loop re-checks after each wake, because every finish call
                            // notifies once and the first wake comes after only one task.
                            InitWatcher.this.wait();
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }

                onInitFinished();
            }
        };
        thread.start();

        //开始各种耗时初始化
        initConfig();
        initLocation();
    }

    private synchronized void onInitFinished() {
        // Both the waiter thread and the timer can reach this point; synchronization plus this
        // flag lets only the first one proceed.
        if (!finished) {
            logger.debug("耗时" + (System.currentTimeMillis() - startTime));
            finished = true;
            timer.cancel();
            if (listener != null) {
                AdSdkManager.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (initSuccess) {
                            try {
                                listener.initOk();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            try {
                                listener.initError();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
            }
        }
    }


    public boolean isInitDone() {
        return initState == 2;
    }

    public void initConfig(){
        ConfigLoader.loadConfig(new InitCallback(this, "initConfigration"));
    }

    public  void initLocation(){
        LocationCache.init(new InitCallback(this, "locationInit"));
    }




    /**
     * 单个初始化任务的回调，任一任务失败则整体初始化记为失败
     */
    public static class InitCallback implements ResultCallback {

        public InitWatcher owner;

        public long startTime;
        private String taskName;

        public InitCallback(InitWatcher owner, String taskName) {
            this.owner = owner;
            this.startTime = System.currentTimeMillis();
            this.taskName=taskName;
        }

        @Override
        public void onResult(Object obj) {
            // AND with true keeps the current value, while AND with false below forces failure.
            // Example: config succeeds and location fails gives true, then false, so initError is
            // called.
            owner.initSuccess = owner.initSuccess & true;
            finish();
        }

        @Override
        public void onError(int code, String message, Exception e) {
            owner.initSuccess = owner.initSuccess & false;
            finish();
        }

        public void finish() {
            synchronized (owner) {
                // Runs under the owner's monitor, the same lock the waiter waits on, so notify
                // wakes it to re-check initState.
                owner.initState += 1;
                WmLogger.newLoggerWithTag(taskName+"耗时").debug("" + (System.currentTimeMillis() - startTime));
                owner.notify();
            }
        }
    }
}
