/*
 * Screen for writing a new blog post with text and pictures and publishing it. It shares the
 * picture list with SCPicSelectedActivity through AppConfig.currBlogPic. into() seeds that buffer
 * with ServerConfig.SERVER_IMAGE_NAME plus "?", the add-picture button opens
 * SCPicSelectedActivity, and each onResume re-parses the buffer into URLs for the grid. Publishing
 * builds a BlogBean from the text, the logged-in user and a location, and posts it as JSON. On
 * success the blog is returned with STUDY_CIRCLE_BLOG_POST_OKAY_RESULT_CODE and may also be
 * broadcast. The buffer is emptied on back, on success and in onDestroy, so the next post starts
 * with no pictures.
 */
package com.android.android_superscholar.z_studycircle.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.adpter.ImageGridViewAdapter;
import com.android.android_superscholar.base.BaseActivity;
import com.android.android_superscholar.bean.BlogBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.StringParseUtil;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/****
 * 发布跟贴界面
 */
public class PublishedActivity extends BaseActivity implements View.OnClickListener{

    private final String TAG = "publishBlog";
    //上面的栏目
    private TextView t_back;
    private TextView t_title;
    private TextView t_title_right;

    /** 内容文本编辑框 */
    private TextView contentTextTV;

    /** 添加图片按钮 */
    private ImageView blog_post_add_pic_tv;

    /** 显示选择到的图片 */
    private GridView pictureGV;

    /** 网格示配置器 */
    private ImageGridViewAdapter adapter;

    /** 当前拥有的图片 */
    private List<String> pics;

    /** 进度条 */
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_circle_news_selectimg);
        into();
    }

    /**
     * Runs once from onCreate. pics is still null when the adapter is created here; the grid gets
     * its first parsed list in onResume, which follows onCreate.
     */
    public void into() {
        t_title_right = (TextView) findViewById(R.id.t_title_right);
        t_title_right.setOnClickListener(this);
        t_back = (TextView) findViewById(R.id.t_back);
        t_back.setOnClickListener(this);
        t_title = (TextView) findViewById(R.id.t_title);
        t_title.setText("写动态");
        t_title_right.setText("发布");
        contentTextTV = (TextView) findViewById(R.id.blog_post_content_text_et);
        blog_post_add_pic_tv = (ImageView) findViewById(R.id.blog_post_add_pic_tv);
        blog_post_add_pic_tv.setOnClickListener(this);
        pictureGV = (GridView) findViewById(R.id.blog_post_picture_show_gv);
        adapter = new ImageGridViewAdapter(this, pics);
        pictureGV.setAdapter(adapter);
        // The prefix is appended to the shared buffer, whose whole content is later sent as the
        // blog's contentImages. The clearing calls in this class keep the prefix from piling up
        // across posts.
        AppConfig.currBlogPic.append(ServerConfig.SERVER_IMAGE_NAME + "?");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.t_back:
                // 删除字符串
                AppConfig.currBlogPic.delete(0, AppConfig.currBlogPic.length());
                this.finish();
                break;
            case R.id.blog_post_add_pic_tv:
                Intent addPicIntent = new Intent(this, SCPicSelectedActivity.class);
                addPicIntent.putExtra("pictureType", AppConfig.PICTURE_TYPE_BLOG_POST);
                // The current picture count tells the picker which index the new picture takes.
                // For example, with two pictures shown the next one gets index 2.
                addPicIntent.putExtra("picIndex", adapter.getCount());
                startActivity(addPicIntent);
                break;
            case R.id.t_title_right:
                // The dialog is shown before postBlog runs, so every path in postBlog, including
                // the empty-text check, has to dismiss it.
                pd = ProgressDialog.show(this, "", "");
                postBlog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
            Log.i(TAG, "PIC URLS: " + AppConfig.currBlogPic.toString());
            // onResume also runs when SCPicSelectedActivity closes, so pictures added there appear
            // in the grid without any extra result handling.
            pics = StringParseUtil.getPictureUrls(AppConfig.currBlogPic.toString());
            adapter.updateList(pics);
    }

    private void postBlog() {
        String contentText = contentTextTV.getText().toString();
        if ("".equals(contentText)) {
            pd.dismiss();
            print("不能提交空内容");
        } else {
            // 动态
            final BlogBean blog = new BlogBean();

            // 设置数据
            blog.setUserId(AppConfig.user.getUser().getId());
            blog.setHeadPic(AppConfig.user.getUser().getHeadPic());

            String nickName = AppConfig.user.getUser().getNickname();
            if (nickName == null) {
                nickName = "";
            }
            blog.setNickName(nickName);

            String school = AppConfig.user.getUser().getSchool();
            if (school == null) {
                school = "";
            }
            blog.setSchool(school);
            // "0,0" is sent when no real-time location is known.
            String location = "0,0";
            if (AppConfig.realTimeLocation != null) {
                location = AppConfig.realTimeLocation.getLatitude()
                        + "," + AppConfig.realTimeLocation.getLongitude();
            }
            // This string is how Java prints Double.MIN_VALUE for both coordinates. In that case
            // the location saved on the user profile is used instead.
            if (location.equals("4.9E-324,4.9E-324")) {
                location = AppConfig.user.getUser().getLocation();
            }
            blog.setLocation(location);
            blog.setPostTime(new Date());
            blog.setContentText(contentText);
            // The whole shared buffer, prefix included, is sent as the image field.
            blog.setContentImages(AppConfig.currBlogPic.toString());

            // 创建发送请求
            StringRequest request = new StringRequest(
                    Request.Method.POST, ServerConfig.POST_BLOG_URL,
                    new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // A body of "500" is treated as failure: the screen stays open with the text
                    // kept. Any other body is parsed as the new blog id.
                    if ("500".equals(response)) {
                        pd.dismiss();
                        print("请检查网络信号");
                        return;
                    }

                    blog.setId(Integer.parseInt(response)); // 获取谋块Id

                    pd.dismiss();

                    // toString already gave the blog its own String copy in setContentImages, so
                    // the buffer can be emptied here without changing the blog.
                    AppConfig.currBlogPic.delete(0, AppConfig.currBlogPic.length());

                    Intent backIntent = new Intent();
                    backIntent.putExtra("blog", blog);
                    Log.i(TAG, "POST BLOG: " + blog);

                    setResult(AppConfig.STUDY_CIRCLE_BLOG_POST_OKAY_RESULT_CODE, backIntent);

                    // 发送广播通知
                    sendPostBlogCast(blog);
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    pd.dismiss();
                    print("请检查网络信号");
                }
            }) {
                @Override
                protected Map<String, String> getParams() throws AuthFailureError {
                    Map<String , String> map = new HashMap<>();
                    // Serialized when Volley builds the request body, under the single form key
                    // "blog".
                    map.put("blog", AppConfig.gson.toJson(blog));
                    return map;
                }
            };
            getQueue().add(request);
        }
    }


    /****
     * 发布成功以后发送广播通知改动界面
     * @param blogBean 刚发布的跟贴
     */
    private void sendPostBlogCast(BlogBean blogBean) {
        int from = getIntent().getIntExtra("from", -1);
        // Only a launcher that passed "from" = 1 gets the broadcast; a missing extra reads as -1
        // and sends none.
        if (from == 1) {
            // The broadcast carries the blog under "blog", the same key as the result Intent.
            Intent postBlogIntent = new Intent("super_scholar_post_blog_action");
            // 添加数据
            postBlogIntent.putExtra("blog", blogBean);
            // 发送广播通知
            sendBroadcast(postBlogIntent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing here covers exits that skip the back-button and success paths, such as the
        // system back key.
        AppConfig.currBlogPic.delete(0, AppConfig.currBlogPic.length());
    }
}
