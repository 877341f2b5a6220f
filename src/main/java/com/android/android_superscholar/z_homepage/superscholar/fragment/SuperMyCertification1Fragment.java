/*
 * Drives the first step of a certification flow: the user enters name, ID number, country, school
 * and an optional address, and uploads student-card and ID-card images through two child
 * activities. Typing an 18-character ID number queues a network lookup, and its response sets the
 * ID-confirmed flag. Both upload buttons wait on that flag, and their activity results store the
 * returned image paths and set the upload flags. Pressing next checks the fields and all three
 * flags, copies the data into the shared user in AppConfig, queues three POSTs with Volley and
 * asks the host activity to switch pages. The MapView receives the fragment's resume, pause and
 * destroy calls.
 */
package com.android.android_superscholar.z_homepage.superscholar.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.android_superscholar.R;
import com.android.android_superscholar.config.ServerConfig;
import com.android.android_superscholar.base.BaseFragment;
import com.android.android_superscholar.bean.IDCard;
import com.android.android_superscholar.bean.IDCardSearchBean;
import com.android.android_superscholar.bean.Identification;
import com.android.android_superscholar.bean.LocationBean;
import com.android.android_superscholar.config.AppConfig;
import com.android.android_superscholar.resultbean.IdentificationsResult;
import com.android.android_superscholar.util.MapUtil;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperIdentityCardApproveActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperMyCertificationActivity;
import com.android.android_superscholar.z_homepage.superscholar.activity.SuperStudentCardApproveActivity;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Listens for clicks on the two upload labels and the next label. The host must be a
 * SuperMyCertificationActivity, since toFragment2 casts getActivity() to that type.
 */
public class SuperMyCertification1Fragment extends BaseFragment implements View.OnClickListener{

    private View view;      //碎片的视图
    private TextView superapprovefra1_studentcard;   //学生证上传
    private TextView superapprovefra1_identitycard;  //身份证上传
    private TextView superapprovefra1_down1;         //进行下一步的操作

    private EditText nameET;
    private EditText idNumET;
    private Spinner countrySpinner;

    private EditText schoolET;
    private EditText addressET;
    private Button locButton;
    private MapView mapView;

    private MapUtil mapUtil;        //地图工具类
    /**
     * Assigned only in toFragment2, from mapUtil, the first time a non-empty address is submitted.
     * Later presses reuse that same position.
     */
    private BDLocation location;

    /**
     * Set true only when the student-card activity returns RESULT_OK. Nothing in this class resets
     * it.
     */
    private boolean isConfirmedInStudentCard;   //是否已上传学生证
    private boolean isConfirmedInIDCard;          //是否已上传身份证
    /**
     * Cleared on every edit of the ID field. It is set true only by a lookup or confirm response
     * that accepts the card, and it gates both upload buttons and the next step.
     */
    private boolean isConfirmedInIDNo;            //身份证号码是否通过查询


    /**
     * The four paths start out null. Each is filled from an upload activity's result and passed
     * back to that activity as an extra when it is opened again.
     */
    private String studentIdCardUrl;     //学生证图片路径
    private String positiveIdFaceUrl;    //身份证的正面
    private String negativeIdFaceUrl;    //身份证的反面
    private String aliveCardUrl;         //手持生活照

    private Gson gson;
    /**
     * Holds the last parsed lookup response. toFragment2 copies the sex from it onto the user.
     */
    private IDCardSearchBean idSearchResult;
    private IDCard idConfirmResult;
    private RequestQueue queue;
    private IdentificationsResult identificationsResult;

    private final String TAG = "Cerification";

    @Override
    public void load() {

    }

    @Override
    public void noLoad() {

    }

    public SuperMyCertification1Fragment(){

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the container's layout params are not applied to the root
        // view.
        view = inflater.inflate(R.layout.fragment_super_my_certification1, null);

        // Views must be bound before returning, because onResume, onPause and onDestroy call
        // mapView directly.
        into();
        return view;
    }

    private void into(){
        superapprovefra1_studentcard = (TextView)view.findViewById(R.id.superapprovefra1_studentcard);
        superapprovefra1_studentcard.setOnClickListener(this);

        superapprovefra1_identitycard= (TextView)view.findViewById(R.id.superapprovefra1_identitycard);
        superapprovefra1_identitycard.setOnClickListener(this);

        superapprovefra1_down1= (TextView)view.findViewById(R.id.superapprovefra1_down1);
        superapprovefra1_down1.setOnClickListener(this);

        nameET = (EditText)view.findViewById(R.id.superapprovefra1_name_et);
        idNumET = (EditText)view.findViewById(R.id.superapprovefra1_identify_number_et);
        countrySpinner = (Spinner)view.findViewById(R.id.superapprovefra1_country_s);

        schoolET = (EditText) view.findViewById(R.id.superapprovefra1_school_et);
        addressET = (EditText)view.findViewById(R.id.superapprovefra1_address_et);
        locButton = (Button)view.findViewById(R.id.superapprovefra1_address_btn);
        mapView = (MapView)view.findViewById(R.id.superapprovefra1_address_mv);


        // The country options come from the countries string array. The selected string is stored
        // as the user's country on submit.
        ArrayAdapter<String> countryAdapter = new ArrayAdapter<>(getContext(),
                R.layout.superscholar_indentify_country_text_layout, getResources().getStringArray(R.array.countries));

        countrySpinner.setAdapter(countryAdapter);

        idNumET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Any edit clears the confirmation first, and a lookup is queued only when the text is
            // exactly 18 characters. For example, typing the 18th digit queues one request, while
            // deleting back to 17 leaves the flag false with nothing pending.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 改过的号码要重新查询通过
                isConfirmedInIDNo = false;
                if (s.length() == 18){
                    idSearchRequest();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        gson = new Gson();

        //地图初始化
        mapUtil = new MapUtil(getContext(), addressET, locButton, mapView);
        // One queue is shared by every request in this fragment. It must exist before
        // idSearchRequest or submitIdentifyInfo runs.
        queue = Volley.newRequestQueue(getActivity());
    }

    /* 根据身份证号码使用网络的API去查询身份证是否存在 */
    private void idSearchRequest(){

        Log.i(TAG, "start to  search id card info...");
        // The number is captured when the request is built, so the response can be compared with
        // the field's text at the moment it arrives.
        final String cardNo = idNumET.getText().toString();

        // The card number is appended with a leading ampersand, so it joins whatever query the
        // base URL from ServerConfig already carries.
        StringBuffer requestString = new StringBuffer(ServerConfig.ID_CARD_SEARCH_INFO_URL);
        requestString.append("&cardno="+idNumET.getText().toString());

        StringRequest request = new StringRequest(requestString.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.i(TAG, "internet request ok, and result is:" + response) ;
                // 号码已经改过，这是旧号码的结果
                if (!cardNo.equals(idNumET.getText().toString())) return;
                idSearchResult = gson.fromJson(response, IDCardSearchBean.class);

                // Only reached when the field still holds the searched number, because a reply for
                // a number the user has since changed is dropped. Any result code other than 200
                // counts as not found. With 200, a female sex value rejects the card and any other
                // value confirms it.
                if (idSearchResult.getResultcode() != 200) {
                    isConfirmedInIDNo = false;
                    print("无此身份证号码");
                }
                else {    //在这里就直接检测性别是否为男
                    if (idSearchResult.getResult().getSex().equals("女")) {
                        isConfirmedInIDNo = false;
                        print("本APP暂时只能支持男同学学霸认证");
                    }else {
                        isConfirmedInIDNo = true;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // A network failure leaves isConfirmedInIDNo unchanged and only shows a message.
                print("请检查网络是否可用");
            }
        });

        queue.add(request);

    }

    /* 向服务器请求确认身份证是否真的存在的请求 */
    private void idConfirmRequest(){

        Log.i(TAG, "come to certification");
        // POSTs the name and ID number as form fields. In the JSON reply, code 1001 means a
        // mismatch and 1002 an unknown number, and any other code goes on to the sex check. There,
        // only the value M sets the flag, and any other value shows a message without changing it.
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.ID_CONFRIM_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {


                        Log.i(TAG, "come to certification and get response");
                        Log.i(TAG, "response json: " + response);

                        idConfirmResult = gson.fromJson(response, IDCard.class);
                        int code = idConfirmResult.getResult().getCode();   //获得行为编码

                        if (code == 1001) {  //错误信息
                            Toast.makeText(getContext(), "您的身份验证有误，请输入正确身份信息", Toast.LENGTH_LONG).show();
                        }
                        else if (code == 1002) {    //不存在的身份证
                            Toast.makeText(getContext(), "不存在次身份证号，请重新填写身份证信息", Toast.LENGTH_LONG).show();
                        }
                        else {                                  //正常进行性别查询
                            if (idConfirmResult.getIdCardInfo().getSex().equals("M")) {   //在这是男的
                                Toast.makeText(getContext(), "身份核验通过", Toast.LENGTH_LONG).show();
                                isConfirmedInIDNo = true;
                            } else {
                                Toast.makeText(getContext(), "此版本只限男学生学霸!", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getContext(), "请检查网络是否可用", Toast.LENGTH_LONG).show();
                Log.i(TAG, "here must the net come to get some problems...");
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> map = new HashMap<>();

                Log.i(TAG, "come to set params: realname is: " + nameET.getText().toString());
                Log.i(TAG, "idcard: " + idNumET.getText().toString());

                map.put("realname", nameET.getText().toString());
                map.put("idcard", idNumET.getText().toString());
                return map;
            }
        };

        queue.add(request);

    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view is kept in step with the fragment through these forwarded lifecycle calls.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        mapUtil.stopLocation();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId())
        {
            case R.id.superapprovefra1_studentcard:
                // Both upload screens open only after the ID number has been confirmed, and each
                // receives that number as the id extra.
                if (!isConfirmedInIDNo){print("请重新进行身份认证"); return;}
                Intent it = new Intent(getContext(), SuperStudentCardApproveActivity.class);
                it.putExtra("id", idNumET.getText().toString()); //把身份证号码带过去
                it.putExtra("student_id_url", studentIdCardUrl);

                // Request code 10 sends the result to the student-card branch of onActivityResult.
                startActivityForResult(it, 10);
                break;

            case R.id.superapprovefra1_identitycard:

                if (!isConfirmedInIDNo){print("请重新进行身份认证"); return;}
                Intent intent = new Intent(getContext(), SuperIdentityCardApproveActivity.class);

                Log.i(TAG, "START TO INITIAL INTENT");
                intent.putExtra("id", idNumET.getText().toString());
                intent.putExtra("positive_id_face_url", positiveIdFaceUrl);
                intent.putExtra("negative_id_face_url", negativeIdFaceUrl);
                intent.putExtra("alive_card_url", aliveCardUrl);

                Log.i(TAG, "set card number is: " + intent.getStringExtra("id"));
                // Request code 1 sends the result to the ID-card branch of onActivityResult.
                startActivityForResult(intent, 1);

                Log.i(TAG, "start activity for result : ");
                break;

            case R.id.superapprovefra1_down1:
                toFragment2();
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);



        // A result code other than RESULT_OK leaves the label, the stored path and the flag as
        // they were.
        if (requestCode == 10){
            if (resultCode == Activity.RESULT_OK) {
                superapprovefra1_studentcard.setText("学生证(已经上传)");
                studentIdCardUrl = data.getStringExtra("student_id_url");  //获得学生证图片的路径
                isConfirmedInStudentCard = true;

            }
        }
        else if (requestCode == 1){
            Log.i(TAG, "here is come to the onActivityResult");
            Log.i(TAG, "request code is:" + requestCode);
            Log.i(TAG, "result code is: " + resultCode);
            if (resultCode == Activity.RESULT_OK){
                superapprovefra1_identitycard.setText("已经上传");

                // All three ID-card paths come back in one result and replace any earlier ones.
                positiveIdFaceUrl = data.getStringExtra("positive_id_face_url");
                negativeIdFaceUrl = data.getStringExtra("negative_id_face_url");
                aliveCardUrl = data.getStringExtra("alive_card_url");      //获得身份证图片的路径
                isConfirmedInIDCard = true;

            }
        }

    }

    /* 检查信息并提交，然后调用父活动的方法去加载下一页 */
    private void toFragment2() {
        //先检测信息是否都已经全部填写好

        String name = nameET.getText().toString();
        String school = schoolET.getText().toString();
        String idNo = idNumET.getText().toString();

        // Checks run in order and stop at the first failure: empty name, empty school, empty
        // number, then a length other than 18. For example, a 17-character number shows the
        // malformed-number message. The address field is optional.
        if (name.equals("")) {
            print("请填写真实姓名");
        } else if (school.equals("")) {
            print("请填写学校");
        } else if (idNo.equals("")) {
            print("请输入身份证号");
        } else if (idNo.length() != 18){
            print("请输入正确的身份证号");
        } else {   //一切正常进行请求

            // This call only queues a lookup, whose response arrives later. The flags tested on
            // the next line therefore hold what earlier responses and uploads left, and this
            // lookup's outcome counts on a later press.
            idSearchRequest();  //查询身份证号码

            if (isConfirmedInIDCard && isConfirmedInStudentCard && isConfirmedInIDNo) {

                //将填写的信息填入至用户信息的类中
                AppConfig.user.getUser().setIdNo(idNumET.getText().toString());
                // Sex is taken from the last parsed lookup response, not from the form.
                AppConfig.user.getUser().setSex(idSearchResult.getResult().getSex());
                AppConfig.user.getUser().setName(nameET.getText().toString());
                AppConfig.user.getUser().setCountry((String) countrySpinner.getSelectedItem());
                AppConfig.user.getUser().setSchool(schoolET.getText().toString());
                AppConfig.user.getUser().setIdentityStatus(1);

                //新建身份验证的类，将信息颁发给服务器，以让服务器记录
                Identification studentIdentity = new Identification(AppConfig.user.getUser().getId(), "student", studentIdCardUrl);
                Identification idcardPositiveIdentity = new Identification(AppConfig.user.getUser().getId(), "id_positive", positiveIdFaceUrl);
                Identification idcardNegativeIdentity = new Identification(AppConfig.user.getUser().getId(), "id_negative", negativeIdFaceUrl);
                Identification aliveCardIdentity = new Identification(AppConfig.user.getUser().getId(), "id_alive", aliveCardUrl);

                identificationsResult = new IdentificationsResult();
                List<Identification> identificationList = new ArrayList<>();
                identificationList.add(studentIdentity);
                identificationList.add(idcardPositiveIdentity);
                identificationList.add(idcardNegativeIdentity);
                identificationList.add(aliveCardIdentity);

                identificationsResult.setList(identificationList);

                //地址不为空时记录地址和经纬度
                if (!addressET.getText().toString().equals("")) {

                    AppConfig.user.getUser().setSchAddr(addressET.getText().toString());    //将地址填入
                    Log.i(TAG, "LOCATION: " + location);

                    //如果location为空就要从地址服务类中获得经纬度
                    if (location == null){
                        location = mapUtil.getLocation();        //从地图工具处获得位置对象
                    }
                    //把经纬度信息填入AppConfig
                    AppConfig.currLocation = new LocationBean(AppConfig.user.getUser().getId(), location.getLatitude(), location.getLongitude());
                }
                //最后填入信息的提交
                submitIdentifyInfo();

                // This cast requires the host to be SuperMyCertificationActivity.
                SuperMyCertificationActivity myCertificationActivity = (SuperMyCertificationActivity) getActivity();
                myCertificationActivity.toFragment();
            } else {
                print("请进行学生证和身份证的提交");
            }
        }
    }

    //将基本信息提交至服务器
    private void submitIdentifyInfo() {
        //在本方法中，依次发起几次请求


        //第一次，向服务器发起的，写的身份证和学生证的信息的记录
        StringRequest request = new StringRequest(Request.Method.POST, ServerConfig.ID_CONFRIM_MATERIAL_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The three POSTs are queued one after another but complete on their own,
                        // so one failing does not stop the others. Of the three error handlers,
                        // only the images request's handler shows a message to the user; the other
                        // two only log.
                        if ("ok".equals(response)) {
                            Log.i(TAG, "ID MATERIAL SAVE IN SERVER OKAY...");
                        }
                        else {
                            Log.i(TAG, "ID MATERIAL SAVE IN SERVER ERROR...");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "check the internet and make sure it is enable...");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The whole AppConfig user is serialized, carrying the name, number, sex, country,
                // school, address and status just set in toFragment2.
                String info = AppConfig.gson.toJson(AppConfig.user);   //把有身份验证信息的，用户类给传过去
                map.put("idInfo", info);

                return map;
            }
        };
        queue.add(request);    //发送第一次信息的发送请求

        //第二次请求，将身份验证图片信息记录到服务器中
        StringRequest identityRequest = new StringRequest(Request.Method.POST, ServerConfig.SUBMIT_IDENTIFY_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("ok".equals(response)) {

                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                print("请检查网络，可能是服务端问题");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // The four image records go as one JSON string under the identifications key.
                map.put("identifications", AppConfig.gson.toJson(identificationsResult));

                return map;
            }
        };
        queue.add(identityRequest);


        //第三次的请求，主要是为了将求得的位置对象放到服务器中
        StringRequest locationRequest = new StringRequest(Request.Method.POST, ServerConfig.LOCATION_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        if ("ok".equals(response)) {
                            Log.i(TAG, "location SAVE IN SERVER OKAY...");
                        }
                        else {
                            Log.i(TAG, "location SAVE IN SERVER get some error...");
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Log.i(TAG, "check the internet as you send location...");
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                // currLocation is read when the body is built, so it holds whatever value
                // AppConfig has at that moment.
                String locationInfo = AppConfig.gson.toJson(AppConfig.currLocation);   //把位置经纬度信息发得过去
                map.put("location", locationInfo);

                return map;
            }
        };
        queue.add(locationRequest);

    }

}
