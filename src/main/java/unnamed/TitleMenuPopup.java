/*
 * Full-screen popup that inflates a title-bar menu layout and lists five generated MenuBean
 * entries through TitleMenuAdapter. Tapping dismissView closes it. The constructor must call
 * loadMenuItems before creating the adapter, because menuItems is null until then.
 */
package unnamed;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnofen.ad.R;

import java.util.ArrayList;
import java.util.List;

import yzmg.bean.MenuBean;

public class TitleMenuPopup extends PopupWindow{

   
   private View menuView;
   
   protected View animationLayout;

   protected View dismissView;
   
   private ListView menuList;
   
   private List<MenuBean> menuItems;
   
   public TitleMenuPopup(final Activity host) {
      super();
      menuView = View.inflate(host, R.layout.titlebar_menu, null);
      animationLayout = menuView.findViewById(R.id.ll_animation);
      dismissView = menuView.findViewById(R.id.v_dismiss);
      menuList = (ListView)menuView.findViewById(R.id.menu_listview);
      
      
      setFocusable(true);
      setBackgroundDrawable(new ColorDrawable(0));
      setOutsideTouchable(true);
      setWidth(WindowManager.LayoutParams.MATCH_PARENT);
      setHeight(WindowManager.LayoutParams.MATCH_PARENT);
      setContentView(menuView);

      // Sets animations on the host activity's window, not on this popup.
      host.getWindow().setWindowAnimations(R.style.my_style);
      // Creates menuItems, which the adapter on the next line receives.
      loadMenuItems();
      
      menuList.setAdapter(new TitleMenuAdapter(menuItems, host));
      dismissView.setOnClickListener(new View.OnClickListener(){
         public void onClick(View v){
            dismiss();
         }
      });
      
   }
   
   /**
    * Replaces the list with five beans whose titles end in 0 through 4. A later call does not
    * reach an adapter that already holds the earlier list.
    */
   public void loadMenuItems(){
      menuItems = new ArrayList<MenuBean>();
      for(int i = 0;i<5;i++){
         MenuBean bean = new MenuBean();
         bean.title = "菜单"+i;
         menuItems.add(bean);
      }
   }
   
   @Override
   public void showAsDropDown(View anchor) {
      // Only delegates to super; no animation is started here.
      super.showAsDropDown(anchor);
   }
}
