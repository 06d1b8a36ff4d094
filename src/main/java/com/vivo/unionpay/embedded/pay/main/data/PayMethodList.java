/*
 * ArrayList of payment methods that tracks selection through each PayMethod's selected flag; add
 * routes through addMethod, so the first element added becomes selected when nothing else is.
 */
package com.vivo.unionpay.embedded.pay.main.data;

import com.vivo.unionpay.embedded.pay.main.mvp.bean.PayMethod;

import java.util.ArrayList;
import java.util.Iterator;

public class PayMethodList extends ArrayList<PayMethod> {

    @Override
    public boolean add(PayMethod object) {
        return addMethod(object);
    }

    public boolean addMethod(PayMethod payMethod) {
        boolean ret = super.add(payMethod);
        if (getSelectedMethod() == null && size() > 0) {
            setSelectedIndex(0);
        }
        return ret;
    }

    /**
     * Selects exactly this index and clears the rest; an index at or past size changes nothing,
     * while a negative one such as -1 clears every flag, since no i matches.
     */
    public void setSelectedIndex(int index) {
        if (index >= size()) {
            return;
        }
        for (int i = 0; i < size(); i += 1) {
            if (i == index) {
                get(i).setSelected(true);
            } else {
                get(i).setSelected(false);
            }
        }
    }

    /**
     * First selected index, or -1 when nothing is selected.
     */
    public int getSelectedIndex() {
        for (int i = 0; i < size(); i += 1) {
            if (get(i).isSelected()) {
                return i;
            }
        }
        return -1;
    }

    public PayMethod getSelectedMethod() {
        PayMethod payMethod = null;
        for (Iterator it = iterator(); it.hasNext(); ) {
            PayMethod pm = (PayMethod) it.next();
            if (pm.isSelected()) {
                payMethod = pm;
                break;
            }
        }
        return payMethod;
    }
}
