package com.rallatia.userModle.setModle.bean;

import com.rallatia.userModle.setModle.Enum.SetType;

/**
 * One row of the settings list: its label, its kind and, for a switch, whether it is on.
 */
public class AppSetBean {
    private String itemName;
    private SetType setType;
    private boolean check;

    public AppSetBean(String itemName, SetType setType, boolean check) {
        this.itemName = itemName;
        this.setType = setType;
        this.check = check;
    }

    public String getItemName() {
        return itemName;
    }

    public SetType getSetType() {
        return setType;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
