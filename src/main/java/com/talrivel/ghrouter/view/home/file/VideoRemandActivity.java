/*
 * Shows a grid of recommended videos and opens the chosen one in whatever app handles its URL.
 * initDate asks HomeController for the video list with the arguments "0" and "10", then builds the
 * adapter over videoListEntities and attaches the click listener. The reply arrives on the handler
 * as Constants.GetVideo_CODE with a JSON string that replaces the list contents. Entries with an
 * empty SV_URL show an alert instead of launching anything.
 */
package com.talrivel.ghrouter.view.home.file;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.VideoListEntity;
import com.talrivel.ghrouter.http.HomeController;
import com.talrivel.ghrouter.utils.AlertDialog;
import com.talrivel.ghrouter.view.home.adapter.HomeVideoRemandAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 视频推荐
 */
@ContentView(R.layout.activity_video_remand)
public class VideoRemandActivity extends BaseActivity {

    @ViewInject(R.id.gridview_video_remand)
    GridView mGridView;
    private HomeVideoRemandAdapter mVideoRemandAdapter;
    /**
     * 视频列表
     */
    private ArrayList<VideoListEntity> videoListEntities = new ArrayList<VideoListEntity>();

    /**
     * 视频播放地址
     */
    private String url = "http://wx.video.example/";
    /**
     * Handles only GetVideo_CODE; any other message code is ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case Constants.GetVideo_CODE:
                    // Clear then addAll, so each reply replaces the grid's contents.
                    videoListEntities.clear();
                    videoListEntities.addAll(JSON.parseArray((String) msg.obj, VideoListEntity.class));
                    mVideoRemandAdapter.notifyDataSetChanged();
                    break;
            }
        }
    };

    @Override
    protected void findViews() {
        initTitle("视频推荐");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        // The reply is delivered on the handler, which uses mVideoRemandAdapter, assigned just
        // below.
        HomeController.getInstance().getVideoList(context, handler, "0", "10");
        mVideoRemandAdapter = new HomeVideoRemandAdapter(videoListEntities,context);
        mGridView.setAdapter(mVideoRemandAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // TextUtils.isEmpty is true for both null and "", so either case shows the alert.
                if (TextUtils.isEmpty(videoListEntities.get(position).getSV_URL())) {
                    AlertDialog alertDialog = new AlertDialog(context, "提示", "无效的播放地址！");
                    alertDialog.show();
                } else {
                    // ACTION_VIEW on the parsed URI lets the system pick the app. If no app can
                    // handle it, startActivity throws ActivityNotFoundException.
                    Uri uri = Uri.parse(videoListEntities.get(position).getSV_URL());
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Only passes the call to the base class; nothing is released here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
