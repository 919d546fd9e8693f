/*
 * Holds named int constants in an abstract class, so it cannot be instantiated and its values are
 * read as static fields. Four fields get their values in a static initializer; the rest are
 * compile-time constants that javac copies into any class that reads them.
 */
package resources;

/**
 * The suppression only silences the IDE's unused-declaration check for these fields; it has no
 * effect at run time.
 */
@SuppressWarnings("UnusedDeclaration")
public abstract class AndroidLayoutIds {
    /**
     * These four are blank finals, each assigned exactly once in the static block below; since
     * they are not constant expressions, reading one goes through this class at run time instead
     * of being inlined.
     */
    public static final int firstDimenId;
    public static final int secondDimenId;
    public static final int thirdDimenId;
    public static final int fourthDimenId;
    /**
     * From here to the last field the values run without gaps, each one above the previous, from
     * 2131558662 through 2131558704, which gives 43 fields in this run.
     */
    public static final int mbridge_bt_container = 2131558662;
    public static final int mbridge_cm_alertview = 2131558663;
    public static final int mbridge_cm_feedback_notice_layout = 2131558664;
    public static final int mbridge_cm_feedbackview = 2131558665;
    public static final int mbridge_cm_loading_layout = 2131558666;
    public static final int mbridge_more_offer_activity = 2131558667;
    public static final int mbridge_nativex_fullbasescreen = 2131558668;
    public static final int mbridge_nativex_fullscreen_top = 2131558669;
    public static final int mbridge_nativex_mbmediaview = 2131558670;
    public static final int mbridge_nativex_playerview = 2131558671;
    public static final int mbridge_order_layout_item = 2131558672;
    public static final int mbridge_order_layout_list_landscape = 2131558673;
    public static final int mbridge_order_layout_list_portrait = 2131558674;
    public static final int mbridge_playercommon_player_view = 2131558675;
    public static final int mbridge_reward_activity_video_templete = 2131558676;
    public static final int mbridge_reward_activity_video_templete_transparent = 2131558677;
    public static final int mbridge_reward_clickable_cta = 2131558678;
    public static final int mbridge_reward_end_card_layout_landscape = 2131558679;
    public static final int mbridge_reward_end_card_layout_landscape_1302 = 2131558680;
    public static final int mbridge_reward_end_card_layout_portrait = 2131558681;
    public static final int mbridge_reward_end_card_layout_portrait_1302 = 2131558682;
    public static final int mbridge_reward_end_card_more_offer_item = 2131558683;
    public static final int mbridge_reward_endcard_h5 = 2131558684;
    public static final int mbridge_reward_endcard_native_half_landscape = 2131558685;
    public static final int mbridge_reward_endcard_native_half_portrait = 2131558686;
    public static final int mbridge_reward_endcard_native_hor = 2131558687;
    public static final int mbridge_reward_endcard_native_land = 2131558688;
    public static final int mbridge_reward_endcard_vast = 2131558689;
    public static final int mbridge_reward_layer_floor = 2131558690;
    public static final int mbridge_reward_layer_floor_302 = 2131558691;
    public static final int mbridge_reward_layer_floor_5002010 = 2131558692;
    public static final int mbridge_reward_layer_floor_802 = 2131558693;
    public static final int mbridge_reward_layer_floor_902 = 2131558694;
    public static final int mbridge_reward_layer_floor_904 = 2131558695;
    public static final int mbridge_reward_layer_floor_bottom = 2131558696;
    public static final int mbridge_reward_more_offer_view = 2131558697;
    public static final int mbridge_reward_videoend_cover = 2131558698;
    public static final int mbridge_reward_videoview_item = 2131558699;
    public static final int mbridge_reward_view_tag_item = 2131558700;
    public static final int mbridge_same_choice_one_layout_landscape = 2131558701;
    public static final int mbridge_same_choice_one_layout_portrait = 2131558702;
    public static final int mbridge_splash_landscape = 2131558703;
    public static final int mbridge_splash_portrait = 2131558704;

    static {
        // The four values are consecutive, 2131558464 to 2131558467, and sit well below the run of
        // constants above; their order does not matter since no assignment reads another.
        firstDimenId = 2131558464;
        secondDimenId = 2131558465;
        thirdDimenId = 2131558466;
        fourthDimenId = 2131558467;
    }
}
