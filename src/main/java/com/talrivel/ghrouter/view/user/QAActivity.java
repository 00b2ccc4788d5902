/*
 * Screen that lists question-and-answer entries, parsed as a JSON array of QAEntity from the
 * "result" intent extra and shown through QAAdapter. The title starts as a fixed common-questions
 * text and becomes the first entry's type name when any entries arrive.
 */
package com.talrivel.ghrouter.view.user;

import android.os.Bundle;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.entity.QAEntity;
import com.talrivel.ghrouter.view.user.adapter.QAAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_qa)
public class
QAActivity extends BaseActivity {
    @ViewInject(R.id.listview)
    private ListView mListView;
    private QAAdapter mAdapter;
    private ArrayList<QAEntity> qaEntities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void findViews() {
        initTitle("常见问题");
    }

    @Override
    protected void setEvent() {

    }

    @Override
    protected void initDate() {
        if (getIntent().hasExtra("result")) {
            String result = getIntent().getStringExtra("result");
            // Entries are appended to the list the adapter is built from below; without the extra
            // the list stays empty and the screen shows no rows.
            qaEntities.addAll(JSON.parseArray(result,QAEntity.class));
            if (qaEntities.size() > 0) {
                initTitle(qaEntities.get(0).getTypeName());
            }
        }
        mAdapter = new QAAdapter(qaEntities, context);
        mListView.setAdapter(mAdapter);
    }
}
