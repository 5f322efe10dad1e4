/*
 * Shows a list of tutorial videos fetched from the server and opens the one the user taps.
 * onCreate connects the ListView to CourseAdapter, which reads the shared courses list, and then
 * calls loadCourses. The Volley callbacks refill that list, notify the adapter and show or hide
 * the empty-text view. openCourse first tries an external video player for video_url and otherwise
 * falls back to NoticeActivity with the page url.
 */
package com.teltedor.measure.view.main;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.teltedor.measure.R;
import com.teltedor.measure.app.BaseActivity;
import com.teltedor.measure.model.ResultMsg;
import com.teltedor.measure.model.VideoUrlModel;
import com.teltedor.measure.service.member.ApiRequests;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

/**
 * 量房教学: 教程视频列表, 点击播放视频(无播放器时打开教程页面)
 */
public class LiangFangTutorialActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Backing list shared by the adapter, the item click handler and the load callback. It is only
     * cleared and refilled in place, so the adapter always reads this same instance.
     */
    private final List<VideoUrlModel> courses = new ArrayList<>();
    private CourseAdapter adapter;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_liangfang_tutorial);
        setStatusBarColorLegacy(Color.parseColor("#40000000"));
        ((TextView) findViewById(R.id.tv_title)).setText("量房教学");
        findViewById(R.id.iv_back).setOnClickListener(this);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        ListView listView = (ListView) findViewById(R.id.lv_course);
        adapter = new CourseAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position indexes courses directly, because the adapter maps courses
                // one-to-one to rows with no header rows.
                openCourse(courses.get(position));
            }
        });
        loadCourses();
    }

    /**
     * Shows progress and requests the course list. Both the success and the error callback hide
     * progress, so the indicator is dismissed whichever way the request ends.
     */
    private void loadCourses() {
        showProgress("加载中");
        ApiRequests.getCourses(new Response.Listener<ResultMsg<ArrayList<VideoUrlModel>>>() {
            @Override
            public void onResponse(ResultMsg<ArrayList<VideoUrlModel>> result) {
                hideProgress();
                // The list is cleared before the check, so a response without usable data ends
                // with an empty list and the empty text rather than stale rows.
                courses.clear();
                // Data is accepted only when the result code equals the fixed success code and
                // data is non-null. Any other code is handled like an empty result.
                if (result != null && "10000".equals(result.getcode()) && result.getdata() != null) {
                    courses.addAll(result.getdata());
                }
                adapter.notifyDataSetChanged();
                emptyText.setText("暂无教程");
                // The empty text is shown only when nothing was loaded: 0 courses gives VISIBLE
                // and 3 courses gives GONE.
                emptyText.setVisibility(courses.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideProgress();
                // On a network error the list is left unchanged, and the failure message is shown
                // even if earlier rows are still present.
                emptyText.setText("加载失败,请检查网络");
                emptyText.setVisibility(View.VISIBLE);
            }
        });
    }

    private void openCourse(VideoUrlModel course) {
        if (!TextUtils.isEmpty(course.video_url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(course.video_url), "video/*");
            // resolveActivity returns null when no installed app handles this URI and type;
            // calling startActivity without this check would throw.
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
                return;
            }
        }
        // course.url is preferred. If it is empty, video_url is reused, so a video with no
        // installed player still opens in the in-app page: for example, an empty url and video_url
        // "a.mp4" loads a.mp4 in NoticeActivity.
        String url = TextUtils.isEmpty(course.url) ? course.video_url : course.url;
        if (TextUtils.isEmpty(url)) {
            showToast("该教程暂时无法观看");
        } else {
            NoticeActivity.start(this, url, course.name);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    private class CourseAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courses.size();
        }

        @Override
        public Object getItem(int position) {
            return courses.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, since the items have no id of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated only when no recycled view is offered. Every field below is set on
            // each call, so a reused row never keeps another course's text.
            if (convertView == null) {
                convertView = LayoutInflater.from(LiangFangTutorialActivity.this).inflate(R.layout.item_course, parent, false);
            }
            VideoUrlModel course = courses.get(position);
            ((TextView) convertView.findViewById(R.id.tv_course_name)).setText(course.name);
            ((TextView) convertView.findViewById(R.id.tv_course_time)).setText(course.timelong);
            ImageView cover = (ImageView) convertView.findViewById(R.id.iv_course_cover);
            if (TextUtils.isEmpty(course.pic_url)) {
                // Clearing the image stops a recycled row from showing the previous course's cover
                // when this course has no pic_url.
                cover.setImageDrawable(null);
            } else {
                Glide.with(LiangFangTutorialActivity.this).load(course.pic_url).into(cover);
            }
            return convertView;
        }
    }
}
