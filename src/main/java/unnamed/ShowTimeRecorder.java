/*
 * A process-wide singleton that counts how many times each id has been shown. It keeps the counts
 * in a lazily created HashMap and logs each new total.
 */
package unnamed;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ShowTimeRecorder {

    /**
     * volatile so that the double-checked getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile ShowTimeRecorder instance=null;
   private Map<String, Long> showCounts;

    private ShowTimeRecorder() {
    }

    /**
     * Synchronized so the read, increment and write per id happen together; two addFloatTime("a")
     * calls leave a count of 2.
     */
    public synchronized void addFloatTime(String id) {
        // The map is created on the first call, inside the synchronized method, so only one map is
        // ever made.
        if (showCounts == null) {
            showCounts = new HashMap<String, Long>();
            Collections.synchronizedMap(showCounts);
        }
        Long showCount = showCounts.get(id);
        if (showCount == null) {
            // An id not seen before starts at 0, so its first call stores 1.
            showCount = 0L;
        }
        showCount = showCount + 1;
        WmLogger.newLoggerWithTag("ADViewShowTimeUtils").debug(id+":"+showCount+"次");
        showCounts.put(id, showCount);

    }

    public static ShowTimeRecorder getInstance(){
        if(instance==null) {
            synchronized (ShowTimeRecorder.class) {
                if (instance == null) {
                    instance = new ShowTimeRecorder();
                }
            }
        }
        return instance;
    }
}
