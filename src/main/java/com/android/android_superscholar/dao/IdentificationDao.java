/*
 * Declares save for an Identification record, overloaded to take one record or a list.
 */
package com.android.android_superscholar.dao;

import com.android.android_superscholar.bean.Identification;

import java.util.List;

public interface IdentificationDao {

	public void save(Identification identification);

	public void save(List<Identification> list);
}
