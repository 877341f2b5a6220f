/*
 * Serializable account record with 26 fields covering login data, personal and school details, an
 * address pair (city and location), a coin balance, certification status, a payment account, push
 * and messaging identifiers and a registration time. One constructor sets all 26 fields, another
 * sets every field except id, which then stays 0; after that, fields change only through
 * one-to-one getters and setters. No method checks, derives or links values, so fields describing
 * the same thing, such as nickname and nicknamePinyin, stay consistent only if callers keep them
 * so. toString prints all 26 fields in declaration order.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * User Bean
 */
public class User implements Serializable {


    /**
     * Fixed stream identifier; adding fields keeps earlier streams readable, but changing this
     * number makes them fail to deserialize.
     */
    private static final long serialVersionUID = -2479554309850897736L;

    // 用户是否已实名认证，0=表示没有认证，1=表示已提交认证，2=表示已通过实名认证
    public static final int ID_STATUS_UNCERTIFIED = 0;
    /**
     * setIdentityStatus and both constructors accept any int, so values outside 0 to 2 are stored
     * unchanged and match none of these constants.
     */
    public static final int ID_STATUS_VERIFING = 1;
    public static final int ID_STATUS_CERTIFIED = 2;

    private int id;
    /**
     * Held as a String, so leading zeros or a plus sign survive; no format is checked here.
     */
    private String cellphone;
    private String secret;//用户密码
    private String headPic;
    private String name;
    private String sex;
    private String country;
    /**
     * age is an int stored as given; nothing here computes it from registTime or idNo.
     */
    private int age;
    private String eduBg;//教育背景
    private String school;//学校
    private String schAddr;//学校地址
    private String idNo;//身份证号码
    private String nickname;//用户昵称
    private String studyUrl;//学习的视频URL
    /**
     * city and location are two independent strings; setting one leaves the other unchanged.
     */
    private String city;//简化地址
    /**
     * goldCoin is a plain int: setGoldCoin replaces the balance rather than adding to it and
     * accepts negative values. Example: setGoldCoin(5) on a user holding 20 coins leaves 5, not
     * 25.
     */
    private int goldCoin;//用户金币数
    /**
     * The field name begins with is, so the accessors are isSubjectPosted and setSubjectPosted;
     * JavaBeans introspection therefore sees a property named subjectPosted.
     */
    private boolean isSubjectPosted;//用户是否已发布科目
    private int identityStatus;//用户身份认证状态，0=表示没有认证，1=表示已提交认证，2=表示已通过实名认证
    private String alipayAccount;//用户支付宝账号
    /**
     * goodSubjects and interest are single strings; this class does not split or parse them.
     */
    private String goodSubjects;
    private String location;//详细地址
    /**
     * channelId and rongYunToken are opaque strings stored and returned unchanged.
     */
    private String channelId;
    private String interest;
    /**
     * registTime is kept by reference: neither the constructors, getRegistTime nor setRegistTime
     * copy it, so mutating a Date the caller still holds changes this user.
     */
    private Date registTime;
    private String rongYunToken;//融云token
    /**
     * Not derived from nickname anywhere in this class; setNickname leaves it as it was.
     */
    private String nicknamePinyin;//昵称的拼音

    /**
     * Leaves every reference field null, ints at 0 and isSubjectPosted false, so identityStatus
     * starts at ID_STATUS_UNCERTIFIED.
     */
    public User() {
    }

    /**
     * @param id                的唯一标识id
     * @param cellphone         用户的手机号码
     * @param secret            用户的密码
     * @param headPic           用户的头像路径
     * @param name              用户的真实姓名
     * @param sex               用户的性别
     * @param country           用户所在国家
     * @param age               用户的年龄
     * @param eduBg             用户的教育背景
     * @param school            用户的学校名称
     * @param schAddr           用户学校的地址
     * @param idNo              用户的身份证号码
     * @param nickname          用户的昵称
     * @param studyUrl          用户学习知识的视频地址
     * @param city              用户所在的城市
     * @param goldCoin          用户目前拥有的金币数目
     * @param isSubjectPosted   用户是否已经发过科目
     * @param identityStatus    用户的信息认证状态
     * @param alipayAccount     用户支付宝账号
     * @param goodSubjects      用户擅长的科目
     * @param location          用户所在的具体地址
     * @param channelId         推送的channelId
     * @param interest          用户感兴趣的科目
     * @param registTime        用户注册的具体时间
     * @param rongYunToken      融云token
     * @param nicknamePinyin    用户昵称的拼音
     */
    public User(int id, String cellphone, String secret, String headPic,
                String name, String sex, String country, int age, String eduBg,
                String school, String schAddr, String idNo, String nickname,
                String studyUrl, String city, int goldCoin,
                boolean isSubjectPosted, int identityStatus,
                String alipayAccount, String goodSubjects, String location,
                String channelId, String interest, Date registTime, String rongYunToken,
                String nicknamePinyin) {
        // Assigns each of the 26 arguments to the field of the same name, in declaration order,
        // with nothing trimmed or checked. Because most parameters are Strings in one long
        // positional list, passing school and schAddr, or city and location, in swapped order
        // still compiles and stores them under the wrong names.
        this.id = id;
        this.cellphone = cellphone;
        this.secret = secret;
        this.headPic = headPic;
        this.name = name;
        this.sex = sex;
        this.country = country;
        this.age = age;
        this.eduBg = eduBg;
        this.school = school;
        this.schAddr = schAddr;
        this.idNo = idNo;
        this.nickname = nickname;
        this.studyUrl = studyUrl;
        this.city = city;
        this.goldCoin = goldCoin;
        this.isSubjectPosted = isSubjectPosted;
        this.identityStatus = identityStatus;
        this.alipayAccount = alipayAccount;
        this.goodSubjects = goodSubjects;
        this.location = location;
        this.channelId = channelId;
        this.interest = interest;
        this.registTime = registTime;
        this.rongYunToken = rongYunToken;
        this.nicknamePinyin = nicknamePinyin;
    }


    /**
     * @param cellphone         用户的手机号码
     * @param secret            用户的密码
     * @param headPic           用户的头像路径
     * @param name              用户的真实姓名
     * @param sex               用户的性别
     * @param country           用户所在的国家
     * @param age               用户的年龄
     * @param eduBg             用户的教育背景
     * @param school            用户学校的名称
     * @param schAddr           用户学校的地址
     * @param idNo              用户的身份证号码
     * @param nickname          用户的昵称
     * @param studyUrl          用户学习内容的视频地址
     * @param city              用户所在的城市
     * @param goldCoin          用户目前所拥有的金币数目
     * @param isSubjectPosted   用户是否已经发过教学科目
     * @param identityStatus    用户的信息认证状态
     * @param alipayAccount     用户支付宝账号
     * @param goodSubjects      用户填的擅长科目
     * @param location          用户的具体地址
     * @param channelId         推送的channelId
     * @param interest          用户所感兴趣的科目
     * @param registTime        用户注册的时间
     * @param rongYunToken      融云token
     * @param nicknamePinyin    用户昵称的拼音
     */
    public User(String cellphone, String secret, String headPic, String name,
                String sex, String country, int age, String eduBg, String school,
                String schAddr, String idNo, String nickname, String studyUrl,
                String city, int goldCoin, boolean isSubjectPosted,
                int identityStatus, String alipayAccount, String goodSubjects,
                String location, String channelId, String interest,
                Date registTime, String rongYunToken, String nicknamePinyin) {
        // Same assignments as the full constructor minus id, which remains 0 until setId is
        // called.
        this.cellphone = cellphone;
        this.secret = secret;
        this.headPic = headPic;
        this.name = name;
        this.sex = sex;
        this.country = country;
        this.age = age;
        this.eduBg = eduBg;
        this.school = school;
        this.schAddr = schAddr;
        this.idNo = idNo;
        this.nickname = nickname;
        this.studyUrl = studyUrl;
        this.city = city;
        this.goldCoin = goldCoin;
        this.isSubjectPosted = isSubjectPosted;
        this.identityStatus = identityStatus;
        this.alipayAccount = alipayAccount;
        this.goodSubjects = goodSubjects;
        this.location = location;
        this.channelId = channelId;
        this.interest = interest;
        this.registTime = registTime;
        this.rongYunToken = rongYunToken;
        this.nicknamePinyin = nicknamePinyin;
    }

    public int getId() {
        return id;
    }

    /**
     * Overwrites any id given at construction; this is the only way to give an id to a user built
     * with the shorter constructor.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getCellphone() {
        return cellphone;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * headPic holds a path string only; no image is loaded or checked here.
     */
    public String getHeadPic() {
        return headPic;
    }

    public void setHeadPic(String headPic) {
        this.headPic = headPic;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * sex is free text here, with no fixed set of values.
     */
    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getEduBg() {
        return eduBg;
    }

    public void setEduBg(String eduBg) {
        this.eduBg = eduBg;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getSchAddr() {
        return schAddr;
    }

    public void setSchAddr(String schAddr) {
        this.schAddr = schAddr;
    }

    public String getIdNo() {
        return idNo;
    }

    public void setIdNo(String idNo) {
        this.idNo = idNo;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStudyUrl() {
        return studyUrl;
    }

    public void setStudyUrl(String studyUrl) {
        this.studyUrl = studyUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Returns the current balance; the class has no add or subtract method, so a change is a read,
     * a computation and a setGoldCoin call by the caller.
     */
    public int getGoldCoin() {
        return goldCoin;
    }

    public void setGoldCoin(int goldCoin) {
        this.goldCoin = goldCoin;
    }

    public boolean isSubjectPosted() {
        return isSubjectPosted;
    }

    public void setSubjectPosted(boolean isSubjectPosted) {
        this.isSubjectPosted = isSubjectPosted;
    }

    public int getIdentityStatus() {
        return identityStatus;
    }

    /**
     * No transition order is enforced: the status can move from 2 back to 0 through this setter.
     */
    public void setIdentityStatus(int identityStatus) {
        this.identityStatus = identityStatus;
    }

    public String getAlipayAccount() {
        return alipayAccount;
    }

    public void setAlipayAccount(String alipayAccount) {
        this.alipayAccount = alipayAccount;
    }

    public String getGoodSubjects() {
        return goodSubjects;
    }

    public void setGoodSubjects(String goodSubjects) {
        this.goodSubjects = goodSubjects;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getInterest() {
        return interest;
    }

    public void setInterest(String interest) {
        this.interest = interest;
    }

    public Date getRegistTime() {
        return registTime;
    }

    public void setRegistTime(Date registTime) {
        this.registTime = registTime;
    }

    public String getRongYunToken() {
        return rongYunToken;
    }

    public void setRongYunToken(String rongYunToken) {
        this.rongYunToken = rongYunToken;
    }

    /**
     * @return the nicknamePinyin
     */
    public String getNicknamePinyin() {
        return nicknamePinyin;
    }

    /**
     * @param nicknamePinyin the nicknamePinyin to set
     */
    public void setNicknamePinyin(String nicknamePinyin) {
        this.nicknamePinyin = nicknamePinyin;
    }

    @Override
    public String toString() {
        // Concatenates all 26 fields in declaration order; null references appear as null, and
        // registTime is formatted by Date.toString.
        return "User [id=" + id + ", cellphone=" + cellphone + ", secret="
                + secret + ", headPic=" + headPic + ", name=" + name + ", sex="
                + sex + ", country=" + country + ", age=" + age + ", eduBg="
                + eduBg + ", school=" + school + ", schAddr=" + schAddr
                + ", idNo=" + idNo + ", nickname=" + nickname + ", studyUrl="
                + studyUrl + ", city=" + city + ", goldCoin=" + goldCoin
                + ", isSubjectPosted=" + isSubjectPosted + ", identityStatus="
                + identityStatus + ", alipayAccount=" + alipayAccount
                + ", goodSubjects=" + goodSubjects + ", location=" + location
                + ", channelId=" + channelId + ", interest=" + interest
                + ", registTime=" + registTime + ", rongYunToken=" + rongYunToken
                + ", nicknamePinyin=" + nicknamePinyin + "]";
    }

}
