/*
 * Links a user id to an identification type and a URL for its details, as a serializable value
 * with plain accessors. The three-argument constructor omits id, so id stays 0 until setId is
 * called, while the four-argument constructor sets every field.
 */
package com.android.android_superscholar.bean;

import java.io.Serializable;

public class Identification implements Serializable {

    private static final long serialVersionUID = -1993464909388170316L;
    private int id;
	private int userId;
	/**
	 * A free String. No set of allowed types is enforced here, and null is accepted.
	 */
	private String idType;
	private String idInfoUrl;
	
	
	/**
	 * Leaves every field at its default: 0 for both ids and null for both strings.
	 */
	public Identification() {
	}


	public Identification(int id, int userId, String idType, String idInfoUrl) {
        super();
        this.id = id;
        this.userId = userId;
        this.idType = idType;
        this.idInfoUrl = idInfoUrl;
    }


    public Identification(  int userId, String idType, String idInfoUrl) {
        super();
        this.userId = userId;
        this.idType = idType;
        this.idInfoUrl = idInfoUrl;
    }


    public int getId() {
        return id;
    }


    public void setId(int id) {
        this.id = id;
    }


    public int getUserId() {
        return userId;
    }


    public void setUserId(int userId) {
        this.userId = userId;
    }


    public String getIdType() {
        return idType;
    }


    public void setIdType(String idType) {
        this.idType = idType;
    }


    public String getIdInfoUrl() {
        return idInfoUrl;
    }


    public void setIdInfoUrl(String idInfoUrl) {
        this.idInfoUrl = idInfoUrl;
    }




    @Override
    public String toString() {
        return "Identification [id=" + id + ", userId=" + userId
                + ", idType=" + idType + ", idInfoUrl=" + idInfoUrl + "]";
    }

}
