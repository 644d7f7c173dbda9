/*
 * Serves both as the shape of a server reply, holding info, ret and message, and as a set of
 * request methods that each post form parameters to one endpoint from Contains through OkGo. Each
 * request method builds its own StringCallback, which parses the reply body back into a
 * MessageBean and routes the outcome to the caller's ICallBack. The caller gets onSuccess when ret
 * equals "success", onError with the reply's message otherwise, and onDropline with a fixed
 * network-failure text when the body cannot be parsed or the request fails. Each request is tagged
 * with the bean instance it was called on, and all of them share one cache key and the DEFAULT
 * cache mode. Results reach callers asynchronously through the callback, never as a return value.
 */
package com.calvilio.service.bean;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.calvilio.service.base.Contains;
import com.calvilio.service.utils.Utils;

import java.io.Serializable;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Its three String fields are filled from the reply JSON inside each callback. The request methods
 * read none of them from the instance they are called on, so any MessageBean, even an empty one,
 * can issue requests.
 */
public class MessageBean implements Serializable {
    /**
     * Payload that video hands to its caller on success; the other methods leave it inside the raw
     * body for the caller to read.
     */
    private String info;
    /**
     * Status flag of a reply. Only the exact, case-sensitive text "success" counts as success, and
     * a missing value is treated as failure because each comparison is made on the literal.
     */
    private String ret;
    /**
     * Server text passed to ICallBack.onError on failure, and to onSuccess by addExFeeback. It is
     * null if the reply has no message key, and that null is passed on unchanged.
     */
    private String message;

    /**
     * Posts a follow request for a store. blogstoreid names the target, blogstorestates is fixed
     * at "1", userid is sent as an empty string, and the caller's userId goes out under the key
     * doctorid. On success the caller gets the whole raw reply body, not a parsed bean.
     */
    public void getBlogger(String userId, String blogstoreid, final com.calvilio.service.http.ICallBack callBack) {
        // tag(this) lets OkGo cancel the request by this bean instance. The cache key and
        // CacheMode.DEFAULT set here are the same for every request in the class.
        OkGo.post(Contains.FOLLOWSTOREFOLLOWSTORE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("blogstoreid", blogstoreid)
                .params("blogstorestates", "1")
                .params("userid", "")
                .params("doctorid", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // A new Gson is made for each reply. A null result from Utils.fromJson
                        // means no bean was produced, and that case is handled next.
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            // A null bean goes through this callback's own onError with no
                            // exception. An unparseable body therefore reaches the caller as
                            // onDropline, the same as a network failure, and never as onError.
                            onError(call, response, null);
                            return;
                        }
                        // The literal comes first so that a reply without ret takes the else
                        // branch instead of throwing. For example, {"ret":"fail","message":"x"}
                        // ends in callBack.onError("x"), while {"ret":"success"} passes the full
                        // body string s to onSuccess.
                        if ("success".equals(bean.getRet())) {
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base handling runs first, and then the caller learns of the failure
                        // through onDropline with a fixed message. e is not used and is null when
                        // this is reached from the parse check above.
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");
                    }
                });

    }

    /**
     * Posts the pair admireid and beadmiredid to the ADMIREA endpoint. Reply routing matches
     * getBlogger, and the raw body is passed on success.
     */
    public void getFollow(String admireid, String beadmiredid, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.ADMIREA)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("admireid", admireid)
                .params("beadmiredid", beadmiredid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        // Same parse-then-route steps as getBlogger. A null bean goes to
                        // onDropline via onError, and a ret other than "success" goes to
                        // callBack.onError with the reply's message.
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Runs both for transport failures reported by OkGo and for the null-bean
                        // case above.
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");
                    }
                });

    }

    /**
     * Submits feedback with a title, content and email for userId and doctorid. Unlike most
     * methods here, it hands the caller the server's message text on success, not the raw body, so
     * onSuccess does not receive JSON from this call.
     */
    public void addExFeeback(String userId, String fbtitle, String fbcontent, String fbemail, final String doctorid, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.EXFEEBACKS)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", userId)
                .params("fbtitle", fbtitle)
                .params("fbcontent", fbcontent)
                .params("fbemail", fbemail)
                .params("doctorid", doctorid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        // An empty or malformed body yields no bean and is redirected to onError
                        // below.
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            // Success passes message, so a success reply without a message key
                            // gives onSuccess(null).
                            callBack.onSuccess(bean.getMessage());
                        } else {

                            callBack.onError(bean.getMessage());
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Ends in onDropline like every other request here, so a failed feedback
                        // submission cannot be told apart from any other network failure by its
                        // text.
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");

                    }
                });

    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getRet() {
        return ret;
    }

    public void setRet(String ret) {
        this.ret = ret;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Posts id, states, voiceid, hid and userid together to PHONETICINQUIRYU as given. The raw
     * body is returned on success.
     */
    public void getPhoneticinquiry(String id, String states, String voiceid, String hid, String userid, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.PHONETICINQUIRYU)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", id)
                .params("states", states)
                .params("voiceid", voiceid)
                .params("hid", hid)
                .params("userid", userid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Parsing here needs only ret and message; any other keys in the body stay
                        // available to the caller in s.
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");

                    }
                });
    }

    /**
     * Requests a code for phone with the given states value from VALIDATEDCODE. A ret other than
     * "success" surfaces the server's message via onError, while a transport failure gives
     * onDropline.
     */
    public void getCode(String states, String phone, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.VALIDATEDCODE)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("phone", phone)
                .params("states", states)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            // The raw body s is returned, and the caller parses whatever it needs
                            // from it.
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");

                    }
                });

    }

    /**
     * Sends the full doctor profile form to EXDOCTORUP. Each argument becomes a form field of the
     * same name, and id names the record. Argument order must match exactly: every parameter is a
     * String, so a swapped pair compiles without error.
     */
    public void update(String doctorname, String professionalid, String professionalname, String hospitalid, String hospitalname, String smalldepartmentid, String smalldepartmentname, String bigdepartmentid, String bigdepartmentname, String sex, String email, String specialty, String briefing, String educational, String photo, String employmenttime, String age, String id, String registration_id, String setfriends, String professional, String specialities, String registration_id2, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.EXDOCTORUP)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorname", doctorname)
                .params("professionalid", professionalid)
                .params("professionalname", professionalname)
                .params("hospitalid", hospitalid)
                .params("hospitalname", hospitalname)
                .params("smalldepartmentid", smalldepartmentid)
                .params("smalldepartmentname", smalldepartmentname)
                .params("bigdepartmentid", bigdepartmentid)
                .params("bigdepartmentname", bigdepartmentname)
                .params("sex", sex)
                .params("email", email)
                .params("specialty", specialty)
                .params("briefing", briefing)
                .params("educational", educational)
                .params("photo", photo)
                .params("employmenttime", employmenttime)
                .params("age", age)
                .params("id", id)
                .params("registration_id", registration_id)
                .params("setfriends", setfriends)
                .params("professional", professional)
                .params("specialities", specialities)
                .params("registration_id2", registration_id2)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Reply handling is identical to the UserBean overload below, so both
                        // forms report outcomes the same way.
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");

                    }
                });
    }

    /**
     * Builds the same field set as the long-argument update from a UserBean's getters, so a
     * profile edit needs only one object. userBean must not be null, because the first getter call
     * would throw before any request is made.
     */
    public void update(UserBean userBean, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.EXDOCTORUP)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorname", userBean.getDoctorname())
                .params("professionalid", userBean.getProfessionalid())
                .params("professionalname", userBean.getProfessionalname())
                .params("hospitalid", userBean.getHospitalid())
                .params("hospitalname", userBean.getHospitalname())
                .params("smalldepartmentid", userBean.getSmalldepartmentid())
                .params("smalldepartmentname", userBean.getSmalldepartmentname())
                .params("bigdepartmentid", userBean.getBigdepartmentid())
                .params("bigdepartmentname", userBean.getBigdepartmentname())
                .params("sex", userBean.getSex())
                .params("email", userBean.getEmail())
                .params("specialty", userBean.getSpecialty())
                .params("briefing", userBean.getBriefing())
                .params("educational", userBean.getEducational())
                .params("photo", userBean.getPhoto())
                .params("employmenttime", userBean.getEmploymenttime())
                .params("age", userBean.getAge())
                .params("id", userBean.getId())
                .params("registration_id", userBean.getRegistration_id())
                .params("setfriends", userBean.getSetfriends())
                .params("professional", userBean.getProfessional())
                .params("specialities", userBean.getSpecialities())
                .params("registration_id2", userBean.getRegistration_id2())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            // On success the raw body is passed, as in the long-argument form.
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");

                    }
                });
    }

    /**
     * Posts only id plus the two state flags to EXDOCTORUP and sends no other profile field. Java
     * tells this overload apart from the two-String one by arity: three Strings, then the
     * callback.
     */
    public void update(String doctorid, String leaguedoctorstates, String famousdoctorstates, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.EXDOCTORUP)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", doctorid)
                .params("leaguedoctorstates", leaguedoctorstates)
                .params("famousdoctorstates", famousdoctorstates)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            // Both outcome paths mirror the other update forms, so callers can
                            // share one ICallBack implementation across them.
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");

                    }
                });
    }

    /**
     * Sends id and setfriends only. The fromid argument is posted under the key setfriends, the
     * same key the full profile update uses.
     */
    public void update(String doctorid, String fromid, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.EXDOCTORUP)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", doctorid)
                .params("setfriends", fromid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            // The raw body s goes to onSuccess; no field of the parsed bean is
                            // extracted.
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");

                    }
                });
    }

    /**
     * Named update2 because update(String, String, ICallBack) already exists with the same
     * parameter types. This one sends only id and states.
     */
    public void update2(String doctorid, String states, final com.calvilio.service.http.ICallBack callBack) {
        // Same endpoint as every update overload; only the form keys differ, and reply routing is
        // unchanged.
        OkGo.post(Contains.EXDOCTORUP)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("id", doctorid)
                .params("states", states)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            // Passes s on success; a reply that parses but lacks ret goes to
                            // onError with its message, often null.
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");
                    }
                });
    }

    /**
     * Posts a profile form to AUDOCTORUP rather than EXDOCTORUP. It carries the long update's
     * fields except id, registration_id, setfriends, professional, specialities and
     * registration_id2, and identifies the record by doctorid instead.
     */
    public void updates(String doctorname, String professionalid, String professionalname, String hospitalid, String hospitalname, String smalldepartmentid, String smalldepartmentname, String bigdepartmentid, String bigdepartmentname, String sex, String email, String specialty, String briefing, String educational, String photo, String employmenttime, String age, String doctorid, final com.calvilio.service.http.ICallBack callBack) {

        OkGo.post(Contains.AUDOCTORUP)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("doctorname", doctorname)
                .params("professionalid", professionalid)
                .params("professionalname", professionalname)
                .params("hospitalid", hospitalid)
                .params("hospitalname", hospitalname)
                .params("smalldepartmentid", smalldepartmentid)
                .params("smalldepartmentname", smalldepartmentname)
                .params("bigdepartmentid", bigdepartmentid)
                .params("bigdepartmentname", bigdepartmentname)
                .params("sex", sex)
                .params("email", email)
                .params("specialty", specialty)
                .params("briefing", briefing)
                .params("educational", educational)
                .params("photo", photo)
                .params("employmenttime", employmenttime)
                .params("age", age)
                .params("doctorid", doctorid)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            // The raw body is passed on success, as in the EXDOCTORUP forms.
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        callBack.onDropline("网络连接失败");

                    }
                });
    }

    /**
     * Posts userId to VIDEOG. Unlike most methods here, it returns only the reply's info field on
     * success.
     */
    public void video(String userId, final com.calvilio.service.http.ICallBack callBack) {
        OkGo.post(Contains.VIDEOG)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("userid", userId)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {

                            // For example, {"ret":"success","info":"abc"} calls onSuccess("abc"),
                            // and a success reply without info calls onSuccess(null).
                            callBack.onSuccess(bean.getInfo());
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Same fixed message as every other request, so the caller cannot tell
                        // which endpoint failed from the text alone.
                        callBack.onDropline("网络连接失败");

                    }
                });
    }

    /**
     * Takes the ICallBack from com.obrobex.currencyframe.http instead of
     * com.calvilio.service.http, so callers must pass that type. The reply handling is otherwise
     * the same as in the other methods.
     */
    public void setopenUserManual(String type, final com.obrobex.currencyframe.http.ICallBack callBack) {

        // Sends only type to OPENUSERMANUAL. Success, failure and dropline are routed as in the
        // rest of the class, with the raw body passed on success.
        OkGo.post(Contains.OPENUSERMANUAL)
                .tag(this)
                .cacheKey("cachePostKey")
                .cacheMode(CacheMode.DEFAULT)
                .params("type", type)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        MessageBean bean = Utils.fromJson(new Gson(), s, MessageBean.class);
                        if (bean == null) {
                            onError(call, response, null);
                            return;
                        }
                        if ("success".equals(bean.getRet())) {
                            // The parsed bean is used only for the ret check; the caller receives
                            // the unparsed body.
                            callBack.onSuccess(s);
                        } else {

                            callBack.onError(bean.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Delivers the same fixed message to the onDropline of the other callback
                        // type.
                        callBack.onDropline("网络连接失败");

                    }
                });
    }
}
