package net.sourceforge.simcpux.payResult;

import java.util.Map;

/** Alipay's answer to a payment: resultStatus "9000" paid, "8000"/"6004" unknown yet, "6001" cancelled, ... */
public class PayResult {

    private final String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult == null ? null : rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
