// Part of the backend stand-in (see StubServer.java), for tests and the start: users, passwords, profile, addresses, favourites, messages, merchants and config.
package stubserver;

import stubserver.Api.Biz;
import stubserver.Api.J;
import stubserver.Api.Req;
import stubserver.Store.Address;
import stubserver.Store.MerchantApply;
import stubserver.Store.Msg;
import stubserver.Store.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Users: verify codes, register and login, passwords, profile, addresses, messages, merchant applications, feedback. */
final class UserApi {

    /** Request msgType 0..3 and the message type it stands for. */
    static final List<String> MSG_TYPES = Arrays.asList("SYSTEMMESSAGE", "SHOPPINGMESSAGE", "PROMOTIONMESSAGE", "EXEMPTIONMESSAGE");

    private final Store s;

    UserApi(Store s) {
        this.s = s;
    }

    void register(Api.Router r) {
        r.open("sendVerifyCode.do", this::sendVerifyCode);
        r.open("registerVerifyCode.do", this::registerVerifyCode);
        r.open("register.do", this::register);
        r.open("userLogin.do", this::userLogin);
        r.open("loginPwdSet.do", this::loginPwdSet);
        r.open("feedBack.do", this::feedBack);
        r.login("payPwdSet.do", this::payPwdSet);
        r.login("forgetPayPwd.do", this::forgetPayPwd);
        r.login("verifyPayPwd.do", this::verifyPayPwd);
        r.login("setNickname.do", this::setNickname);
        r.login("photoUpload.do", this::photoUpload);
        r.login("userImgSave.do", this::userImgSave);
        r.login("userImgUrl.do", q -> Api.ok().with("obj", J.of("imgUrl", q.user.imgUrl)));
        r.login("addressList.do", this::addressList);
        r.login("addressSave.do", this::addressSave);
        r.login("addressDel.do", this::addressDel);
        r.login("setDefaltAddr.do", q -> {
            makeDefault(address(q));
            return Api.ok();
        });
        r.login("msgStatus.do", this::msgStatus);
        r.login("queryMallMsgList.do", this::queryMallMsgList);
        r.login("readMsg.do", this::readMsg);
        r.login("merchant/getMerchant.do", this::getMerchant);
        r.login("merchant/saveMerchant.do", this::saveMerchant);
    }

    // ---------------------------------------------------------------- verify codes

    /** Sends (stores and prints) a fresh 6-digit code for the cell; type "regist" for sign-up, "" otherwise. */
    private J sendVerifyCode(Req r) {
        String cell = r.cell("cell");
        String type = r.s("type", "");
        if (type.equals("regist") && s.userByCell(cell) != null) throw new Biz("该手机号已注册");
        String code = String.format("%06d", s.random.nextInt(1000000));
        s.codes.remove(cell + "|" + type);
        s.codes.put(cell + "|" + type, code);
        System.out.println("[StubServer] verify code for " + cell + (type.isEmpty() ? "" : " (" + type + ")") + ": " + code);
        return Api.ok().with("errMsg", "发送成功");
    }

    private J registerVerifyCode(Req r) {
        String cell = r.cell("cell");
        if (s.userByCell(cell) != null) throw new Biz("该手机号已注册");
        s.checkCode(cell, "regist", r.need("checkCode", "请输入验证码"), false);
        return Api.ok();
    }

    // ---------------------------------------------------------------- register, login, passwords

    /** The new password of a request: passwd, equal to the repeat (repasswd or rePasswd). */
    private static String newPassword(Req r, String repeatKey) {
        String pwd = r.need("passwd", "请输入密码");
        if (!pwd.equals(r.s(repeatKey))) throw new Biz("两次输入的密码不一致");
        return pwd;
    }

    private static J loginData(User u) {
        return Api.ok().with("userId", u.userId, "token", u.token, "payPwd", u.payPwd != null, "loginPwd", u.loginPwd != null,
                "trade", false, "bindCard", false, "realName", "", "certNo", "", "cardState", "", "userState", "NORMAL");
    }

    /**
     * With checkCode: signs a new user up. Without: sets the login password of the logged-in user
     * (LoginPwdSetActivity), whose cell, when sent, must be the user's.
     */
    private J register(Req r) {
        String pwd = newPassword(r, "repasswd");
        String code = r.s("checkCode");
        User u;
        if (code != null) {
            String cell = r.cell("cell");
            if (s.userByCell(cell) != null) throw new Biz("该手机号已注册");
            s.checkCode(cell, "regist", code, true);
            u = s.createUser(cell, pwd);
        } else {
            u = r.user;
            if (u == null) throw Api.notLoggedIn();
            if (r.s("cell") != null && !r.s("cell").equals(u.cell)) throw new Biz("手机号与当前账号不符");
            u.loginPwd = pwd;
        }
        u.token = Long.toHexString(s.random.nextLong());
        return loginData(u);
    }

    private J userLogin(Req r) {
        User u = s.userByCell(r.need("cell", "请输入手机号").trim());
        if (u == null) throw new Biz("该手机号未注册");
        if (u.loginPwd == null || !u.loginPwd.equals(r.need("loginPwd", "请输入密码"))) throw new Biz("密码错误");
        u.token = Long.toHexString(s.random.nextLong());
        return loginData(u);
    }

    /** reqType 1 set, 2 change (originalPwd), 3 forgotten (cell + checkCode, no login needed). */
    private J loginPwdSet(Req r) {
        String reqType = r.s("reqType", "1");
        User u;
        if (reqType.equals("3")) {
            String cell = r.cell("cell");
            u = s.userByCell(cell);
            if (u == null) throw new Biz("该手机号未注册");
            String pwd = newPassword(r, "repasswd");
            s.checkCode(cell, "", r.need("checkCode", "请输入验证码"), true);
            u.loginPwd = pwd;
            return Api.ok();
        }
        u = r.user;
        if (u == null) throw Api.notLoggedIn();
        if (reqType.equals("2") && (u.loginPwd == null || !u.loginPwd.equals(r.s("originalPwd")))) throw new Biz("原密码错误");
        u.loginPwd = newPassword(r, "repasswd");
        return Api.ok();
    }

    /** reqType 1 set, 2 change (originalPasswd). */
    private J payPwdSet(Req r) {
        if ("2".equals(r.s("reqType")) && (r.user.payPwd == null || !r.user.payPwd.equals(r.s("originalPasswd"))))
            throw new Biz("原支付密码错误");
        r.user.payPwd = newPassword(r, "rePasswd");
        return Api.ok();
    }

    private J forgetPayPwd(Req r) {
        String mobile = r.cell("mobile");
        if (!mobile.equals(r.user.cell)) throw new Biz("手机号与当前账号不符");
        String pwd = newPassword(r, "rePasswd");
        s.checkCode(mobile, "", r.need("checkCode", "请输入验证码"), true);
        r.user.payPwd = pwd;
        return Api.ok();
    }

    private J verifyPayPwd(Req r) {
        if (r.user.payPwd == null) throw new Biz("请先设置支付密码");
        if (!r.user.payPwd.equals(r.s("payPwd"))) throw new Biz("支付密码错误，请重新输入");
        return Api.ok();
    }

    // ---------------------------------------------------------------- profile

    private J setNickname(Req r) {
        r.user.nickname = r.need("nickname", "请输入昵称").trim();
        return Api.ok();
    }

    /** Takes the picture (Base64 text in photoImg) and answers the URL it is kept under. */
    private J photoUpload(Req r) {
        String img = r.need("photoImg", "请选择图片");
        String url = s.base + "upload/" + s.no() + ".jpg";
        s.uploads.put(url, r.user.userId);
        s.pictures.put(url, java.util.Base64.getMimeDecoder().decode(img));
        return Api.ok().with("returnValue", url);
    }

    private J userImgSave(Req r) {
        String url = r.need("imgUrl", "请先上传头像");
        if (!r.user.userId.equals(s.uploads.get(url))) throw new Biz("图片不存在");
        r.user.imgUrl = url;
        return Api.ok();
    }

    // ---------------------------------------------------------------- addresses

    private List<Address> addresses(User u) {
        List<Address> list = new ArrayList<>();
        for (Address a : s.addresses) if (a.userId.equals(u.userId)) list.add(a);
        return list;
    }

    private Address address(Req r) {
        String id = r.need("id", "地址不存在");
        for (Address a : addresses(r.user)) if (a.id.equals(id)) return a;
        throw new Biz("地址不存在");
    }

    private void makeDefault(Address d) {
        for (Address a : s.addresses) if (a.userId.equals(d.userId)) a.defaultt = a == d;
    }

    /** The default address first (the app marks the first row as the chosen one), then the others as added. */
    private J addressList(Req r) {
        List<J> list = new ArrayList<>();
        List<Address> all = addresses(r.user);
        all.sort((a, b) -> Boolean.compare(b.defaultt, a.defaultt));
        for (Address a : all)
            list.add(J.of("id", a.id, "userName", a.userName, "mobile", a.mobile, "provinceName", a.provinceName,
                    "cityName", a.cityName, "areaName", a.areaName, "detailAddress", a.detailAddress, "defaultt", a.defaultt));
        return Api.ok().with("listObject", list);
    }

    /** New without id (the first address becomes the default), else an edit; defaultt "1" makes it the default. */
    private J addressSave(Req r) {
        Address a = r.s("id") != null ? address(r) : new Address();
        a.userName = r.need("userName", "请输入收货人姓名").trim();
        a.mobile = r.cell("mobile");
        a.provinceName = r.need("provinceName", "请选择所在地区").trim();
        a.cityName = r.need("cityName", "请选择所在地区").trim();
        a.areaName = r.need("areaName", "请选择所在地区").trim();
        a.detailAddress = r.need("detailAddress", "请输入详细地址").trim();
        if (a.id == null) {
            a.id = s.no();
            a.userId = r.user.userId;
            s.addresses.add(a);
        }
        if ("1".equals(r.s("defaultt")) || addresses(r.user).size() == 1) makeDefault(a);
        return Api.ok().with("errMsg", "保存成功");
    }

    private J addressDel(Req r) {
        Address a = address(r);
        s.addresses.remove(a);
        List<Address> rest = addresses(r.user);
        if (a.defaultt && !rest.isEmpty()) makeDefault(rest.get(0));
        return Api.ok().with("errMsg", "删除成功");
    }

    // ---------------------------------------------------------------- messages

    private int unread(User u, String msgType) {
        int n = 0;
        for (Msg m : s.msgs) if (m.userId.equals(u.userId) && m.msgType.equals(msgType) && m.status.equals("0")) n++;
        return n;
    }

    private J msgStatus(Req r) {
        J j = Api.ok();
        String[] names = {"system", "shopping", "promotion", "exemption"};
        for (int i = 0; i < names.length; i++) {
            int n = unread(r.user, MSG_TYPES.get(i));
            j.with(names[i] + "Message", n > 0, names[i] + "UnreadNum", n);
        }
        return j;
    }

    private J queryMallMsgList(Req r) {
        int type = r.i("msgType", -1);
        if (type < 0 || type >= MSG_TYPES.size()) throw new Biz("消息类型错误");
        String msgType = MSG_TYPES.get(type);
        List<Msg> list = new ArrayList<>();
        for (Msg m : s.msgs) if (m.userId.equals(r.user.userId) && m.msgType.equals(msgType)) list.add(0, m);
        return Api.paged(list, r, m -> J.of("msgNo", m.msgNo, "msgType", m.msgType, "status", m.status, "msgContent", m.msgContent,
                "userId", m.userId, "gmtCreate", m.gmtCreate, "gmtModified", m.gmtModified))
                .with("msgUnread", unread(r.user, msgType));
    }

    private J readMsg(Req r) {
        String no = r.need("msgNo", "消息不存在");
        for (Msg m : s.msgs) {
            if (m.msgNo.equals(no) && m.userId.equals(r.user.userId)) {
                m.status = "1";
                m.gmtModified = Store.fmt("yyyyMMddHHmmss", s.millis());
                return Api.ok();
            }
        }
        throw new Biz("消息不存在");
    }

    // ---------------------------------------------------------------- merchant application, feedback

    private J getMerchant(Req r) {
        MerchantApply a = s.merchantApplies.get(r.user.userId);
        return Api.ok().with("merchantVO", a == null ? null : J.of("userNo", a.userId, "status", a.status,
                "companyName", a.companyName, "brandName", a.brandName, "contacts", a.contacts, "tel", a.tel, "qq", a.qq,
                "advantage", a.advantage, "other", a.other));
    }

    /** Files (or re-files) the user's application; it waits for review (status INIT). */
    private J saveMerchant(Req r) {
        MerchantApply a = new MerchantApply();
        a.userId = r.user.userId;
        a.companyName = r.need("companyName", "请输入公司名称");
        a.brandName = r.need("brandName", "请输入品牌名称");
        a.contacts = r.need("contacts", "请输入联系人");
        a.tel = r.need("tel", "请输入联系电话");
        a.qq = r.s("qq", "");
        a.advantage = r.s("advantage", "");
        a.other = r.s("other", "");
        a.status = "INIT";
        s.merchantApplies.put(a.userId, a);
        return Api.ok().with("errMsg", "提交成功");
    }

    private J feedBack(Req r) {
        s.feedbacks.add(r.need("message", "请输入反馈内容"));
        return Api.ok().with("errMsg", "提交成功");
    }
}
