/*
 * Screen for writing a comment on a target item, or a reply to another user's comment, and sending
 * it to the comment API. onCreate reads the target id, reply uid, token and reply name from the
 * launch intent and sets the input hint. The submit button checks the text, and submitComment
 * builds the parameter map, sends it, and reports the outcome through a loading dialog, toasts and
 * the activity result.
 */
package yzmg.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galnofen.ad.R;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import unnamed.ApiUrls;
import unnamed.AdHttpRequest;
import unnamed.RequestConfig;
import unnamed.AdLoadListener;
import unnamed.JsonUtils;
import unnamed.ToastUtil;
import unnamed.StatusBarUtils;

import yzmg.base.BaseDLActivity;
import yzmg.bean.ADBean;
import yzmg.view.EmojiEdittext;

public class CommentActivity extends BaseDLActivity {

    private ImageView backView;// 返回

    private EmojiEdittext contentEdit;//内容输入框
    private Button commitButton;//提交按钮
    private String targetId;//提交评论的目标新闻id
    private String replyToUid;// 回复评论人的id
    private String token;//登录用户token


    private boolean isReply = false;//是否是回复评论，默认为否
    private String replyName = "";//回复评论的人名，默认为空

    private Dialog loadingDialog;//加载对话框

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        initViews();
        tintView(findViewById(R.id.rl_title));

        // 获取评论内容需要的控件数据
        // 公共参数目标新闻id
        targetId = getIntent().getStringExtra("id");
        replyToUid = getIntent().getStringExtra("hapuid");
        token = getIntent().getStringExtra("token");

        // 是否是回复评论
        isReply = getIntent().getBooleanExtra("huifu", isReply);
        replyName = getIntent().getStringExtra("hName");
        String hint = "";
        // The hint depends only on whether a reply uid was passed, not on isReply; for example
        // hapuid "42" with hName "X" gives "回复X".
        if (!TextUtils.isEmpty(replyToUid)) {
            hint = "回复" + replyName;
        } else {
            hint = "说点什么吧...";
        }
        contentEdit.setHint(hint);

        // Created once here and reused for every submit: submitComment shows it and the request
        // callbacks dismiss it.
        loadingDialog = StatusBarUtils.createLoadingDialog(that, "请稍等...");
    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.iv_back);
        contentEdit = (EmojiEdittext) this.findViewById(R.id.et_content);
        commitButton = (Button) this.findViewById(R.id.bt_commit);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only empty text is rejected; text made only of spaces passes TextUtils.isEmpty
                // and is sent.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    ToastUtil.show(that, "请输入评论信息");
                } else {
                    //提交评论到服务器
                    submitComment();
                }
            }
        });
    }

    //提交评论内容到服务器
    private void submitComment() {
        loadingDialog.show();
        AdHttpRequest xHttpRequest = new AdHttpRequest(null);
        xHttpRequest.setCallback(new AdLoadListener() {
            @Override
            public void onSuccess(int type, String response) {
                try {
                    // When handleLoginExpired returns true, the method returns before the dialog
                    // is dismissed or the JSON is parsed.
                    if (handleLoginExpired(response)) {
                        return;
                    }
                    loadingDialog.dismiss();
                    JSONObject jObject = new JSONObject(response);
                    int status = jObject.optInt("status");
                    String message = jObject.optString("message");

                    // Only status 0 counts as failure, and optInt also returns 0 when the field is
                    // missing, so the server message is shown even if it is empty.
                    if (status == 0) {// 评论信息失败
                        ToastUtil.show(that, message);
                    } else {//新增评论成功
                        ToastUtil.show(that, "评论成功");
                        // The screen that started this one receives RESULT_OK with the boolean
                        // extra "sended" set to true, then this screen closes.
                        Intent intent = new Intent();
                        intent.putExtra("sended", true);
                        that.setResult(RESULT_OK, intent);
                        finish();
                    }
                } catch (Exception e) {
                    // JSON parse errors take the same path as request errors, with code 1003, so
                    // the dialog is dismissed and the code is shown in a toast.
                    onError(1003, e, null);
                }
            }

            @Override
            public void onError(int errorCode, Exception e, RequestConfig requestConfig) {
                loadingDialog.dismiss();
                ToastUtil.show(that, "发送失败，错误码code=" + errorCode);
            }

            @Override
            public void onAdLoaded(int adSlot, ADBean adBean, RequestConfig requestConfig) {
            }
        });

        Map<String, String> parameter = new HashMap<String, String>();
        // targetId and token go into the map even if their extras were missing, because HashMap
        // accepts null values.
        parameter.put("id", targetId);
        try {
            // The text is encoded with JsonUtils and then URL-encoded. If either step throws,
            // "content" is left out and the request is still sent.
            parameter.put("content", URLEncoder.encode(JsonUtils.encode(contentEdit.getText().toString())));
        } catch (Exception e) {
            e.printStackTrace();
        }
        //补充的新闻评论回复参数
        if (!TextUtils.isEmpty(replyToUid)) {
            // h_apuid is added only for replies, using the same empty check that chose the hint in
            // onCreate.
            parameter.put("h_apuid", replyToUid);
        }

        parameter.put("token", token);
        // The callback set above handles the server reply once this request completes.
        xHttpRequest.getRequestWithParams(ApiUrls.getCommentUrl(), parameter);
    }
}
