/*
 * Holds the account object of the balance reply; getAccount is null when the reply carries none.
 * Every field has only a getter, so the values stay as the reply set them.
 */
package com.bean;

/**
 * The QR-riding account as account/getBalance answers it: "data" is {"account": {...}}. Amounts
 * are in fen.
 */
public class QrAcountBean {
    private Account account;

    public Account getAccount() {
        return account;
    }

    public static class Account {
        private String id;
        private String status;
        /**
         * balance, notPay and deposit are longs: 1250 means 12.50. A long the reply leaves out
         * reads 0 and a String reads null.
         */
        private long balance;
        private long notPay;
        private long deposit;
        private String password;
        private String cebAccount;
        private String debitToken;
        private String creditToken;
        private String creditValidity;
        private String isCreditSign;
        /**
         * The sign flags are strings, so compare them with equals, not as numbers or booleans.
         */
        private String isDebitSign;
        private String chName;
        private String idCard;
        private String gid;

        public String getId() {
            return id;
        }

        public String getStatus() {
            return status;
        }

        public long getBalance() {
            return balance;
        }

        public long getNotPay() {
            return notPay;
        }

        public long getDeposit() {
            return deposit;
        }

        public String getPassword() {
            return password;
        }

        public String getCebAccount() {
            return cebAccount;
        }

        public String getDebitToken() {
            return debitToken;
        }

        public String getCreditToken() {
            return creditToken;
        }

        public String getCreditValidity() {
            return creditValidity;
        }

        public String getIsCreditSign() {
            return isCreditSign;
        }

        public String getIsDebitSign() {
            return isDebitSign;
        }

        public String getChName() {
            return chName;
        }

        public String getIdCard() {
            return idCard;
        }

        public String getGid() {
            return gid;
        }
    }
}
