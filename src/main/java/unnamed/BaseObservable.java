/*
 * Keeps a list of observers for subclasses to notify; it rejects null and ignores duplicates.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseObservable<T>{
    protected WmLogger logger ;
    public BaseObservable(){
        logger = WmLogger.newLoggerWithTag("BaseObserverAble");
    }
	protected final List<T> observers = new ArrayList<T>();

	public void addObserver(T observer) {
		if (observer == null) {
			throw new RuntimeException("observer must be not null");
		}
	    synchronized (observers) {
            // contains judges duplicates with equals. Checking and adding under one lock keeps two
            // concurrent adds from inserting the same observer twice.
            if (observers.contains(observer)) {
                logger.error("the observer" + observer + " has already register");
                return;
            }
            observers.add(observer);
        }
	}
}
