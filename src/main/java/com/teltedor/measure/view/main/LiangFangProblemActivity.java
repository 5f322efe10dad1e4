/*
 * Loads the FAQ list for group 1, lists the pinned questions first and the rest after them, and
 * opens a tapped question's url in NoticeActivity. problems and titles are filled together in the
 * same order, so a list position indexes both. One empty-state text covers a failed request, an
 * error code and an empty result.
 */
package com.teltedor.measure.view.main;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.model.ProblemDataModel;
import com.teltedor.measure.model.ProblemModel;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.service.member.ApiRequests;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 量房常见问题: 置顶问题在前, 点击打开问题页面
 */
public class LiangFangProblemActivity extends BaseActivity implements View.OnClickListener {
    // 量房宝的问题分组
    private static final int FAQ_GROUP = 1;

    /**
     * Holds the url and title for each row; entry i matches titles entry i.
     */
    private final List<ProblemModel> problems = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();
    /**
     * Backed directly by titles, so that list is changed first and the adapter notified after.
     */
    private ArrayAdapter<String> adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liangfang_problem);
        // Semi-transparent black status bar.
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        ((TextView) findViewById(R.id.tv_title)).setText("常见问题");
        findViewById(R.id.iv_back).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_problem);
        // Each title goes into tv_problem_title inside the item_problem layout.
        adapter = new ArrayAdapter<>(this, R.layout.item_problem, R.id.tv_problem_title, titles);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight into problems because titles was built from it in the
                // same order.
                ProblemModel problem = problems.get(position);
                NoticeActivity.start(LiangFangProblemActivity.this, problem.url, problem.title);
            }
        });
        loadProblems();
    }

    private void loadProblems() {
        // Both the success and error callbacks hide this progress again.
        showProgress("加载中");
        ApiRequests.getFaqList(FAQ_GROUP, new Response.Listener<ResultMsg<ProblemDataModel>>() {
            @Override
            public void onResponse(ResultMsg<ProblemDataModel> result) {
                hideProgress();
                // Counts as success only with code "10000" and non-null data; anything else shows
                // the empty text and leaves the list unchanged.
                if (result != null && "10000".equals(result.getcode()) && result.getdata() != null) {
                    showProblems(result.getdata());
                } else {
                    emptyText.setText("暂无常见问题");
                    emptyText.setVisibility(View.VISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // Volley errors, from the network or the server, show a separate message.
                emptyText.setText("加载失败,请检查网络");
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void showProblems(ProblemDataModel data) {
        // Both lists are cleared before refilling so a reload doesn't duplicate rows.
        problems.clear();
        titles.clear();
        // Pinned questions go first: 2 pinned and 3 others give pinned at positions 0-1 and the
        // others at 2-4; a null group is skipped.
        if (data.top != null) {
            problems.addAll(data.top);
        }
        if (data.not_top != null) {
            problems.addAll(data.not_top);
        }
        for (ProblemModel problem : problems) {
            titles.add(problem.title);
        }
        adapter.notifyDataSetChanged();
        emptyText.setText("暂无常见问题");
        // The empty text shows only when both groups are missing or empty.
        emptyText.setVisibility(problems.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Only the back button is wired to this handler.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}
