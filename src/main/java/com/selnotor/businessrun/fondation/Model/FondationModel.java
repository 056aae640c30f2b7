/*
 * Builds JSON requests for account and organization actions, queues them, and later hands back the
 * raw reply for the codes it recognizes. Each public method calls a private builder that adds the
 * session token and the logged-in account's phone from the shared Data singleton. The builder then
 * adds the action's own fields, wraps everything with getJSONMsg under a six-digit code, and
 * returns the string that addRequest receives. onNetResponse matches replies against those same
 * codes.
 */
package com.selnotor.businessrun.fondation.Model;

import com.selnotor.businessrun.net.test.util.BaseActivity;
import com.selnotor.businessrun.net.test.util.BaseModel;
import com.selnotor.businessrun.util.Data;
import com.selnotor.businessrun.util.PublicAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class FondationModel extends BaseModel {
    public FondationModel(BaseActivity context) {
        super(context);
    }

    /**
     * Sends the old and new password under code 000005, which onNetResponse also lists, so a
     * successful reply comes back as the raw JSON.
     */
    public void SetChangePwd(String oldpwd,String newpwd) {
        String json = postChangePwd(oldpwd,newpwd);
        addRequest(json);
    }

    /**
     * A JSONException is only printed, so the builder returns null and the public caller still
     * passes that null to addRequest.
     */
    private String postChangePwd(String oldpwd,String newpwd) {
        String json = null;
        JSONObject post_content = new JSONObject();
        try {
            // token and token_phone are put first in every builder here, so each request carries
            // the current session identity alongside its own fields.
            post_content.put("token", PublicAPI.getToken(mContext));
            post_content.put("token_phone",Data.getInstance().getAccount_info().phone);
            post_content.put("old_password", oldpwd);
            post_content.put("new_password", newpwd);
            json = (getJSONMsg("000005",post_content)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }
    public void getcode(String phone,String password) {
        String json = postgetcode(phone,password);
        addRequest(json);
    }

    private String postgetcode(String phone,String password) {
        String json = null;
        JSONObject post_content = new JSONObject();
        try {
            post_content.put("token", PublicAPI.getToken(mContext));
            post_content.put("token_phone",Data.getInstance().getAccount_info().phone);
            post_content.put("phone", phone);
            // type is sent as the fixed string "4" here and again in postchangenum, so both
            // requests carry the same value.
            post_content.put("type", "4");
            post_content.put("password", password);
            json = (getJSONMsg("000025",post_content)).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    public void changenum(String phone,String password,String verifycode) {
        String json = postchangenum(phone,password,verifycode);
        addRequest(json);
    }

    /**
     * Repeats the fields of postgetcode (phone, type "4", password), adds verify_code, and sends
     * everything under code 070702.
     */
    private String postchangenum(String phone,String password,String verifycode) {
        String json = null;
        JSONObject post_content = new JSONObject();
        try {
            post_content.put("token", PublicAPI.getToken(mContext));
            post_content.put("token_phone",Data.getInstance().getAccount_info().phone);
            post_content.put("phone", phone);
            post_content.put("type", "4");
            post_content.put("password", password);
            post_content.put("verify_code",verifycode);

            json = (getJSONMsg("070702",post_content)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }


    public void DissolveCode(String password) {
        String json = postDissolveCode(password);
        addRequest(json);
    }

    /**
     * Sends only the password, under 070404; SubmitDissolve sends a verify_code with a password
     * under 070405.
     */
    private String postDissolveCode(String password) {
        String json = null;
        JSONObject post_content = new JSONObject();
        try {
            post_content.put("token", PublicAPI.getToken(mContext));
            post_content.put("token_phone",Data.getInstance().getAccount_info().phone);
            post_content.put("password", password);

            json = (getJSONMsg("070404",post_content)).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }



    public void SubmitDissolve(String Code,String pwd) {
        String json = postSubmitDissolve(Code,pwd);
        addRequest(json);
    }

    private String postSubmitDissolve(String Code,String pwd) {
        String json = null;
        JSONObject post_content = new JSONObject();
        try {
            post_content.put("token", PublicAPI.getToken(mContext));
            post_content.put("token_phone",Data.getInstance().getAccount_info().phone);
            post_content.put("verify_code", Code);
            post_content.put("password", pwd);
            json = (getJSONMsg("070405",post_content)).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public void Transfer(String userid) {
        String json = postTransfer(userid);
        addRequest(json);
    }

    /**
     * The given id goes out as m_user_id under 070408, with no other action fields.
     */
    private String postTransfer(String userid) {
        String json = null;
        JSONObject post_content = new JSONObject();
        try {
            post_content.put("token", PublicAPI.getToken(mContext));
            post_content.put("token_phone",Data.getInstance().getAccount_info().phone);
            post_content.put("m_user_id", userid);
            json = (getJSONMsg("070408",post_content)).toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public Object onNetResponse(JSONObject result) {

        // Checks the codes in turn and returns the unchanged result for the first one isNetSuccess
        // accepts. Every branch returns the same object, so the order only decides which checks
        // are made, and an unmatched code yields null.
        if (isNetSuccess("000005")) { //修改密码
            return result;
        } else if (isNetSuccess("070701")) {
            return result;
        } else if (isNetSuccess("000025")) {
            return result;
        } else if (isNetSuccess("070702")) {
            return result;
        }else if (isNetSuccess("070404")) {
            return result;
        } else if (isNetSuccess("070405")) {
            return result;
        } else if (isNetSuccess("070408")) {
            return result;
        }
        return null;
    }
}
