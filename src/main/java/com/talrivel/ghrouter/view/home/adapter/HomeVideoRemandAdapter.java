/*
 * Supplies VideoListEntity records to an AdapterView as rows, each with a 16:9 thumbnail box, a
 * title and an info line. getView builds every row from scratch, sizes the thumbnail box from the
 * screen width, puts the record name in both text views and loads the first picture when it has a
 * URL. Any exception thrown during this is printed, and the row is returned as far as it was
 * filled.
 */
package com.talrivel.ghrouter.view.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.entity.VideoListEntity;
import com.talrivel.ghrouter.http.ImageController;
import com.talrivel.ghrouter.utils.ScreenUtil;
import com.talrivel.ghrouter.utils.ViewHolder;

import java.util.ArrayList;

public class HomeVideoRemandAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<VideoListEntity> result = new ArrayList<>();
    /**
     * Starts with an empty list, so getCount is 0 and no rows are requested.
     */
    public HomeVideoRemandAdapter(Context context) {
        this.context = context;
    }

    public HomeVideoRemandAdapter(ArrayList<VideoListEntity> result, Context context) {
        this.result = result;
        this.context = context;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    /**
     * getItem returns null and getItemId returns 0 for every position; row data is read from the
     * list instead.
     */
    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            // A new row is inflated on every call, so the view passed in is replaced; if inflation
            // itself throws, that passed view is returned instead.
            view = LayoutInflater.from(context).inflate(R.layout.viewholder_home_video_remand, null);

            TextView tvvideoTitle = (TextView) ViewHolder.get(view, R.id.tv_video_title);
            ImageView ivvideoImg = (ImageView) ViewHolder.get(view, R.id.iv_video_img);
            TextView tv_video_info = (TextView) ViewHolder.get(view, R.id.tv_video_info);
            RelativeLayout relativeLayout = (RelativeLayout) ViewHolder.get(view, R.id.relativelayout);
            ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
            int widthPixels = context.getResources().getDisplayMetrics().widthPixels;
            // The box starts at the full screen width in pixels; the next lines convert it to dp,
            // take one column's share and convert it back to pixels.
            layoutParams.width = widthPixels;
            // two columns with a 30dp gap, 16:9 thumbnails
            float columnWidthDp = (ScreenUtil.pxToDp(context, layoutParams.width) - 30) / 2;
            layoutParams.width = ScreenUtil.dpToPxInt(context, columnWidthDp);
            // Integer division runs before the multiply: a 495px width gives 495 / 16 = 30, then
            // 30 * 9 = 270px, a little under the exact 278.
            layoutParams.height = layoutParams.width / 16 * 9;
            relativeLayout.setLayoutParams(layoutParams);

            tvvideoTitle.setText(result.get(i).getSV_Name());
            // The info line shows the same name as the title.
            tv_video_info.setText(result.get(i).getSV_Name());
            // The picture list must be non-null; the image loads only when the first entry's URL
            // is non-empty.
            if(result.get(i).getPictureList().size()>0&&!TextUtils.isEmpty(result.get(i).getPictureList().get(0).getURL())){
                ImageController.getInstance().ImgLoader2(ivvideoImg,result.get(i).getPictureList().get(0).getURL());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }
}
