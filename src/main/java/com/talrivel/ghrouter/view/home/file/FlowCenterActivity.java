/*
 * Shows the activity_flow_center layout under a title and nothing else: the event and data hooks
 * are empty, so it loads no data and sets no listeners.
 */
package com.talrivel.ghrouter.view.home.file;

import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;

import org.xutils.view.annotation.ContentView;

/**
 * 流量中心
 */
@ContentView(R.layout.activity_flow_center)
public class FlowCenterActivity extends BaseActivity {
    @Override
    protected void findViews() {
        initTitle("流量中心");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {

    }
}
