/*
 * Lists frequently asked questions grouped by category. initDate requests the FAQ list, and
 * handler parses the JSON array into qaEntities. initQA then splits it into one list per TypeName
 * inside results, which the adapter shows. Tapping a row sends that category's entries to
 * QAActivity as a JSON string.
 */
package com.talrivel.ghrouter.view.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.talrivel.ghrouter.R;
import com.talrivel.ghrouter.app.BaseActivity;
import com.talrivel.ghrouter.app.Constants;
import com.talrivel.ghrouter.entity.QAEntity;
import com.talrivel.ghrouter.http.UserController;
import com.talrivel.ghrouter.view.user.adapter.UsuallyQAdapter;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_usually_question)
public class UsuallyQuestionActivity extends BaseActivity {

    private UsuallyQAdapter mAdapter;
    @ViewInject(R.id.listview)
    private ListView mListView;
    /**
     * Flat list from the last reply. results holds the grouped lists and is the adapter's backing
     * data, so it must be changed in place, not replaced.
     */
    ArrayList<QAEntity> qaEntities = new ArrayList<>();
    ArrayList<ArrayList<QAEntity>> results = new ArrayList<>();

    @Override
    protected void findViews() {
        initTitle("常见问题");
        mAdapter = new UsuallyQAdapter(results, context);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setEvent() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {//点击条目
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position equals the index into results because the adapter is built over
                // results, with one row per category.
                startActivity(new Intent(context, QAActivity.class).putExtra("result", JSON.toJSON(results.get(position)).toString()));
            }
        });
    }

    @Override
    protected void initDate() {
        UserController.getInstance().getFQA(context, handler, "1", "200", "0");
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case Constants.GetFAQ_CODE:
                    qaEntities.clear();
                    qaEntities.addAll(JSON.parseArray((String) msg.obj, QAEntity.class));
                    initQA(qaEntities);
                    break;

            }
        }
    };

    /***
     * 数据分离
     */
    private void initQA(ArrayList<QAEntity> qaEntities) {
        // Groups by TypeName, keeping categories in first-seen order and entries in arrival order;
        // for example, types A, B, A give [[A1, A2], [B1]]. Each later entry scans the existing
        // groups, comparing against each group's first element. An empty input adds nothing, but
        // the adapter is still notified.
        for (int i = 0; i < qaEntities.size(); i++) {
            if (i != 0) {//不是第一个
                boolean con = false;
                for (int j = 0; j < results.size(); j++) {//一直循环list 判断该条分离数据里门是否有这个类别
                    if (qaEntities.get(i).getTypeName().equals(results.get(j).get(0).getTypeName())) {//如果结果集里有该条数据的类别 说明已经存在
                        results.get(j).add(qaEntities.get(i));
                        con = true;
                        break;
                    }
                }
                if (!con) {//说明结果集里没有同类别数据
                    ArrayList<QAEntity> q = new ArrayList<>();
                    q.add(qaEntities.get(i));
                    results.add(q);
                }
            } else {
                ArrayList<QAEntity> q = new ArrayList<>();
                q.add(qaEntities.get(0));
                results.add(q);
            }
        }
        mAdapter.notifyDataSetChanged();
    }


}
