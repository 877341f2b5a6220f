/*
 * Backs a list of subjects the user has opened for teaching. Each row shows subject, grade and
 * price, and has delete, edit and open/close controls. The row text comes from the adapter's list,
 * while the open flag and the ids sent to the server come from AppConfig.user's favorite-subject
 * list at the same position. Delete and toggle each post one Volley request on a shared queue, and
 * local storage changes only when the server answers "1"; any other answer redraws the list or
 * shows a toast. Edit opens the pay-period screen with the row position.
 */
package com.android.android_superscholar.z_homepage.superscholar.adapter;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.bean.FavoriteSubject;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.util.UserUtil;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperPeriodPayActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//开课科目列表的适配器
public class SchoolBeginsListAdapter extends BaseAdapter {
    /**
     * Log tag for the server responses of both the delete and the toggle request.
     */
    private final String TAG = "postSubject";
    private Context mcontext;
    private List<FavoriteSubject> mlist;
    /**
     * One Volley queue, made in the constructor, carries every delete and toggle request this
     * adapter sends.
     */
    private RequestQueue requestQueue;
    /**
     * These view fields are rebound on each getView call, so they hold only the views of the row
     * drawn last; click handling takes its position from Click, not from these fields.
     */
    private TextView subjectTV;//科目
    private TextView gradeTV;//年级
    private TextView priceTV;//价格
    private TextView del;//删除
    private TextView edit;//编辑
    private ToggleButton schoolToggle;//上课相关
    private LayoutInflater mInflater;

    public SchoolBeginsListAdapter(Context context, List<FavoriteSubject> list) {
        this.mcontext = context;
        mlist = list;
        requestQueue = Volley.newRequestQueue(mcontext);
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        // A null list yields an empty list view instead of a crash.
        return mlist == null ? 0 : mlist.size();

    }

    @Override
    public FavoriteSubject getItem(int position) {
        return mlist.get(position);

    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift when a row is removed.
        return position;
    }

    /**
     * Drops the row from the backing list and redraws; del calls it only after the server confirms
     * the delete.
     */
    public void removeItem(int p) {
        mlist.remove(p);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        // A new row is inflated on every call, so each row gets its own Click objects bound to
        // this position.
        convertView = mInflater.inflate(R.layout.schoolbegins, null);
        if (convertView != null) {
            subjectTV = (TextView) convertView.findViewById(R.id.begins_sbuject);
            gradeTV = (TextView) convertView.findViewById(R.id.begins_grade);
            priceTV = (TextView) convertView.findViewById(R.id.begins_price);
            del = (TextView) convertView.findViewById(R.id.begins_del);
            edit = (TextView) convertView.findViewById(R.id.begins_edit);
            schoolToggle = (ToggleButton) convertView.findViewById(R.id.begins_school);
            del.setOnClickListener(new Click(position));
            edit.setOnClickListener(new Click(position));
            schoolToggle.setOnClickListener(new Click(position));
        }
        subjectTV.setText(mlist.get(position).getSubject() + "");
        gradeTV.setText(mlist.get(position).getGrade()+"");
        priceTV.setText(mlist.get(position).getPrice() + "");
        // The toggle shows the inverse of the stored flag: an opened subject appears unchecked and
        // a closed one checked. Any notifyDataSetChanged redraw resets the toggle to this stored
        // value.
        if (AppConfig.user.getFavoritSubjects().get(position).isOpened()) {
            schoolToggle.setChecked(false);
        } else {
            schoolToggle.setChecked(true);
        }
        return convertView;
    }

    //删除
    public void del(final int pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mcontext);
        builder.create();
        builder.setTitle("删除课程");
        builder.setMessage("是否删除当前课程？");
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                StringRequest request = new StringRequest(Request.Method.POST,
                        ServerConfig.DELETE_FAVORITE_SUBJECT_URL, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "delete response: " + response);
                        // Any other reply keeps the row and shows a failure toast.
                        if (response.equals("1")) {
                            // The DAO record is deleted before the row, because removeItem shifts
                            // later positions and getItem(pos) would then point at the next
                            // subject.
                            UserUtil.getFavoriteSubjectDao(mcontext).delete(getItem(pos).getId());//删除学霸本地科目
                            removeItem(pos);
                        } else {
                            Toast.makeText(mcontext, "刪除不成功", Toast.LENGTH_SHORT).show();
                        }
                    }

                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        Map<String, String> mp = new HashMap<>();
                        // Volley calls getParams when the request is sent, so the id is read from
                        // the global list at that moment.
                        mp.put("id", AppConfig.user.getFavoritSubjects().get(pos).getId() + "");
                        mp.put("userId", AppConfig.user.getUser().getId() + "");
                        return mp;
                    }};
                requestQueue.add(request);
             }
        });
        builder.show();
    }

    //改变开关的状态
    public void alterState(final int pos, final boolean state) {
        Log.i("isChecked", AppConfig.user.getFavoritSubjects().get(pos).isOpened() + "");
        final ProgressDialog dialog = new ProgressDialog(mcontext);
        dialog.setMessage("wait...");
        dialog.setCancelable(false);
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.CHANGE_STATUS_OF_FAVORITE_SUBJECT_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.i(TAG, "response:　" + response);
                        // Example: an opened subject is clicked, so state is false and the toggle
                        // has flipped to checked; on "1" the flag becomes false and the DAO row is
                        // updated, which matches the inverse rule in getView.
                        if (response.equals("1")) {//更新本地的开关状态
                            FavoriteSubject subject = AppConfig.user.getFavoritSubjects().get(pos);
                            subject.setOpened(state);
                            UserUtil.getFavoriteSubjectDao(mcontext).modify(subject);
                        } else {
                            notifyDataSetChanged();//开关回到原来的状态
                            Toast.makeText(mcontext, "不成功", Toast.LENGTH_SHORT).show();
                        }
                        dialog.dismiss();
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the list is redrawn so the toggle falls back to the stored
                // flag, and the dialog is closed.
                notifyDataSetChanged();
                dialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> mp = new HashMap<>();
                mp.put("id", AppConfig.user.getFavoritSubjects().get(pos).getId() + "");
                // The boolean is sent as the text "true" or "false".
                mp.put("isopen", state + "");
                return mp;
            }
        };
        requestQueue.add(request);
    }

    //修改科目的点击
    class Click implements View.OnClickListener {
        private int position;

        public Click(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.begins_school:
                    // The requested state is the opposite of the stored flag, which is read before
                    // the request is made.
                    if (AppConfig.user.getFavoritSubjects().get(position).isOpened()) {
                        alterState(position, false);
                    } else {
                        alterState(position, true);
                    }
                    break;
                case R.id.begins_del:
                    del(position);
                    break;
                case R.id.begins_edit:
                    Intent intent = new Intent(mcontext, SuperPeriodPayActivity.class);
                    // The edit screen receives only the row position, under the key "position",
                    // not the subject itself.
                    intent.putExtra("position", position);
                    mcontext.startActivity(intent);
                    break;
            }
        }
    }
}
