/*
 * Holds recharge pricing: an overall discount text plus a list of denomination options. Each
 * option carries amounts, descriptions, a key and a discount coupon id. Strings and ints default
 * to "" and 0, while denominations stays null until set.
 */
package com.rallatia.operationModle.oneCardModle.yikatong;

import java.util.List;

public class PayData {
    String     discountDescription="";
    /**
     * Null until setDenominations is called, so callers must check before iterating.
     */
    List<Denominations> denominations;

    public String getDiscountDescription() {
        return discountDescription;
    }

    public void setDiscountDescription(String discountDescription) {
        this.discountDescription = discountDescription;
    }

    public List<Denominations> getDenominations() {
        return denominations;
    }

    public void setDenominations(List<Denominations> denominations) {
        this.denominations = denominations;
    }

    /**
     * Non-static inner class, so creating an instance in code requires an enclosing PayData
     * instance.
     */
    public class Denominations{
        String discountContent="";// 优惠描述,如“充N赠N”

        int incomeMoney=0;// 收入金额
        int payMoney=0;// 需要支付金额
        int denomination=0;// 充值面值

        String    sigleDenomiDiscountDescri="";// 单面额优惠描述
        String    incomeMoneyDescri="";// 收入金额描述,如“充N赠0”
        String key="";// 面值对应的key值
        String    discountNo="";// 营销折扣券充值时需要上传的卷id

        public String getDiscountContent() {
            return discountContent;
        }

        public void setDiscountContent(String discountContent) {
            this.discountContent = discountContent;
        }

        public int getIncomeMoney() {
            return incomeMoney;
        }

        public void setIncomeMoney(int incomeMoney) {
            this.incomeMoney = incomeMoney;
        }

        public int getPayMoney() {
            return payMoney;
        }

        public void setPayMoney(int payMoney) {
            this.payMoney = payMoney;
        }

        public int getDenomination() {
            return denomination;
        }

        public void setDenomination(int denomination) {
            this.denomination = denomination;
        }

        public String getSigleDenomiDiscountDescri() {
            return sigleDenomiDiscountDescri;
        }

        public void setSigleDenomiDiscountDescri(String sigleDenomiDiscountDescri) {
            this.sigleDenomiDiscountDescri = sigleDenomiDiscountDescri;
        }

        public String getIncomeMoneyDescri() {
            return incomeMoneyDescri;
        }

        public void setIncomeMoneyDescri(String incomeMoneyDescri) {
            this.incomeMoneyDescri = incomeMoneyDescri;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getDiscountNo() {
            return discountNo;
        }

        public void setDiscountNo(String discountNo) {
            this.discountNo = discountNo;
        }

        @Override
        public String toString() {
            // Includes all eight fields, quoting the string ones, for logging.
            return "Denominations{" +
                    "discountContent='" + discountContent + '\'' +
                    ", incomeMoney=" + incomeMoney +
                    ", payMoney=" + payMoney +
                    ", denomination=" + denomination +
                    ", sigleDenomiDiscountDescri='" + sigleDenomiDiscountDescri + '\'' +
                    ", incomeMoneyDescri='" + incomeMoneyDescri + '\'' +
                    ", key='" + key + '\'' +
                    ", discountNo='" + discountNo + '\'' +
                    '}';
        }
    }

}
