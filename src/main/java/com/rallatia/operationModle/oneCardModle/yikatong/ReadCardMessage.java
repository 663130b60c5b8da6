/*
 * Collects read-card orders without duplicates, looks them up by number and subclass, and flags
 * one as received. InitReadCardOrder resets both the list and the order count. Lookups return the
 * first match, or null.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import java.util.ArrayList;
import java.util.List;

public class ReadCardMessage {

    private List<ReadCardOrder> list_rcmsg = new ArrayList<ReadCardOrder>();
    private int Ordernum;

    public List<ReadCardOrder> getList_rcmsg() {
        return list_rcmsg;
    }

    /**
     * Adds rco unless the list already contains an equal entry by ReadCardOrder's equals. The
     * empty check yields the same result as the contains test.
     */
    public void setList_rcmsg(ReadCardOrder rco) {
        if (list_rcmsg.isEmpty())
            list_rcmsg.add(rco);
        else if(list_rcmsg.contains(rco)){
            ;// 已存在则不重复添加
        }
        else
            list_rcmsg.add(rco);
    }

    public ReadCardOrder getReadCardOrder(int num) {
        int len = list_rcmsg.size();
        int i;
        for (i = 0; i < len; i++) {
            // Matches on number alone, so with several subclasses under one number the earliest
            // added is returned.
            if (list_rcmsg.get(i).getNum() == num)
                return list_rcmsg.get(i);
        }
        return null;
    }
    public ReadCardOrder getReadCardOrder(int num,int num_subclass) {
        int len = list_rcmsg.size();
        int i;
        for (i = 0; i < len; i++) {
            if(list_rcmsg.get(i).getNum() == num){
                if(list_rcmsg.get(i).getNum_subclass() == num_subclass)
                    return list_rcmsg.get(i);
            }

        }
        return null;
    }
    public void InitReadCardOrder(){
        // The count is reset even when the list is already empty.
        setOrdernum(0);
        if (list_rcmsg.isEmpty())
            return ;
        list_rcmsg.clear();
    }
    public int getOrdernum() {
        return Ordernum;
    }

    public void setOrdernum(int ordernum) {
        Ordernum = ordernum;
    }

    public void setReadCardOrderAct_12_Receive(int num,int num_subclass) {

        int len = list_rcmsg.size();
        int i;
        for (i = 0; i < len; i++) {
            if (list_rcmsg.get(i).getNum() == num) {
                if(list_rcmsg.get(i).getNum_subclass() == num_subclass) {
                    // Only the first entry matching both number and subclass is flagged; no match
                    // leaves the list unchanged.
                    list_rcmsg.get(i).setAct_12_Receive(1);
                    return ;
                }
            }
        }
    }
}
