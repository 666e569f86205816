/*
 * Maps a JSON configuration through Gson. Each field is filled from the snake_case key named in
 * its SerializedName annotation, so clean_tip_size fills cleanTipSize. A key missing from the JSON
 * leaves its field at the Java default of false or 0.
 */
package app.lock.tip;

import com.google.gson.annotations.SerializedName;

public class TipConfig {

    @SerializedName("clean_tip_status")
    public boolean cleanTipStatus;

    @SerializedName("clean_tip_size")
    public long cleanTipSize;


    @SerializedName("speed_tip_status")
    public boolean speedTipStatus;

    @SerializedName("speed_tip_memory_percent")
    public int speedTipMemoryPercent;

    @SerializedName("lock_screen_time_interval")
    public long lockScreenTimeInterval;


    @SerializedName("lock_screen_function_status")
    public boolean lockScreenFunctionStatus;

    @SerializedName("speed_bubble_tip_status")
    public boolean speedBubbleTipStatus;

    @SerializedName("speed_bubble_tip_time")
    public long speedBubbleTipTime;

    @SerializedName("bubble_new_user_shield_time")
    public long bubbleNewUserShieldTime;

    @SerializedName("switch_order_logic")
    public long switchOrderLogic;

}
