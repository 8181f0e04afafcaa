/*
 * Gson shape of a sign-prediction response. Besides the inherited ret and serverTime, it has a
 * message block (code, messageInfo, serverTime) and a result block Info. Info carries the
 * prediction date, a status flag, the sign, and a nested Prediction with six text fields.
 * Snake_case JSON keys such as prediction_date and sun_sign are mapped to camelCase fields, so
 * renaming a field needs its SerializedName kept.
 */
package com.telnerex.magicwidgets.retrofit.response.constellation;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.telnerex.magicwidgets.retrofit.request.general.GeneralResponse;

@Keep
public final class    ConstellationInfoResponse extends GeneralResponse {
	/**
	 * Decoded independently of the inherited ret; this class does not reconcile the two codes.
	 */
	@SerializedName("message")
	private Message message;
	/**
	 * result
	 * prediction prediction
	 * prediction_date 日期
	 * sun_sign 星座
	 */
	@SerializedName("result")
	private Info result;

	public final Message getMessage() {
		return this.message;
	}

	public final Info getResult() {
		return this.result;
	}

	public final void setMessage(Message message) {
		this.message = message;
	}

	public final void setResult(Info result) {
		this.result = result;
	}

    @Keep
    public final static class Info {
        /**
         * Null when the response carries no prediction object.
         */
        @SerializedName("prediction")
        private Prediction prediction;
        /**
         * Kept as the raw string from the server; no date parsing happens here.
         */
        @SerializedName("prediction_date")
        private String predictionDate;
        /**
         * An absent key leaves this false, the same as an explicit false.
         */
        @SerializedName("status")
        private boolean status;
        @SerializedName("sun_sign")
        private String sunSign;

    	public final Prediction getPrediction() {
    		return this.prediction;
    	}

    	public final String getPredictionDate() {
    		return this.predictionDate;
    	}

    	public final boolean getStatus() {
    		return this.status;
    	}

    	public final String getSunSign() {
    		return this.sunSign;
    	}

    	public final void setPrediction(Prediction prediction) {
    		this.prediction = prediction;
    	}

    	public final void setPredictionDate(String predictionDate) {
    		this.predictionDate = predictionDate;
    	}

    	public final void setStatus(boolean status) {
    		this.status = status;
    	}

    	public final void setSunSign(String sunSign) {
    		this.sunSign = sunSign;
    	}

        @Keep
        public final static class Prediction {
        	/**
        	 * prediction
        	 * emotions 爱情
        	 * health 健康
        	 * profession 工作
        	 * luck 财运
        	 * travel 旅行
        	 * personal_life 生活
        	 */
		    @SerializedName("emotions")
		    private String emotions;
		    @SerializedName("health")
		    private String health;
		    /**
		     * The JSON key personal_life maps to the shorter field name life, which the getter and
		     * setter follow.
		     */
		    @SerializedName("personal_life")
		    private String life;
		    @SerializedName("luck")
		    private String luck;
		    @SerializedName("profession")
		    private String profession;
		    @SerializedName("travel")
		    private String travel;

        	public final String getEmotions() {
        		return this.emotions;
        	}

        	public final String getHealth() {
        		return this.health;
        	}

        	public final String getLife() {
        		return this.life;
        	}

        	public final String getLuck() {
        		return this.luck;
        	}

        	public final String getProfession() {
        		return this.profession;
        	}

        	public final String getTravel() {
        		return this.travel;
        	}

        	public final void setEmotions(String emotions) {
        		this.emotions = emotions;
        	}

        	public final void setHealth(String health) {
        		this.health = health;
        	}

        	public final void setLife(String life) {
        		this.life = life;
        	}

        	public final void setLuck(String luck) {
        		this.luck = luck;
        	}

        	public final void setProfession(String profession) {
        		this.profession = profession;
        	}

        	public final void setTravel(String travel) {
        		this.travel = travel;
        	}
        }
    }

    /**
     * Holds its own serverTime as a raw long, separate from the inherited Date-typed serverTime.
     */
    @Keep
    public final static class Message {
	    /**
	     * Missing keys leave code at 0 and messageInfo null.
	     */
	    @SerializedName("code")
	    private int code;
	    @SerializedName("messageInfo")
	    private String messageInfo;
	    /**
	     * A non-numeric value here makes Gson fail the parse, unlike the adapter-backed top-level
	     * field.
	     */
	    @SerializedName("serverTime")
	    private long serverTime;

    	public final int getCode() {
    		return this.code;
    	}

    	public final String getMessageInfo() {
    		return this.messageInfo;
    	}

    	public final long getServerTime() {
    		return this.serverTime;
    	}

    	public final void setCode(int code) {
    		this.code = code;
    	}

    	public final void setMessageInfo(String messageInfo) {
    		this.messageInfo = messageInfo;
    	}

    	public final void setServerTime(long serverTime) {
    		this.serverTime = serverTime;
    	}
    }


}
