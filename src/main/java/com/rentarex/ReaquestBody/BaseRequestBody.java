/*
 * Holds the options shared by the three request body classes: a time value and flags for logging
 * the request, logging the result, showing progress and showing errors. Subclasses add the
 * parameters and payload.
 */
package com.rentarex.ReaquestBody;

public class BaseRequestBody {
    /**
     * Stays 0 unless setTime is called.
     */
    protected int time;
    protected boolean printRequest = false;
    protected boolean printResult = false;
    /**
     * Progress and error display start on and both print flags start off, so callers set only the
     * options they change.
     */
    protected boolean isShowProgress = true;
    protected boolean showError = true;

    public boolean isShowError() {
        return showError;
    }

    public void setShowError(boolean showError) {
        this.showError = showError;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isPrintRequest() {
        return printRequest;
    }

    public void setPrintRequest(boolean printRequest) {
        this.printRequest = printRequest;
    }

    public boolean isPrintResult() {
        return printResult;
    }

    public void setPrintResult(boolean printResult) {
        this.printResult = printResult;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public void setShowProgress(boolean showProgress) {
        isShowProgress = showProgress;
    }
}
