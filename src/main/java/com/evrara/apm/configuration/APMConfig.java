package com.evrara.apm.configuration;

/**
 * A configuration manager used to configure some parts of the APM GUI.
 * 
 */
public class APMConfig {
	
	/**
	 * Enables or not the animations in the SDK. The default value is {@code false}.
	 */
	public static final boolean ANIMATIONS_DISABLED = false;
	
	/* APMService Badges start ---------- */
	
	/**
	 * The banner shown in a list of Badges using the service method {@code badgeList}.
	 */
	public static final int APM_BADGE_NATURE_BANNER = 0;
	
	/**
	 * The sticker shown in a list of Badges using the service method {@code badgeList}.
	 */
	public static final int APM_BADGE_NATURE_STICKER = 1;
	
	/**
	 * The Badge used in service {@code highStatus} when user initiates the register mandatory
	 * form with this token.
	 */
	public static final int APM_BADGE_INIT = 1;
	
	/**
	 * The Badge used for a Badge win with the Badge banner.
	 */
	public static final int APM_BADGE_WIN = 2;
	
	/**
	 * The Badge used for other types of Badges win with the Badge banner. The use
	 * of this token depend on your server side custom implementation.
	 */
	public static final int APM_BADGE_OTHER_WIN = 3;
	
	/**
	 * The Badge banner used in the few screens of the module' pages (Infos, Help..).
	 * You wish to override this token for these pages in a custom server side implementation.
	 */
	public static final int APM_BADGE_INFOS = 4;
	
	/**
	 * The Badge used for the gift Badge banner (seen when user wants to gift someone).
	 * Service {@code badgeList} is called with this token.
	 */
	public static final int APM_BADGE_GIFT = 5;
	
	/**
	 * A white Badge from APM Server used in several cases.
	 */
	public static final int APM_BADGE_ADMIN = 6;
	
    /**
     * The Badge used in the wining daily challenge popin Badge picture when user scratches the card.
     */
    public static final int APM_BADGE_WIN_CHALLENGE = 7;
	
	/**
	 * The Badge used in the winning challenge scratch card Badge picture when user scratches the card.
	 */
	public static final int APM_BADGE_WIN_TROPHY = 8;
    
    /**
     * The Badge used when user win a level.
     */
    public static final int APM_BADGE_WIN_LEVEL = 9;
	
	/* APMService Badges end ---------- */
	
	/* APM Controller Show start ---------- */
	// Be warned that these constants values shouldn't be changed.
	
	/**
	 * Will show the registering form activity fragment.
	 */
	public static final int APM_SHOW_CONTROLLER_REGISTER = 1;
	
	/**
	 * Will show the daily challenge list activity fragment.
	 */
	public static final int APM_SHOW_CONTROLLER_DAILY_CHALLENGE = 2;
	
	/**
	 * Will show the managing your generosity preferences screen.
	 */
	public static final int APM_SHOW_CONTROLLER_MANAGE_GENEROSITY = 3;
	
	/**
	 * Will show the account edition fragment.
	 */
	public static final int APM_SHOW_CONTROLLER_MY_ACCOUNT = 4;
	
	/**
	 * Will show the user card fragment with "Recent earns" list tab.
	 */
	public static final int APM_SHOW_CONTROLLER_EARNS = 5;
	
	/**
	 * Will show the user card fragment with "Recent burns" list tab.
	 */
	public static final int APM_SHOW_CONTROLLER_BURNS = 6;
	
	/**
	 * Will show the users donations list activity fragment.
	 */
	public static final int APM_SHOW_CONTROLLER_GIFTS = 7;
	
	/**
	 * Will show the user tokens status fragment.
	 */
	public static final int APM_SHOW_CONTROLLER_STATUS = 8;
	
	/**
	 * Will show the little help guide fragment.
	 */
	public static final int APM_SHOW_CONTROLLER_HOW_WORKS = 9;
	
	/**
	 * The first level of levels and trophies fragment displays several challenges slot.
	 */
	public static final int APM_SHOW_CONTROLLER_CHALLENGES = 10;
	
	/**
	 * The second level of levels and trophies fragment displays several trophies slot.
	 */
	public static final int APM_SHOW_CONTROLLER_TROPHIES = 11;
	
	/**
     * The trophies infos fragment where you can remote call to go to several pages.
     */
	public static final int APM_SHOW_CONTROLLER_INFOS = 12;
	
	/* APM Controller Show end ---------- */
	
	/* APM SDK Broadcast Receiver start ---------- */
	
	/**
	 * A {@code BroadcastReceiver} can catch this event when a deeplink is clicked in a fragment.
	 */
	@Deprecated
	public static final String BROADCAST_RECEIVER_ACTION_DEEPLINK_CLICKED = "apm.deeplink.clicked";
	
	/**
	 * Deeplink string argument key in the {@code Bundle} with which you can get the deeplink URL clicked by user.
	 */
	@Deprecated
	public static final String BROADCAST_RECEIVER_DEEPLINK_KEY = "deeplinkUrl";
	
	/* APM SDK Broadcast Receiver end ---------- */
}
