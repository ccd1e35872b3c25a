/*
 * Wraps one request's string map and records what happens to it. Load and show callbacks move the
 * status, open calls set a three-state result with a failure message, and flags record clicks,
 * rewards and replays. For bidding requests, biddingLoaded compares a network price with the ecpm
 * floor and reports the outcome to a BiddingResult set beforehand. The map is kept by reference,
 * so setExtraInfo writes into the caller's own map.
 */
package com.brilavan.ad.common;

import com.brilavan.core.common.utils.LogUtil;

import java.util.HashMap;

/**
 * One ad request from the game's ad framework, and what has become of it.
 */
public class ADParam {
    private static final String TAG = "ADParam";

    /**
     * Changed only through setStatus, which accepts any move; LOADING is the starting value.
     */
    public enum Status {
        LOADING, DATA_LOADED, LOAD_SUCCESS, LOAD_FAIL, OPENED, CLOSED
    }

    /**
     * biddingLoaded calls exactly one of these methods per price it is given.
     */
    public interface BiddingResult {
        void onFail();

        void onWin();
    }

    private final HashMap<String, String> params;
    private Status status = Status.LOADING;
    private Boolean openSuccess;
    /**
     * Shared by load and open failures as "code:msg", and the latest failure replaces it; e.g.
     * code "" with msg "Video skip" gives ":Video skip".
     */
    private String failMsg;
    private boolean clicked;
    private boolean rewarded;
    private boolean playAgainShown;
    private boolean playAgainClicked;
    private boolean playAgainStatus;
    /**
     * Must be set before biddingLoaded runs, because biddingLoaded calls it without a null check.
     */
    private BiddingResult biddingResult;

    /**
     * The map itself is kept, so the caller and this object see each other's writes.
     */
    public ADParam(HashMap<String, String> params) {
        this.params = params;
    }

    public String getValue(String key) {
        return params.get(key);
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    /**
     * Throws NumberFormatException when id is missing or not numeric.
     */
    public int getId() {
        return Integer.parseInt(getValue("id"));
    }

    public String getCode() {
        return getValue("code");
    }

    public String getSid() {
        return getValue("sid");
    }

    public String getTradeId() {
        return getValue("tradeId");
    }

    public boolean isBidding() {
        // Only the exact string "1" counts as bidding; a missing value or any other value does
        // not.
        return "1".equals(getValue("bidding"));
    }

    public int getEcpm() {
        String ecpm = getValue("ecpm");
        // A missing ecpm means floor 0, so any price of 0 or more wins; a non-numeric value
        // throws.
        return ecpm == null ? 0 : Integer.parseInt(ecpm);
    }

    /**
     * Writes into the shared request map; the tests pass strategy_extra and sessionId this way.
     */
    public void setExtraInfo(String key, String value) {
        params.put(key, value);
    }

    private void setStatus(Status status) {
        // Logs the old and new status, e.g. "id=1 status LOADING -> LOAD_SUCCESS".
        LogUtil.i(TAG, "id=" + getValue("id") + " status " + this.status + " -> " + status);
        this.status = status;
    }

    public void onDataLoaded() {
        setStatus(Status.DATA_LOADED);
    }

    public void setStatusLoadSuccess() {
        setStatus(Status.LOAD_SUCCESS);
    }

    public void setStatusLoadFail(String code, String msg) {
        // The load failure goes in the same field that openFail writes.
        failMsg = code + ":" + msg;
        setStatus(Status.LOAD_FAIL);
    }

    public void onADShow() {
        setStatus(Status.OPENED);
    }

    public void setStatusClosed() {
        setStatus(Status.CLOSED);
    }

    /**
     * Sets only the open result; the status moves separately, through onADShow and
     * setStatusClosed.
     */
    public void openSuccess() {
        openSuccess = true;
    }

    public void openFail(String code, String msg) {
        openSuccess = false;
        failMsg = code + ":" + msg;
    }

    public void onClicked() {
        clicked = true;
    }

    public void onADReward() {
        rewarded = true;
    }

    public void onADPlayAgainShow() {
        playAgainShown = true;
    }

    public void onADPlayAgainClick() {
        playAgainClicked = true;
    }

    public void setPlayAgainStatus(boolean status) {
        playAgainStatus = status;
    }

    public void setBiddingResult(BiddingResult result) {
        biddingResult = result;
    }

    /**
     * Our bid: the network's price wins when it is at least the floor, getEcpm().
     */
    public void biddingLoaded(int price) {
        // e.g. floor 100: a price of 100 calls onWin, while 99 records ":bidding price 99 below
        // floor 100" and calls onFail.
        if (price >= getEcpm()) {
            biddingResult.onWin();
        } else {
            // LOAD_FAIL is recorded before onFail runs, so the callback already sees the failure.
            setStatusLoadFail("", "bidding price " + price + " below floor " + getEcpm());
            biddingResult.onFail();
        }
    }

    public Status getStatus() {
        return status;
    }

    /**
     * True or false once the open has a result, null before.
     */
    public Boolean getOpenSuccess() {
        return openSuccess;
    }

    public String getFailMsg() {
        return failMsg;
    }

    public boolean isRewarded() {
        return rewarded;
    }
}
