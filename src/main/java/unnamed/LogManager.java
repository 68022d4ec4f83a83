/*
 * Process-wide holder of the logging flag, which init copies into WmLogger.
 */
package unnamed;

public class LogManager extends FlagBase {

    /**
     * 单例设计
     */
    private static volatile LogManager instance=null;

    private LogManager(boolean enabled) {
        super(enabled);
    }

    /**
     * Double-checked locking on a volatile field creates a single instance; only the first
     * caller's enabled value is used, and later arguments are ignored.
     */
    public static LogManager getInstance(boolean enabled){
        //双重锁控制，避免并发
        if(instance==null){
            synchronized (LogManager.class){
                if(instance==null){
                    instance=new LogManager(enabled);
                }
            }
        }
        return instance;
    }

    /**
     * 根据配置决定是否打印log之类的
     */
    public void init(){
        //使用一个临时的logger输出一些开始的事件
        WmLogger.newLoggerWithTag("LogInit").debug("init");
        // Sets the static switch for all WmLogger instances; the debug line above is written
        // before the switch changes.
        WmLogger.enabled = this.enabled;
    }
}
