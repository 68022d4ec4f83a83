/*
 * Answers whether the content can currently be pulled down or pulled up.
 */
package unnamed;

public interface PullRefreshable {

    boolean canPullDown();

    boolean canPullUp();
}
