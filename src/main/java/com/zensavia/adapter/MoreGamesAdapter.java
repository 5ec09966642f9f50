/*
 * Shows promoted games, each with an icon, a title, a description and a download button. The
 * button opens the game's download page through an ACTION_VIEW intent. View ids are resolved once
 * in the constructor into viewIds, and icons load asynchronously through the shared image loader
 * using options built there. Rows are inflated fresh on every call, and even positions are shaded.
 */
package com.zensavia.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sp.util.commonutils.ViewUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.zensavia.bean.MoreGamesBean;

import java.util.ArrayList;
import java.util.List;

public class MoreGamesAdapter extends BaseAdapter {

    private Context context;
    private List<MoreGamesBean> moreGamesList;
    /**
     * Index 0 is the icon, 1 the title, 2 the details text, 3 the download layout and 4 the
     * load_default id.
     */
    private int[] viewIds = new int[5];
    ImageLoader imageLoader = ImageLoader.getInstance();
    protected DisplayImageOptions options;

    public MoreGamesAdapter(Context context, List<MoreGamesBean> moreGamesList) {
        this.context = context;
        // The cast requires the caller to pass an ArrayList; any other List type throws
        // ClassCastException here.
        this.moreGamesList = (ArrayList<MoreGamesBean>) moreGamesList;

        viewIds[0] = ViewUtil.getId(context, "iv_more_games", "id");
        viewIds[1] = ViewUtil.getId(context, "tv_more_games_title", "id");
        viewIds[2] = ViewUtil.getId(context, "tv_more_games_details", "id");
        viewIds[3] = ViewUtil.getId(context, "ll_more_games_down", "id");
        viewIds[4] = ViewUtil.getId(context, "u9gc_load_default", "id");

        // A missing or failed icon shows the default icon. The view is reset before each load,
        // results are cached in memory and on disk, images are scaled exactly, and the fade-in
        // lasts 300 ms. RGB_565 uses 2 bytes per pixel instead of 4.
        options = new DisplayImageOptions.Builder().showImageForEmptyUri(ViewUtil.getId(context, "u9gc_default_icon", "drawable"))
                .showImageOnFail(ViewUtil.getId(context, "u9gc_default_icon", "drawable")).resetViewBeforeLoading().cacheOnDisc().cacheInMemory()
                .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(300)).build();
    }

    @Override
    public int getCount() {
        return moreGamesList.size();
    }

    @Override
    public Object getItem(int position) {
        return moreGamesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        class ViewHolder {
            ImageView iv_more_games;
            TextView tv_more_games_title;
            TextView tv_more_games_details;
            LinearLayout ll_more_games_down;
        }
        ViewHolder holder = new ViewHolder();
        // A new row is inflated on every call, so each holder is used only once.
        View view = LayoutInflater.from(context).inflate(ViewUtil.getId(context, "u9gc_more_games_item", "layout"), null);

        holder.iv_more_games = (ImageView) view.findViewById(viewIds[0]); // 游戏图标
        holder.tv_more_games_title = (TextView) view.findViewById(viewIds[1]); // 游戏标题
        holder.tv_more_games_details = (TextView) view.findViewById(viewIds[2]); // 游戏描述
        holder.ll_more_games_down = (LinearLayout) view.findViewById(viewIds[3]); // 下载按钮

        holder.tv_more_games_title.setText(moreGamesList.get(position).getTitle());
        holder.tv_more_games_details.setText(moreGamesList.get(position).getDetails());
        // Even positions (0, 2, 4…) get the shaded background.
        if (position % 2 == 0) {
            view.setBackgroundResource(ViewUtil.getId(context, "u9gc_bg_usercenter_info", "drawable"));
        }
        // Loads asynchronously; the image appears in the view once the loader delivers it.
        imageLoader.displayImage(moreGamesList.get(position).getIcon(), holder.iv_more_games, options);

        holder.ll_more_games_down.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 打开游戏的下载页面
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Because position is final, the click opens the download page of the game shown
                // in this row.
                Uri content_url = Uri.parse(moreGamesList.get(position).getDl_page());
                intent.setData(content_url);
                context.startActivity(intent);
            }
        });
        return view;
    }

    /**
     * Appends to the same list the constructor received, then redraws.
     */
    public void addList(List<MoreGamesBean> moreGamesList) {
        this.moreGamesList.addAll(moreGamesList);
        notifyDataSetChanged();
    }

    public void clear() {
        // Empties the constructor's list, which the caller also holds.
        moreGamesList.clear();
        notifyDataSetChanged();
    }

}
