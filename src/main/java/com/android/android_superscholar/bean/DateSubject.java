/*
 * Holds one class arrangement as a serializable value. It links the parties named by userCId and
 * teacherCId with their names, phone numbers and head pictures. It also records the subject and
 * grade, a when Date, an address, class length and price, and a posting time. The ints status,
 * readStatus and daysWeek are kept as plain numbers whose values this class does not define or
 * check. One 18-argument constructor sets id, a 17-argument one leaves it 0, and every other
 * method reads or writes one field directly.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;
import java.util.Date;

public class DateSubject implements Serializable {

    /**
     * Fixed so that serialized instances stay readable while the fields stay compatible. Changing
     * it makes earlier instances fail to deserialize.
     */
    private static final long serialVersionUID = -6593343027888928283L;
    
    private int id;
    /**
     * Both party ids are Strings, unlike the int ids in the other beans. Comparing them needs
     * equals, because == only tests whether they are the same object.
     */
    private String userCId;
    private String teacherCId;
    private String subject;
    private String grade;
    /**
     * when and postTime are separate Date objects, each stored and returned by reference. Changing
     * a Date obtained from getWhen changes this object as well.
     */
    private Date when;
    private String name;
    private int daysWeek;
    /**
     * Kept as a raw int. No constant or check here limits its values, and it defaults to 0 when
     * not passed.
     */
    private int status; //课程状态
    private String learnCellphone;
    private String ssCellphone;
    /**
     * Like status, a raw int with no range checked here, defaulting to 0.
     */
    private int readStatus;
    private Date postTime;
    private int classTime;
    /**
     * A double, so binary rounding applies. For example, 0.1 + 0.2 gives 0.30000000000000004
     * rather than exactly 0.3, which matters when prices are summed or compared for equality.
     */
    private double classPrice;
    private String userHeadPic;
    private String teacherHeadPic;
    private String address;
    

    
    public DateSubject() {}
    
    
    /**
     * Sets all 18 fields, including id, for an arrangement that already has one.
     */
    public DateSubject(int id, String userCId, String teacherCId,
            String subject, String grade, Date when, String name, int daysWeek,
            int status, String learnCellphone, String ssCellphone,
            int readStatus, Date postTime, int classTime, double classPrice,
            String userHeadPic, String teacherHeadPic, String address) {
        super();
        this.id = id;
        this.userCId = userCId;
        this.teacherCId = teacherCId;
        this.subject = subject;
        this.grade = grade;
        this.when = when;
        this.name = name;
        this.daysWeek = daysWeek;
        this.status = status;
        this.learnCellphone = learnCellphone;
        this.ssCellphone = ssCellphone;
        this.readStatus = readStatus;
        this.postTime = postTime;
        this.classTime = classTime;
        this.classPrice = classPrice;
        this.userHeadPic = userHeadPic;
        this.teacherHeadPic = teacherHeadPic;
        this.address = address;
    }


    /**
     * Same 17 fields as above but without id, which stays 0 until setId is called.
     */
    public DateSubject(String userCId, String teacherCId, String subject,
            String grade, Date when, String name, int daysWeek, int status,
            String learnCellphone, String ssCellphone, int readStatus,
            Date postTime, int classTime, double classPrice, String userHeadPic,
            String teacherHeadPic, String address) {
        super();
        this.userCId = userCId;
        this.teacherCId = teacherCId;
        this.subject = subject;
        this.grade = grade;
        this.when = when;
        this.name = name;
        this.daysWeek = daysWeek;
        this.status = status;
        this.learnCellphone = learnCellphone;
        this.ssCellphone = ssCellphone;
        this.readStatus = readStatus;
        this.postTime = postTime;
        this.classTime = classTime;
        this.classPrice = classPrice;
        this.userHeadPic = userHeadPic;
        this.teacherHeadPic = teacherHeadPic;
        this.address = address;
    }




    public int getId() {
        return id;
    }




    public void setId(int id) {
        this.id = id;
    }




    public String getUserCId() {
        return userCId;
    }




    public void setUserCId(String userCId) {
        this.userCId = userCId;
    }




    public String getTeacherCId() {
        return teacherCId;
    }




    public void setTeacherCId(String teacherCId) {
        this.teacherCId = teacherCId;
    }




    public String getSubject() {
        return subject;
    }




    public void setSubject(String subject) {
        this.subject = subject;
    }




    public String getGrade() {
        return grade;
    }




    public void setGrade(String grade) {
        this.grade = grade;
    }




    public Date getWhen() {
        return when;
    }




    public void setWhen(Date when) {
        this.when = when;
    }




    public String getName() {
        return name;
    }




    public void setName(String name) {
        this.name = name;
    }




    public int getDaysWeek() {
        return daysWeek;
    }




    public void setDaysWeek(int daysWeek) {
        this.daysWeek = daysWeek;
    }




    public int getStatus() {
        return status;
    }




    public void setStatus(int status) {
        this.status = status;
    }




    public String getLearnCellphone() {
        return learnCellphone;
    }




    public void setLearnCellphone(String learnCellphone) {
        this.learnCellphone = learnCellphone;
    }




    public String getSsCellphone() {
        return ssCellphone;
    }




    public void setSsCellphone(String ssCellphone) {
        this.ssCellphone = ssCellphone;
    }




    public int getReadStatus() {
        return readStatus;
    }




    public void setReadStatus(int readStatus) {
        this.readStatus = readStatus;
    }




    public Date getPostTime() {
        return postTime;
    }




    public void setPostTime(Date postTime) {
        this.postTime = postTime;
    }




    public int getClassTime() {
        return classTime;
    }




    public void setClassTime(int classTime) {
        this.classTime = classTime;
    }




    public double getClassPrice() {
        return classPrice;
    }




    public void setClassPrice(double classPrice) {
        this.classPrice = classPrice;
    }




    public String getUserHeadPic() {
        return userHeadPic;
    }




    public void setUserHeadPic(String userHeadPic) {
        this.userHeadPic = userHeadPic;
    }




    public String getTeacherHeadPic() {
        return teacherHeadPic;
    }




    public void setTeacherHeadPic(String teacherHeadPic) {
        this.teacherHeadPic = teacherHeadPic;
    }




    public String getAddress() {
        return address;
    }




    public void setAddress(String address) {
        this.address = address;
    }





    @Override
    public String toString() {
        // Prints all 18 fields in declaration order. classPrice goes through the double's string
        // form, so a price of 120 prints as classPrice=120.0, and missing Dates print as null.
        return "DateSubject [id=" + id + ", userCId=" + userCId
                + ", teacherCId=" + teacherCId + ", subject=" + subject
                + ", grade=" + grade + ", when=" + when + ", name=" + name
                + ", daysWeek=" + daysWeek + ", status=" + status
                + ", learnCellphone=" + learnCellphone + ", ssCellphone="
                + ssCellphone + ", readStatus=" + readStatus + ", postTime="
                + postTime + ", classTime=" + classTime + ", classPrice="
                + classPrice + ", userHeadPic=" + userHeadPic
                + ", teacherHeadPic=" + teacherHeadPic + ", address=" + address
                + "]";
    }

}
