/*
 * Maps the earnings reply: an int status code and a data block with an effectiveness value and two
 * estimate totals for today.
 */
package com.talrivel.ghrouter.entity;

/**
 * 收益：code 为 0 成功，501 为 token 失效
 */
public class ProfitBean {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * A string, unlike the two numeric estimates, so a caller formats it as received.
         */
        private String effective;
        /**
         * Doubles keep fractional amounts, but binary rounding means display code should format to
         * fixed decimals.
         */
        private double estimateTotalToday;
        private double estimateToday;

        public String getEffective() {
            return effective;
        }

        public void setEffective(String effective) {
            this.effective = effective;
        }

        public double getEstimateTotalToday() {
            return estimateTotalToday;
        }

        public void setEstimateTotalToday(double estimateTotalToday) {
            this.estimateTotalToday = estimateTotalToday;
        }

        public double getEstimateToday() {
            return estimateToday;
        }

        public void setEstimateToday(double estimateToday) {
            this.estimateToday = estimateToday;
        }
    }
}
