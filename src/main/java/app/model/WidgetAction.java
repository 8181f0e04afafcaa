/*
 * Named actions, each with a signed amount and a string key: DEFAULT carries 0, the obtain actions
 * +1 and the consume actions -3.
 */
package app.model;

public enum WidgetAction {

	DEFAULT(0, "default"),
	// 每日签到
	OBTAIN_SIGN_DAY(1, "obtain_sign_day"),
	OBTAIN_REWARD_VIDEO(1, "obtain_reward_video"),
	OBTAIN_SAVE_DAILY_WORD_WIDGET(1, "obtain_save_daily_word_widget"),
	OBTAIN_SAVE_LOVER_AVATAR_WIDGET(1, "obtain_save_lover_avatar_widget"),
	OBTAIN_SAVE_PHOTO_FRAME_WIDGET(1, "obtain_save_photo_frame_widget"),
	OBTAIN_SAVE_SCHEDULE(1, "obtain_save_schedule"),
	// 消耗产品
	CONSUME_WIDGET(-3, "consume_widget"),
	CONSUME_STYLE(-3, "consume_style"),
	CONSUME_FONT(-3, "consume_font"),
	CONSUME_PHOTO_FRAME(-3, "consume_photo_frame"),
	;

	/**
	 * The name argument is stored as key, which stays separate from the constant's own name().
	 */
	private WidgetAction(int amount, String name) {
		this.amount = amount;
		this.key = name;
	}

	public final int amount;
	public final String key;


}
