/*
 * Shows a grid of apps, each with the icon and name from its AppInfo, reusing cells through
 * ShareGridViewHolder. Every adapter call writes a debug log line, including each getCount.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galnofen.ad.R;

import java.util.List;

import yzmg.newthree.AppInfo;

public class ShareGridAdapter extends BaseAdapter{
    /**
     * Must not be null: getCount and getView read it directly.
     */
    public List<AppInfo> apps;
    public Context context;
    public ShareGridAdapter(Context context, List<AppInfo> appInfoList){
        this.context=context;
        this.apps=appInfoList;
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建ShareGridAdapter");
    }
    @Override
    public int getCount() {
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建getCount"+apps.size());
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建getItem");
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建getItemId");
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new cell looks up its views once and keeps them in its tag; a recycled cell takes them
        // from the tag, and both paths rebind the icon and name.
        ShareGridViewHolder shareGridViewHolder=null;
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("getView："+position);
        if (convertView==null){
            convertView=View.inflate(context, R.layout.item_share_gridview,null);
            shareGridViewHolder=new ShareGridViewHolder();
            shareGridViewHolder.logo=(ImageView)convertView.findViewById(R.id.iv_logo);
            shareGridViewHolder.desc=(TextView)convertView.findViewById(R.id.tv_desc);
            convertView.setTag(shareGridViewHolder);
        }else{
            shareGridViewHolder=(ShareGridViewHolder)convertView.getTag();
        }

        AppInfo info=apps.get(position);
        WmLogger.newLoggerWithTag("ShareGridAdapter").debug("开始构建ShareGridAdapter："+info);
        shareGridViewHolder.logo.setImageDrawable(info.getAppIcon());
        shareGridViewHolder.desc.setText(info.getAppName());
        return convertView;
    }

    /**
     * Holds the two child views of one cell, so rebinding needs no lookups.
     */
    public static class ShareGridViewHolder{
        public ImageView logo;
        public TextView desc;
    }


}
