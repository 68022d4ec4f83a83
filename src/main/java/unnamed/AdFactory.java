/*
 * Returns a new AdBeanParser whatever type is passed; the argument is not read.
 */
package unnamed;

public class AdFactory {
	public static AdParser createAd(final int type){
		return new AdBeanParser();
	}
	
}
