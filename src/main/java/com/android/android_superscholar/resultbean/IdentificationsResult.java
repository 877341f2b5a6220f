/*
 * Pairs a list of Identification objects with a count kept in size. The count is stored separately
 * and is never derived from or checked against list.size(), so the two can disagree. The no-arg
 * constructor leaves list null and size zero.
 */
package com.android.android_superscholar.resultbean;

import com.android.android_superscholar.bean.Identification;

import java.util.List;

public class IdentificationsResult {
    private List<Identification> list;
    private int size;

    @Override
    public String toString() {
        return "IdentificationsResult{" +
                "list=" + list +
                ", size=" + size +
                '}';
    }

    public IdentificationsResult() {
    }

    public List<Identification> getList() {
        return list;
    }

    public void setList(List<Identification> list) {
        this.list = list;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public IdentificationsResult(List<Identification> list, int size) {
        this.list = list;
        this.size = size;
    }
}
