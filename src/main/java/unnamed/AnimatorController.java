/*
 * Holds a view and a list of animators built by a subclass, and applies start, end or cancel to
 * all of them at once. Subclasses draw with a paint passed in by the caller. refreshAnimators must
 * run before applyAction has any effect, because applyAction returns early while the list is null.
 * setView must run before the size and invalidate helpers, since they read the view.
 */
package unnamed;

import android.animation.Animator;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import java.util.List;

public abstract class AnimatorController {
	private View view;
	private List<Animator> animators;
	public enum AnimationAction{
	    START,END,CANCEL
	}
	public void setView(View view) {
		this.view = view;
	}
	
	public int getViewWidth(){
		return view.getWidth();
	}
	
	public int getViewHeight(){
		return view.getHeight();
	}
	
	public void invalidateView(){
		view.postInvalidate();
	}
	
	public abstract List<Animator> createAnimators();

	/**
	 * 动画创建之后，调用该方法将动画持有的引用付给animatorController
	 */
	public void refreshAnimators(){
		this.animators=createAnimators();
	}
	
	/**
	 * Reads each animator's running state once, before the switch. START then skips animators that
	 * are running, and END and CANCEL skip ones that are idle.
	 */
	public void applyAction(AnimationAction action){
		if(animators==null){
			return;
		}
		int size = animators.size();
		for (int i = 0; i < size; i++) {
		    Animator animator = animators.get(i);
			boolean isRunning = animator.isRunning();
			switch (action) {
			case START:
			    if(!isRunning){
			        animator.start();
			    }
				break;
            case END:
                if(isRunning){
                    animator.end();
                }
                break;
			case CANCEL:
			    if(isRunning){
			        animator.cancel();
			    }
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * 创建时自行传入paint
	 * @param canvas
	 */
	public abstract void onDraw(Canvas canvas,Paint paint);
	
}
