/*
 * Pairs a list of SuperScholar objects with a separate size count. Nothing here ties size to the
 * list's length. The no-arg constructor leaves list null and size zero.
 */
package com.android.android_superscholar.resultbean;

import com.android.android_superscholar.bean.SuperScholar;

import java.util.List;

public class SuperScholarResult {

    private int size;

    private List<SuperScholar> list;

    public SuperScholarResult() {
    }

    public SuperScholarResult(int size, List<SuperScholar> list) {
        this.size = size;
        this.list = list;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<SuperScholar> getList() {
        return list;
    }

    public void setList(List<SuperScholar> list) {
        this.list = list;
    }

    @Override
    public String toString() {
        return "SuperScholarResult [size=" + size + ", list=" + list + "]";
    }


}
