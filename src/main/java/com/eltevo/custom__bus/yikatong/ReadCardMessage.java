/*
 * Keeps a list of ReadCardOrder entries and a separate order counter, with lookups by num alone
 * and by num plus num_subclass. Every lookup is a linear scan where the first hit wins, so a later
 * entry with the same keys is never returned.
 */
package com.eltevo.custom__bus.yikatong;

import java.util.ArrayList;
import java.util.List;

public class ReadCardMessage {

    private List<ReadCardOrder> list_rcmsg = new ArrayList<>();
    private int Ordernum=0;

    public List<ReadCardOrder> getList_rcmsg() {
        return list_rcmsg;
    }

    /**
     * Adds rco unless this same object is already listed; contains relies on equals, which
     * ReadCardOrder does not override, so distinct orders with equal fields are both kept.
     */
    public void setList_rcmsg(ReadCardOrder rco) {
        if(list_rcmsg.isEmpty()){
            list_rcmsg.add(rco);
        }
        else{
            if(!list_rcmsg.contains(rco)){
                list_rcmsg.add(rco);
            }
        }
    }

    public ReadCardOrder getReadCardOrder(int n){
        int s = list_rcmsg.size();
        for(int i=0;i<s;i++){
            if(list_rcmsg.get(i).getNum()==n){
                return list_rcmsg.get(i);
            }
        }
        return null;
    }

    public ReadCardOrder getReadCardOrder(int n,int n_subclass){
        int s = list_rcmsg.size();
        for(int i=0;i<s;i++){
            if(list_rcmsg.get(i).getNum()==n)
            {
                if(list_rcmsg.get(i).getNum_subclass()==n_subclass)
                return list_rcmsg.get(i);
            }
        }
        return null;
    }
    /**
     * Resets the counter to 0 and empties the list.
     */
    public void InitReadCardOrder(){
        setOrdernum(0);
        if(!list_rcmsg.isEmpty()){
            list_rcmsg.clear();
        }
    }

    public int getOrdernum() {
        return Ordernum;
    }

    public void setOrdernum(int ordernum) {
        Ordernum = ordernum;
    }
    /**
     * Sets Act_12_Receive to 1 on only the first entry matching both keys; does nothing when none
     * match.
     */
    public void setReadCardOrderAct_12_Receive(int n,int n_subclass){
        int s = list_rcmsg.size();
        for(int i=0;i<s;i++){
            if(list_rcmsg.get(i).getNum()==n)
            {
                if(list_rcmsg.get(i).getNum_subclass()==n_subclass){
                    list_rcmsg.get(i).setAct_12_Receive(1);
                    break;
                }
            }
        }
    }
}
